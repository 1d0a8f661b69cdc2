package com.mivorio.dev707482.app749965;

/**
 * When InterstitialHelperBase runs the pending action around an interstitial ad.
 */
public final class ActionTiming {
	/** As soon as show is called. */
	public static final int IMMEDIATE = 0;
	/** Right after the ad is asked to show. */
	public static final int AFTER_REQUEST = 1;
	/** Once the ad has been shown. */
	public static final int ON_SHOWN = 2;
	/** Once the ad has been shown or has failed. */
	public static final int ON_SHOWN_OR_FAILED = 3;
}
