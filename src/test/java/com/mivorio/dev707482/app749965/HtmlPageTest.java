/*
 * Exercises the Html75230 web page activity through Robolectric's ShadowWebView. It covers the
 * first page loaded at start and after recreation, how the WebViewClient routes each kind of link,
 * the refresh item's progress view, back navigation, downloads and geolocation prompts. follow
 * calls the client's shouldOverrideUrlLoading directly: true means the activity handled the link
 * itself, and false leaves the link for the WebView to load. The tests then read the next started
 * intent or the latest toast, and reach the activity's webView and refreshItem fields directly.
 * checkActivities(true) makes Robolectric refuse intents that no activity resolves, which moves
 * the link and download tests onto their fallback paths.
 */
package com.mivorio.dev707482.app749965;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.support.v4.view.MenuItemCompat;
import android.view.KeyEvent;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The HTML page, its link routing, refresh, back, downloads and geolocation. */
@RunWith(RobolectricTestRunner.class)
public class HtmlPageTest {
	/**
	 * Extra key that a link to another page of this screen carries; its value is the link's path,
	 * for example "/page2.html".
	 */
	private static final String PAGE = "com.mivorio.dev707482.app749965.NAVIGATION_PAGE";
	/**
	 * The asset URL that a page extra of "/page2.html" loads.
	 */
	private static final String PAGE2 = "file:///android_asset/Html75230/page2.html";

	/**
	 * setup() runs create, start and resume, so the WebView has already been given its first URL.
	 */
	private static ActivityController<Html75230> open(Intent intent) {
		return Robolectric.buildActivity(Html75230.class, intent).setup();
	}

	private static Html75230 open() {
		return open(new Intent(RuntimeEnvironment.getApplication(), Html75230.class)).get();
	}

	private static ShadowWebView web(Html75230 page) {
		return shadowOf(page.webView);
	}

	private static boolean follow(Html75230 page, String url) {
		WebView view = page.webView;
		return shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
	}

	@Test
	public void dashboardOpensStartPageWhoseAppLinkOpensPage2() {
		Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
		// Clicking the dashboard's Html75230 item starts the page, and the page is then built from
		// that started intent.
		assertTrue(shadowOf(dashboard).clickMenuItem(R.id.Html75230));
		Html75230 page = open(shadowOf(dashboard).getNextStartedActivity()).get();
		// With no page extra, the first URL loaded is the one held in the
		// Html75230_webview_content string.
		assertEquals(page.getString(R.string.Html75230_webview_content), web(page).getLastLoadedUrl());

		// A custom-scheme link naming this screen is not loaded in place: it starts a new
		// Html75230 with the path as an extra, and that instance loads PAGE2.
		assertTrue(follow(page, "mivorio://Html75230/page2.html"));
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(Html75230.class.getName(), next.getComponent().getClassName());
		assertEquals("/page2.html", next.getStringExtra(PAGE));
		assertEquals(PAGE2, web(open(next).get()).getLastLoadedUrl());
	}

	@Test
	public void savedStateIsRestoredInsteadOfStartPage() {
		ActivityController<Html75230> controller =
				open(new Intent(RuntimeEnvironment.getApplication(), Html75230.class));
		// Pushing an entry gives the saved state some history; after recreate the last loaded URL
		// is PAGE2, not the start page.
		web(controller.get()).pushEntryToHistory(PAGE2);
		controller.recreate();
		assertEquals(PAGE2, web(controller.get()).getLastLoadedUrl());
	}

