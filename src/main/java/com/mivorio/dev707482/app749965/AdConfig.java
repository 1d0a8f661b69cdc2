package com.mivorio.dev707482.app749965;

/**
 * Ad settings.
 */
public final class AdConfig {
	/** Where on a screen an ad goes. */
	public enum AdPlacement {
		/**
		 * The only placement; AdHelper.showAds hides the layout whatever value is passed.
		 */
		CONTENT
	}
}
