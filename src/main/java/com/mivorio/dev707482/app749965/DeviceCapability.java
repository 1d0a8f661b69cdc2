package com.mivorio.dev707482.app749965;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

/**
 * Device checks and the intents the screens open: share, browser, app links.
 */
public final class DeviceCapability {
	/**
	 * Key of the extra openAppUrl sets; prefixed with the package name.
	 */
	private static final String EXTRA_NAVIGATION_PAGE = "com.mivorio.dev707482.app749965.NAVIGATION_PAGE";

	private DeviceCapability() {}

	/** True when this device or user may not set a wallpaper. */
	public static boolean isWallpaperRestricted() {
		// Needs MivorioApplication.onCreate to have run, since getInstance returns null before
		// that.
		WallpaperManager manager = WallpaperManager.getInstance(MivorioApplication.getInstance());
		// isWallpaperSupported exists from API 23 and isSetWallpaperAllowed from API 24, so older
		// devices are never reported restricted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !manager.isWallpaperSupported()) {
			return true;
		}
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !manager.isSetWallpaperAllowed();
	}

	/** A chooser that sends the app's share text as plain text. */
	public static Intent shareIntent(Activity activity) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_app_text));
		return Intent.createChooser(send, activity.getString(R.string.share_using));
	}

	/** Opens url in whatever app views it; throws ActivityNotFoundException when none does. */
	public static void openInBrowser(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Starting an activity from a context that is not an Activity requires a new task.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * Starts the screen a mivorio://&lt;SimpleName&gt;[/&lt;page&gt;] link names, handing a non-empty path
	 * on as the NAVIGATION_PAGE extra; false when the host is no entry of activity_000_classes or
	 * the screen cannot be started.
	 */
	public static boolean openAppUrl(Activity activity, Uri uri) {
		String host = uri.getHost();
		for (String name : activity.getResources().getStringArray(R.array.activity_000_classes)) {
			if (name.equalsIgnoreCase(host)) {
				Intent intent = new Intent();
				// Entries are simple names, so the class is looked up in the app's own package.
				intent.setClassName(activity, activity.getPackageName() + "." + name);
				String page = uri.getPath();
				if (page != null && !page.isEmpty()) {
					intent.putExtra(EXTRA_NAVIGATION_PAGE, page);
				}
				try {
					activity.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					return false;
				}
				return true;
			}
		}
		return false;
	}

	/** True when the screen width is known, so columns can be fitted to it. */
	public static boolean shouldAdaptColumns(Context context) {
		return getScreenWidth(context) > 0;
	}

	/** The screen width in pixels. */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
