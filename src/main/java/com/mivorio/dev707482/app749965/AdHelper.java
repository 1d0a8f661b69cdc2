package com.mivorio.dev707482.app749965;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Ads for the screens. Stand-in: this build has no ad network, so no ad is requested, every ad
 * layout stays hidden and the interstitial (NoAdInterstitial) never loads.
 */
public final class AdHelper {
	/**
	 * Created on first use by getInterstitial; every caller shares this one instance.
	 */
	private static InterstitialHelperBase interstitial;

	/** Prepares the interstitial shown between screens. */
	public static void initialize() {
		getInterstitial().load();
	}

	static InterstitialHelperBase getInterstitial() {
		if (interstitial == null) {
			interstitial = new NoAdInterstitial();
		}
		return interstitial;
	}

	/**
	 * Fills the screen's ad layout. With no ad network there is never an ad, whether or not the
	 * screen's shouldShowAds() allows one, so the layout is hidden.
	 */
	public static void showAds(Activity activity, LinearLayout adLayout, AdConfig.AdPlacement placement) {
		// A screen without an ad layout passes null, and nothing is done then.
		if (adLayout != null) {
			adLayout.setVisibility(View.GONE);
		}
	}

	/** Requests the next interstitial once the last one is over. */
	public static void onInterstitialDone() {
		// Requests again through the shared interstitial; with NoAdInterstitial, load does
		// nothing.
		getInterstitial().load();
	}
}
