/*
 * Tests four gallery viewer activities, each reached as the app reaches it: openViewer starts the
 * gallery, taps thumbnail n and builds the "_Content" activity from the intent the tap started.
 * The tests check the opening page with its title and caption, the full photo Glide delivers,
 * swiping, captions toggled across live pages and across recreation, share, and set-as-wallpaper
 * from both the options menu and the context menu. The wallpaper tests install
 * WallpaperTest.FakeMediaStore under the "media" authority, which records the paths inserted. They
 * then expect an ATTACH_DATA chooser for the resulting image URI. Because loading happens off the
 * main thread, waitFor polls while idling the main looper.
 */
package com.mivorio.dev707482.app749965;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The four photo viewers, reached as the app reaches them: a thumbnail tap in their gallery. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoViewerTest {
	/**
	 * Package prefix with a trailing dot; gallery names are appended to it to form class names.
	 */
	private static final String PKG = "com.mivorio.dev707482.app749965.";

	@After
	public void tearDownGlide() throws Exception {
		// Glide is a process-wide singleton; each test gets its own, built with this test's app.
		Method tearDown = Glide.class.getDeclaredMethod("tearDown");
		tearDown.setAccessible(true);
		tearDown.invoke(null);
	}

	/** The viewer through 129792_Content: index_position, photo, title, caption, swipe, share. */
	@Test
	public void viewerOpensAtTappedPhotoWithTitleCaptionAndSharesCurrentOne() throws Exception {
		Activity viewer = openViewer("Gallery129792", 1).get();
		// The cast gives access to getCurrentImageView, the PhotoView of the page now shown.
		PhotoViewPager pager = (PhotoViewPager) viewer.findViewById(R.id.pager);
		assertEquals(1, pager.getCurrentItem());

		final PhotoView photo = pager.getCurrentImageView();
		// The title and caption views belong to the PhotoView's parent, the page layout.
		View page = (View) photo.getParent();
		assertEquals("Orange", text(page, R.id.photoTitle));
		assertEquals("A plain orange photo.", text(page, R.id.photoCaption));
		assertEquals(View.VISIBLE, page.findViewById(R.id.photoCaption).getVisibility());

		// Glide delivers the full photo; GlideConfiguration (the manifest's Glide module) makes
		// it decode as ARGB_8888 where Glide 3's default gives RGB_565 for a JPEG.
		waitFor(() -> photo.getDrawable() instanceof GlideDrawable);
		// getCurrent unwraps the GlideDrawable to the bitmap drawable it shows.
		Bitmap loaded = ((GlideBitmapDrawable) photo.getDrawable().getCurrent()).getBitmap();
		assertEquals(Bitmap.Config.ARGB_8888, loaded.getConfig());
		// Position 1 shows photo_02, so file numbers run one ahead of positions; centre colours
		// may differ by at most 7 per channel.
		assertSameColour(centre(asset(viewer, "Gallery129792/gallery_749965_707482_129792/photo_02.jpg")),
				centre(loaded));

		// A swipe: the current image view follows the page.
		pager.setCurrentItem(2);
		// Idling lets the pager settle on the new page before that page's views are read.
		idle();
		View next = (View) pager.getCurrentImageView().getParent();
		assertEquals("Yellow", text(next, R.id.photoTitle));
		assertEquals("A plain yellow photo.", text(next, R.id.photoCaption));

		// Share acts on the current page, now position 2, so the stream is photo_03.
		clickOption(viewer, R.id.share);
		Intent chooser = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.parse("content://com.mivorio.dev707482.app749965.provider.FileAssetProvider/"
				+ "Gallery129792/gallery_749965_707482_129792/photo_03.jpg"),
				send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void eachViewerOpensAtIndexPositionWithThatTitle() throws Exception {
		// Each pair is a gallery and the title expected at position 2.
		String[][] cases = { { "Gallery129792", "Yellow" }, { "Gallery129796", "Purple" },
				{ "Gallery129800", "Grey" }, { "Gallery129801", "Olive" } };
		for (String[] c : cases) {
			Activity viewer = openViewer(c[0], 2).get();
			PhotoViewPager pager = (PhotoViewPager) viewer.findViewById(R.id.pager);
			assertEquals(c[0], 2, pager.getCurrentItem());
			assertEquals(c[0], c[1], text((View) pager.getCurrentImageView().getParent(), R.id.photoTitle));
		}
	}

	/** 129796_Content and 129800_Content each have their own caption code. */
	@Test
	public void captionsToggleOnCurrentAndCachedPagesAndSurviveRecreation() throws Exception {
		// Each row is a gallery followed by the titles at positions 0, 1 and 2: the current page,
		// its live neighbour, and a page first looked at after recreation.
		String[][] cases = { { "Gallery129796", "Blue", "Navy", "Purple" },
				{ "Gallery129800", "Pink", "Brown", "Grey" } };
		for (String[] c : cases) {
			ActivityController<? extends Activity> controller = openViewer(c[0], 0);
			Activity viewer = controller.get();
			ViewGroup pager = (ViewGroup) viewer.findViewById(R.id.pager);
			View current = caption(pager, c[1]);
			View cached = caption(pager, c[2]);

			clickOption(viewer, R.id.captions);
			// Turning captions off hides the neighbour's caption at once, but the current caption
			// only after its fade, hence the 500 ms idle.
			assertEquals(c[0], View.GONE, cached.getVisibility());
			idleFor(500); // the current page fades out
			assertEquals(c[0], View.GONE, current.getVisibility());

			clickOption(viewer, R.id.captions);
			// Turning captions back on shows both at once, and the current caption then fades back
			// up to alpha 1.
			assertEquals(c[0], View.VISIBLE, current.getVisibility());
			assertEquals(c[0], View.VISIBLE, cached.getVisibility());
			idleFor(500);
			assertEquals(c[0], 1f, current.getAlpha(), 0f);

			// Off again, then the activity is recreated: a page built afterwards has no caption.
			clickOption(viewer, R.id.captions);
			// Captions are off before recreation; jumping straight to page 2 afterwards must show
			// that page's caption as GONE, so the off state survives.
			controller.recreate();
			idle();
			pager = (ViewGroup) controller.get().findViewById(R.id.pager);
			((PhotoViewPager) pager).setCurrentItem(2, false);
			idle();
			assertEquals(c[0], View.GONE, caption(pager, c[3]).getVisibility());
		}
	}

	/** Set as wallpaper from the viewer's options menu (129801_Content). */
	@Test
	public void setAsWallpaperFromMenuAsksPermissionThenExportsAndOffersAttachData() throws Exception {
		// The fake provider answers the "media" authority, so the export's insert shows up in
		// media.paths.
		WallpaperTest.FakeMediaStore media = Robolectric.setupContentProvider(WallpaperTest.FakeMediaStore.class, "media");
		Activity viewer = openViewer("Gallery129801", 1).get();
		// The file the export is expected to write in the public Pictures folder.
		File exported = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"Anime Wallpaper HD 4/wallpaper.jpg");

		clickOption(viewer, R.id.set_as_wallpaper);
		// Without the permission, request code 2 asks for write storage, and the shadow also
		// records the system's permission activity as started.
		assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
		assertArrayEquals(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
				shadowOf(viewer).getLastRequestedPermission().requestedPermissions);
		assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
				shadowOf(viewer).getNextStartedActivity().getAction());
		// Nothing is written before the grant.
		assertFalse(exported.exists());

		// Grants the permission, then delivers the result by hand with request code 2, as the
		// system would after the dialog.
		grantStorage();
		viewer.onRequestPermissionsResult(2, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
				new int[] { PackageManager.PERMISSION_GRANTED });
		// The exported file must match photo_02 byte for byte, since position 1 is current.
		assertArrayEquals(assetBytes(viewer, "Gallery129801/gallery_749965_707482_129801/photo_02.jpg"),
				Files.readAllBytes(exported.toPath()));
		assertEquals(exported.getAbsolutePath(), media.paths.get(0));
		// Expects the attach URI to end in media id 1.
		assertAttachData(shadowOf(viewer).getNextStartedActivity(), 1);
	}

	/** Set as wallpaper from the photo's context menu (129796_Content), permission already held. */
	@Test
	public void setAsWallpaperFromContextMenu() throws Exception {
		WallpaperTest.FakeMediaStore media = Robolectric.setupContentProvider(WallpaperTest.FakeMediaStore.class, "media");
		// The permission is granted before the viewer opens, so the export runs without any
		// request.
		grantStorage();
		Activity viewer = openViewer("Gallery129796", 0).get();
		PhotoViewPager pager = (PhotoViewPager) viewer.findViewById(R.id.pager);

		// A long press on the photo is handled, and its context menu appears as an alert dialog.
		assertTrue(pager.getCurrentImageView().performLongClick());
		ShadowAlertDialog menu = shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog());
		menu.clickOnItem(0); // group 1: set as wallpaper
		idle();
		// Only the exported file's name is checked, not its folder.
		assertEquals("wallpaper.jpg", new File(media.paths.get(0)).getName());
		assertAttachData(shadowOf(viewer).getNextStartedActivity(), 1);
	}

	// ---- helpers

	/** Starts the gallery, taps thumbnail n and builds the viewer from the intent it started. */
	private static ActivityController<? extends Activity> openViewer(String gallery, int n) throws Exception {
		Activity index = Robolectric.buildActivity(Class.forName(PKG + gallery).asSubclass(Activity.class))
				.setup().get();
		// Idling after setup lays out the grid, so cell n has a view holder to click.
		idle();
		RecyclerView grid = (RecyclerView) index.findViewById(R.id.recycler);
		grid.findViewHolderForAdapterPosition(n).itemView.performClick();
		Intent started = shadowOf(index).getNextStartedActivity();
		// Fails at once if the tap started anything other than this gallery's viewer.
		assertEquals(PKG + gallery + "_Content", started.getComponent().getClassName());
		ActivityController<? extends Activity> viewer = Robolectric.buildActivity(
				Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup();
		idle();
		return viewer;
	}

	private static void clickOption(Activity activity, int id) {
		// Each call builds a fresh menu from onCreateOptionsMenu, so items are found on whichever
		// activity instance is passed, including one created by recreate.
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		MenuItem item = menu.findItem(id);
		assertNotNull("options menu item " + id, item);
		// onOptionsItemSelected must return true, meaning the viewer handled the item.
		assertTrue(activity.onOptionsItemSelected(item));
	}

	private static void assertAttachData(Intent chooser, long mediaId) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaId),
				attach.getData());
		assertEquals("image/*", attach.getType());
	}

	private static void grantStorage() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/** The caption of the live page with that title. */
	private static View caption(ViewGroup pager, String title) {
		// Only the pages the pager currently holds as children are searched, so a title that is
		// not live fails the test.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (title.equals(text(page, R.id.photoTitle))) return page.findViewById(R.id.photoCaption);
		}
		throw new AssertionError("no live page titled " + title);
	}

	private static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	private static Bitmap asset(Activity activity, String path) throws Exception {
		try (InputStream in = activity.getAssets().open(path)) {
			return BitmapFactory.decodeStream(in);
		}
	}

	private static byte[] assetBytes(Activity activity, String path) throws Exception {
		try (InputStream in = activity.getAssets().open(path)) {
			return in.readAllBytes();
		}
	}

	private static int centre(Bitmap bitmap) {
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	/**
	 * Uses the same tolerance as GalleryIndexTest.near, but checks one channel at a time and shows
	 * both colours in hex on failure.
	 */
	private static void assertSameColour(int expected, int actual) {
		String message = Integer.toHexString(expected) + " vs " + Integer.toHexString(actual);
		assertTrue(message, Math.abs(Color.red(expected) - Color.red(actual)) < 8);
		assertTrue(message, Math.abs(Color.green(expected) - Color.green(actual)) < 8);
		assertTrue(message, Math.abs(Color.blue(expected) - Color.blue(actual)) < 8);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Glide and the thumbnail tasks work on real threads: poll, at most ~5 s. */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 250 polls of 20 ms each, so about 5 s before the final assertion fails.
		for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			idle();
		}
		assertTrue(condition.getAsBoolean());
	}
}
