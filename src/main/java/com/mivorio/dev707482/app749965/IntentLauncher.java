package com.mivorio.dev707482.app749965;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts a screen after the interstitial, which in this build runs it at once.
 */
public final class IntentLauncher {
	private IntentLauncher() {}

	public static void launch(final Activity activity, final Intent intent) {
		// Starting the screen is the pending action; the interstitial's timing decides when it
		// runs.
		AdHelper.getInterstitial().show(new Runnable() {
			@Override
			public void run() {
				activity.startActivity(intent);
			}
		});
	}
}
