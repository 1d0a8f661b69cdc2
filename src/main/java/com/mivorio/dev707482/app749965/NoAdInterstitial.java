package com.mivorio.dev707482.app749965;

import android.app.Activity;

/**
 * Stand-in for the interstitial ad: this build has no ad network, so it never loads and show()
 * runs the pending action at once.
 */
final class NoAdInterstitial extends InterstitialHelperBase {
	@Override
	protected boolean canShow(Activity activity) {
		return false;
	}

	@Override
	protected boolean isReady() {
		return false;
	}

	@Override
	protected int getActionTiming() {
		// With no ad loaded, show() runs the action at once whatever the timing, as AdsTest
		// checks.
		return ActionTiming.ON_SHOWN_OR_FAILED;
	}

	@Override
	protected boolean isLoaded() {
		return false;
	}

	/**
	 * Nothing is requested, so isLoaded stays false.
	 */
	@Override
	protected void load() {
	}
}