	@Test
	public void appLinksStartTheirScreenOrToast() {
		Html75230 page = open();
		// A custom-scheme link naming a screen class starts that screen. An unknown name starts
		// nothing and shows failed_to_open_url with the link.
		assertTrue(follow(page, "mivorio://Gallery129792"));
		assertEquals(Gallery129792.class.getName(),
				shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		assertTrue(follow(page, "mivorio://NoSuchScreen"));
		assertNull(shadowOf(page).getNextStartedActivity());
		assertEquals(page.getString(R.string.failed_to_open_url, "mivorio://NoSuchScreen"),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void otherAppLinksStartCleanIntentsOrToastWhenNoAppTakesThem() {
		// Each row holds the link, the expected action, the expected data after cleaning, and the
		// toast for when nothing takes it. Cleaning strips the dashes from the phone number
		// ("tel:+1-555-0100" becomes "tel:+15550100"), drops the mailto fragment and the market
		// referrer, and leaves the geo query as it is.
		Object[][] links = {
				{"tel:+1-555-0100", Intent.ACTION_DIAL, "tel:+15550100", R.string.dialer_not_available},
				{"mailto:someone@example.com?subject=Hi#x", Intent.ACTION_VIEW,
						"mailto:someone@example.com?subject=Hi", R.string.no_email_clients_configured},
				{"geo:0,0?q=London", Intent.ACTION_VIEW, "geo:0,0?q=London",
						R.string.no_app_found_to_open_map_location},
				{"market://details?id=com.example.app&referrer=x", Intent.ACTION_VIEW,
						"market://details?id=com.example.app", R.string.no_app_found_to_open_market_link},
				{"vnd.youtube:ID", Intent.ACTION_VIEW, "vnd.youtube:ID", R.string.no_app_found_to_open_url},
		};
		Html75230 page = open();
		for (Object[] link : links) {
			assertTrue(follow(page, (String) link[0]));
			Intent started = shadowOf(page).getNextStartedActivity();
			assertEquals(link[0] + "", link[1], started.getAction());
			assertEquals(link[0] + "", link[2], started.getDataString());
		}

		// From here Robolectric refuses unresolved intents, so every link must start nothing and
		// show its own toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		for (Object[] link : links) {
			assertTrue(follow(page, (String) link[0]));
			assertNull(shadowOf(page).getNextStartedActivity());
			assertEquals(page.getString((Integer) link[3]), ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void pageLinksStayInWebViewAndAboutBlankReplaysLastTarget() {
		Html75230 page = open();
		// Web and asset links return false and load in the WebView; about:blank is caught and
		// replays the last target, which reloads PAGE2 here.
		assertFalse(follow(page, "https://example.com/"));
		assertFalse(follow(page, PAGE2));
		assertTrue(follow(page, "about:blank"));
		assertEquals(PAGE2, web(page).getLastLoadedUrl());

		// After a tel link the last target is the dial intent, so about:blank starts the same
		// ACTION_DIAL again instead of loading a page.
		follow(page, "tel:+1-555-0100");
		assertEquals("tel:+15550100", shadowOf(page).getNextStartedActivity().getDataString());
		assertTrue(follow(page, "about:blank"));
		Intent replay = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, replay.getAction());
		assertEquals("tel:+15550100", replay.getDataString());
	}

	@Test
	public void refreshShowsProgressWhileLoadingAndReloads() {
		Html75230 page = open();
		WebView view = page.webView;
		// refreshItem is set once setup has created the options menu, and it starts with no action
		// view.
		assertNotNull(page.refreshItem);
		assertNull(MenuItemCompat.getActionView(page.refreshItem));

		// The client callbacks are called directly: onPageStarted puts a ProgressBar in as the
		// refresh item's action view, and onPageFinished removes it.
		shadowOf(view).getWebViewClient().onPageStarted(view, PAGE2, null);
		assertTrue(MenuItemCompat.getActionView(page.refreshItem) instanceof ProgressBar);
		shadowOf(view).getWebViewClient().onPageFinished(view, PAGE2);
		assertNull(MenuItemCompat.getActionView(page.refreshItem));

		assertTrue(shadowOf(page).clickMenuItem(R.id.refresh));
		// Selecting refresh calls reload on the WebView exactly once.
		assertEquals(1, shadowOf(view).getReloadInvocations());
	}

	@Test
	public void backWalksHistoryThenLeaves() {
		Html75230 page = open();
		// With two pushed entries, the first back press calls goBack once and keeps the activity.
		// The second press makes no further goBack call and finishes the activity.
		web(page).pushEntryToHistory(PAGE2);
		web(page).pushEntryToHistory(PAGE2 + "#more");
		pressBack(page);
		assertEquals(1, web(page).getGoBackInvocations());
		assertFalse(page.isFinishing());

		pressBack(page);
		assertEquals(1, web(page).getGoBackInvocations());
		assertTrue(page.isFinishing());
	}

	private static void pressBack(Html75230 page) {
		// Sends a full key press, down then up.
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void downloadOpensViewerElseBrowser() {
		Html75230 page = open();
		String url = "https://example.com/guide.pdf";
		// Arguments are URL, user agent, empty content disposition, MIME type and length; with
		// activity checks off, the typed ACTION_VIEW is started.
		web(page).getDownloadListener().onDownloadStart(url, "agent", "", "application/pdf", 100);
		Intent viewer = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals(url, viewer.getDataString());
		assertEquals("application/pdf", viewer.getType());

		// Nothing views PDFs; a browser takes https links of no MIME type.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Main");
		shadowOf(page.getPackageManager()).addActivityIfNotPresent(browser);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("https");
		shadowOf(page.getPackageManager()).addIntentFilterForActivity(browser, filter);
		web(page).getDownloadListener().onDownloadStart(url, "agent", "", "application/pdf", 100);
		Intent fallback = shadowOf(page).getNextStartedActivity();
		assertEquals(url, fallback.getDataString());
		// The fallback drops the MIME type and keeps only the URL.
		assertNull(fallback.getType());
	}

	@Test
	public void geolocationOffDeniesPromptAtOnce() {
		Html75230 page = open();
		// Array slots let the anonymous callback pass back the origin and the decision it
		// received.
		final Object[] answer = new Object[2];
		web(page).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://example.com",
				new GeolocationPermissions.Callback() {
					@Override
					public void invoke(String origin, boolean allow, boolean retain) {
						answer[0] = origin;
						answer[1] = allow;
					}
				});
		assertEquals("https://example.com", answer[0]);
		assertEquals(false, answer[1]);
		// The prompt was answered at once with allow false, and no runtime permission was
		// requested.
		assertNull(shadowOf(page).getLastRequestedPermission());
	}
}
