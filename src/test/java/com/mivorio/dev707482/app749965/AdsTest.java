package com.mivorio.dev707482.app749965;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ad layouts AdHelper handles, and InterstitialHelperBase's timing rules. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	/** An interstitial whose loaded state and timing the test sets. */
	private static final class TestInterstitial extends InterstitialHelperBase {
		private final int timing;
		private final boolean loaded;

		TestInterstitial(int timing, boolean loaded) {
			this.timing = timing;
			this.loaded = loaded;
		}

		@Override
		protected boolean canShow(Activity activity) {
			// canShow, isReady and isLoaded all follow the one flag, so "loaded" means ready in
			// every sense.
			return loaded;
		}

		@Override
		protected boolean isReady() {
			return loaded;
		}

		@Override
		protected int getActionTiming() {
			return timing;
		}

		@Override
		protected boolean isLoaded() {
			return loaded;
		}

		@Override
		protected void load() {
		}
	}

	@Test
	public void everyKindOfScreenOpensWithItsAdLayoutHidden() throws Exception {
		// Dashboard, gallery index, viewer (opened by a thumbnail tap through IntentLauncher and the
		// interstitial stand-in) and HTML page.
		for (Activity screen : DashboardTest.openEveryKindOfScreen()) {
			View ad = screen.findViewById(R.id.contentAdLayout);
			assertTrue(screen.getClass().getSimpleName(), ad instanceof LinearLayout);
			// The layouts show it; AdHelper hides it, as no ad is served.
			assertEquals(screen.getClass().getSimpleName(), View.GONE, ad.getVisibility());
		}
	}

	@Test
	public void interstitialRunsTheActionAtMostOnceWhenItsTimingSays() {
		// Counts after show(), then after each event: F = onFailed(), S = onShown().
		checkTiming(ActionTiming.IMMEDIATE, true, "FS", "111");
		checkTiming(ActionTiming.AFTER_REQUEST, true, "FS", "111");
		// ON_SHOWN ignores the failure and runs the action once, on the first onShown only.
		checkTiming(ActionTiming.ON_SHOWN, true, "FSS", "0011");
		// Whichever event comes first runs the action; the second adds nothing.
		checkTiming(ActionTiming.ON_SHOWN_OR_FAILED, true, "FS", "011");
		checkTiming(ActionTiming.ON_SHOWN_OR_FAILED, true, "SF", "011");
		// With no ad loaded every timing runs the action at once.
		for (int timing : new int[] {ActionTiming.IMMEDIATE, ActionTiming.AFTER_REQUEST,
				ActionTiming.ON_SHOWN, ActionTiming.ON_SHOWN_OR_FAILED}) {
			// Shown then failed: no later event may run the action a second time.
			checkTiming(timing, false, "SF", "111");
		}
	}

	private static void checkTiming(int timing, boolean loaded, String events, String counts) {
		String label = "timing " + timing + (loaded ? ", loaded" : ", not loaded");
		// An array, so the anonymous Runnable can change the count.
		final int[] runs = {0};
		TestInterstitial interstitial = new TestInterstitial(timing, loaded);
		// show() returns whether an ad was loaded.
		assertEquals(label + ": show() tells whether an ad was loaded", loaded,
				interstitial.show(new Runnable() {
					@Override
					public void run() {
						runs[0]++;
					}
				}));
		// Each digit of counts is the expected run count, read as the char minus '0'.
		assertEquals(label + ", after show()", counts.charAt(0) - '0', runs[0]);
		for (int i = 0; i < events.length(); i++) {
			if (events.charAt(i) == 'S') {
				interstitial.onShown();
			} else {
				interstitial.onFailed();
			}
			assertEquals(label + ", after " + events.substring(0, i + 1), counts.charAt(i + 1) - '0', runs[0]);
		}
	}
}
