/*
 * Publishes the running Application through a static field for static helpers such as
 * WallpaperCompat and DeviceCapability.
 */
package com.mivorio.dev707482.app749965;

import android.app.Application;

/**
 * The application; gives static helpers their context.
 */
public class MivorioApplication extends Application {
	private static MivorioApplication instance;

	public static MivorioApplication getInstance() {
		// Null until onCreate has run.
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
