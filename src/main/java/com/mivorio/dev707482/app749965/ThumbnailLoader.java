package com.mivorio.dev707482.app749965;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * The process-wide thumbnail cache, keyed by asset path. A miss starts the caller's ImageLoadTask,
 * which decodes the asset and stores the result here.
 */
public class ThumbnailLoader {
    /**
     * Only read and replaced inside the synchronized getInstance.
     */
    private static ThumbnailLoader instance = null;

    /** The application context; ImageLoadTask reads the assets and resources through it. */
    final Context appContext;
    private final LruCache<String, BitmapDrawable> cache;

    private ThumbnailLoader(Context appContext) {
        this.appContext = appContext;
        // An eighth of the heap, counted in kilobytes of bitmap memory.
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        cache = new LruCache<String, BitmapDrawable>(maxKb) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                // At least 1, so bitmaps under a kilobyte still count towards the limit.
                return Math.max(1, value.getBitmap().getByteCount() / 1024);
            }
        };
    }

    public static synchronized ThumbnailLoader getInstance(Context context) {
        // The application context, so the shared loader never holds an activity.
        Context app = context.getApplicationContext();
        // One loader per application; a new Application (as between test runs) gets a fresh one.
        if (instance == null || instance.appContext != app) {
            instance = new ThumbnailLoader(app);
        }
        return instance;
    }

    /**
     * Returns the cached thumbnail for the asset, or starts the task on the thread pool and
     * returns null; the task then sets the image on its view itself.
     */
    public BitmapDrawable loadThumbnail(String assetPath, ImageLoadTask task) {
        BitmapDrawable cached = cache.get(assetPath);
        // A null task only checks the cache. Each miss with a task starts its own decode, even for
        // a path already loading.
        if (cached == null && task != null) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
        }
        return cached;
    }

    /** Stores a decoded thumbnail; safe from any thread. */
    void put(String assetPath, BitmapDrawable thumbnail) {
        // LruCache synchronizes its own access, so pool threads may call this.
        cache.put(assetPath, thumbnail);
    }
}
