package android.app.wallpaper;

/**
 * Host stand-in: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class in its
 * method signatures, and the SDK 35 android-all jar lacks it, so WallpaperManager could not load
 * under Robolectric without this empty placeholder. Nothing calls it on SDK 35.
 */
public final class WallpaperDescription {
}
