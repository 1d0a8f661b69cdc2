/*
 * Robolectric tests that start the dashboard from the package's launch intent and drive its
 * options menu. They check that each section item starts the activity named by its
 * activity_000_classes entry, that share opens a send chooser, that unrelated ids are refused, and
 * that action bar, theme and title follow each screen's settings. The static helpers chain into
 * openEveryKindOfScreen, which AdsTest reuses. startFrom idles the main looper after setup, so
 * work posted during setup has run before the caller inspects the activity.
 */
package com.mivorio.dev707482.app749965;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.menu.MenuItemImpl;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

/** The launcher dashboard and its menu, and the MivorioActivity rules every screen rests on. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
	/**
	 * Used both to look up the launch intent and to build the expected class names, PKG + "." +
	 * section.
	 */
	private static final String PKG = "com.mivorio.dev707482.app749965";

	/** The dashboard whose hidesActionBar() is true. */
	public static class BarlessDashboard extends Dashboard {
		@Override
		protected boolean hidesActionBar() {
			// Its only change from Dashboard, so the barless case differs in nothing else.
			return true;
		}
	}

	/** Starts the manifest's MAIN/LAUNCHER activity from the launch intent, as the home screen does. */
	static Activity startLauncher() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(PKG);
		// getLaunchIntentForPackage gives null when no launcher entry resolves, and startFrom
		// would then fail on getComponent.
		return startFrom(launch);
	}

	/** Builds the activity an intent names, from that intent. */
	static Activity startFrom(Intent intent) throws Exception {
		// The intent's component names the class, so the test builds exactly the activity the app
		// asked to start.
		Class<? extends Activity> screen =
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
		// Runs what the lifecycle posted to the main thread before the activity is handed back.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Opens the dashboard's section item for the given simple name and builds the started screen. */
	static Activity openSection(Activity dashboard, String section) throws Exception {
		Menu menu = shadowOf(dashboard).getOptionsMenu();
		// Assumes menu position i holds section i, as the launcher test checks; an unknown name
		// gives -1 and getItem then fails.
		int index = Arrays.asList(dashboard.getResources().getStringArray(R.array.activity_000_classes)).indexOf(section);
		assertTrue(dashboard.onOptionsItemSelected(menu.getItem(index)));
		// Robolectric only records the start; getNextStartedActivity takes that intent off the
		// queue and startFrom builds it.
		return startFrom(shadowOf(dashboard).getNextStartedActivity());
	}

	/** Taps the gallery's second thumbnail and builds the viewer it starts. */
	static Activity openViewerFromGallery(Activity gallery) throws Exception {
		RecyclerView recycler = (RecyclerView) gallery.findViewById(R.id.recycler);
		RecyclerView.ViewHolder holder = null;
		// Up to 250 rounds of idle plus a 20 ms sleep, about 5 s, for adapter position 1 to be
		// bound.
		for (int i = 0; i < 250 && holder == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			holder = recycler.findViewHolderForAdapterPosition(1);
			if (holder == null) {
				Thread.sleep(20);
			}
		}
		assertNotNull("the gallery lays out its thumbnails", holder);
		// The assertion below requires the start to be recorded during the click itself, without
		// waiting for an ad.
		holder.itemView.performClick();
		Intent started = shadowOf(gallery).getNextStartedActivity();
		assertNotNull("the tap starts the viewer at once", started);
		return startFrom(started);
	}

	/** One screen of each kind, each opened as the app opens it: dashboard, index, viewer, HTML page. */
	static List<Activity> openEveryKindOfScreen() throws Exception {
		Activity dashboard = startLauncher();
		Activity index = openSection(dashboard, "Gallery129792");
		Activity viewer = openViewerFromGallery(index);
		// Both sections come from the same dashboard; each openSection consumes its own started
		// intent before the next.
		Activity html = openSection(dashboard, "Html75230");
		return Arrays.asList(dashboard, index, viewer, html);
	}

	@Test
	public void launcherOpensWithTitleShareActionAndOneItemPerSection() throws Exception {
		Activity dashboard = startLauncher();
		assertTrue(dashboard instanceof Dashboard);
		assertEquals("Wallpaper Gallery", dashboard.getTitle().toString());

		Resources res = dashboard.getResources();
		String[] sections = res.getStringArray(R.array.activity_000_classes);
		Menu menu = shadowOf(dashboard).getOptionsMenu();
		// One item per section plus share.
		assertEquals(sections.length + 1, menu.size());
		for (int i = 0; i < sections.length; i++) {
			MenuItem item = menu.getItem(i);
			// Item ids are resources named exactly after the section, which is how MenuDispatcher
			// maps an item back.
			assertEquals(sections[i], res.getResourceEntryName(item.getItemId()));
			assertEquals(res.getString(res.getIdentifier(sections[i] + "_activity_title", "string", PKG)),
					item.getTitle().toString());
		}
		MenuItem share = menu.findItem(R.id.share);
		assertNotNull(share.getIcon());
		// True when the item is declared to show always as an action.
		assertTrue("share is shown as an action", ((MenuItemImpl) share).requiresActionButton());
	}

	@Test
	public void sectionItemsOpenTheirScreensAndShareOffersTheAppText() throws Exception {
		Activity dashboard = startLauncher();
		String[] sections = dashboard.getResources().getStringArray(R.array.activity_000_classes);
		Menu menu = shadowOf(dashboard).getOptionsMenu();
		for (int i = 0; i < sections.length; i++) {
			MenuItem item = menu.getItem(i);
			assertTrue(dashboard.onOptionsItemSelected(item));
			// Taken off the queue each round, so the next round sees only its own intent.
			Intent started = shadowOf(dashboard).getNextStartedActivity();
			assertEquals(PKG + "." + sections[i], started.getComponent().getClassName());
			// The screen opened carries the title its menu item showed.
			assertEquals(item.getTitle().toString(), startFrom(started).getTitle().toString());
		}

		assertTrue(dashboard.onOptionsItemSelected(menu.findItem(R.id.share)));
		Intent chooser = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the ACTION_SEND intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(dashboard.getString(R.string.share_app_text), send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void itemsStandingForNoSectionAreNotClaimed() throws Exception {
		Activity dashboard = startLauncher();
		// A detached menu, so ids that belong to no section can be tried.
		Menu menu = new RoboMenu(dashboard);
		// home: a resource of another name; 0: no id; the last: no resource at all.
		for (int id : new int[] {android.R.id.home, 0, 0x7f7f7f7f}) {
			MenuItem item = menu.add(0, id, 0, "other");
			assertFalse(MenuDispatcher.dispatch(dashboard, item));
			assertFalse(dashboard.onOptionsItemSelected(item));
		}
		// No refused item may have started anything.
		assertNull(shadowOf(dashboard).getNextStartedActivity());
	}

	@Test
	public void actionBarShowsUnlessHidesActionBar() throws Exception {
		AppCompatActivity barless = Robolectric.buildActivity(BarlessDashboard.class).setup().get();
		assertFalse(barless.getSupportActionBar().isShowing());
		AppCompatActivity dashboard = (AppCompatActivity) startLauncher();
		assertTrue(dashboard.getSupportActionBar().isShowing());
	}

	@Test
	public void everyScreenTakesItsThemeAndTitleFromMivorioActivity() throws Exception {
		List<Activity> screens = openEveryKindOfScreen();
		Activity viewer = screens.get(2);
		assertTrue(viewer instanceof Gallery129792_Content);
		for (Activity screen : screens) {
			int expected = screen == viewer ? R.style.DetailOverrides_PinnedNoImage : R.style.AppTheme;
			// getThemeResId: the theme the activity applied (hidden ContextThemeWrapper API).
			assertEquals(screen.getClass().getSimpleName(), expected, screen.getThemeResId());
			assertEquals(((MivorioActivity) screen).getActivityTitle(), screen.getTitle().toString());
		}
	}
}
