package com.mivorio.dev707482.app749965;

import android.app.Activity;
import android.content.Intent;

/**
 * Which wallpaper-setting activities the device offers, and the fallback picker.
 */
public final class WallpaperCompat {
	private WallpaperCompat() {}

	/** True when some activity takes an image through ACTION_ATTACH_DATA ("Set as"). */
	public static boolean prefersChooser() {
		Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
		// A MIME type is set so activities filtering on image data match.
		intent.setType("image/*");
		return resolves(intent);
	}

	/** True when some activity handles ACTION_SET_WALLPAPER. */
	public static boolean hasFallback() {
		return resolves(new Intent(Intent.ACTION_SET_WALLPAPER));
	}

	/** Opens the ACTION_SET_WALLPAPER activity that hasFallback found. */
	public static void launchFallback(Activity activity) {
		// Throws ActivityNotFoundException when no activity handles the action.
		activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}

	private static boolean resolves(Intent intent) {
		// Flags 0 also counts activities without CATEGORY_DEFAULT.
		return !MivorioApplication.getInstance().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}
}
