package com.mivorio.dev707482.app749965;

import android.net.Uri;

/**
 * Tells the app's own links apart and turns URLs into text for messages.
 */
public final class UrlHelper {
	private static final String ASSET_PREFIX = "file:///android_asset/";

	private UrlHelper() {}

	/** True for a mivorio:// link, which the app opens itself. */
	public static boolean isAppUrl(Uri uri) {
		// Case-sensitive; normalize lower-cases the scheme first when a link may use capitals.
		return uri != null && "mivorio".equals(uri.getScheme());
	}

	/** True for one of the app's own asset pages (file:///android_asset/...). */
	public static boolean isInternalUrl(Uri uri) {
		if (uri == null || !"file".equals(uri.getScheme())) {
			return false;
		}
		String path = uri.getPath();
		// The path is decoded, so an escaped /android_asset/ prefix still matches.
		return path != null && path.startsWith("/android_asset/");
	}

	/** The URL as a person reads it, percent-escapes decoded; "" for null. */
	public static String displayUrl(Uri uri) {
		// Decoded for reading only; the result may not parse back to the same Uri.
		return uri == null ? "" : Uri.decode(uri.toString());
	}

	/**
	 * Text for an error message: an asset page as its path below /android_asset/
	 * (file:///android_asset/Html75230/a.html gives Html75230/a.html), other URLs without a trailing slash.
	 */
	public static String formatDisplayUrl(String url) {
		if (url == null) {
			return "";
		}
		if (url.startsWith(ASSET_PREFIX)) {
			return url.substring(ASSET_PREFIX.length());
		}
		return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
	}
}
