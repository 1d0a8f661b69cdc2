package com.mivorio.dev707482.app749965;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Decodes one asset down to thumbnail size off the main thread, stores it in the ThumbnailLoader
 * that started the task, and shows it on the view if the view still waits for that asset.
 */
public class ImageLoadTask extends AsyncTask<ThumbnailLoader, Void, BitmapDrawable> {
    /** Target edge in pixels when the view's size is not known yet. */
    private static final int DEFAULT_SIZE = 256;

    /**
     * Weak, so the view of a finished screen can be collected while the decode runs.
     */
    private final WeakReference<ImageView> viewRef;
    private final String assetPath;
    private final int reqWidth;
    private final int reqHeight;

    public ImageLoadTask(ImageView view, String assetPath) {
        this.viewRef = new WeakReference<ImageView>(view);
        this.assetPath = assetPath;
        // The size to decode towards: the layout size when fixed, else the measured size, else
        // the default.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // A fixed layout size wins. MATCH_PARENT and WRAP_CONTENT are negative, so they fall back
        // to the measured size, which is 0 before layout.
        int w = (lp != null && lp.width > 0) ? lp.width : view.getWidth();
        int h = (lp != null && lp.height > 0) ? lp.height : view.getHeight();
        this.reqWidth = (w > 0) ? w : DEFAULT_SIZE;
        this.reqHeight = (h > 0) ? h : DEFAULT_SIZE;
    }

    @Override
    protected BitmapDrawable doInBackground(ThumbnailLoader... loaders) {
        // ThumbnailLoader.loadThumbnail passes itself as the only parameter.
        ThumbnailLoader loader = loaders[0];
        try {
            // First pass reads only the dimensions.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(loader, options);
            // BitmapFactory could not read the dimensions, so there is nothing to decode.
            if (options.outWidth <= 0 || options.outHeight <= 0) return null;

            // The largest power of two that keeps both edges at or above the requested size.
            int sampleSize = 1;
            // E.g. 2000x1500 towards 256x256: the halves 1000x750 and 500x375 pass, 250x187 fails,
            // so sampleSize is 4 and the result is 500x375.
            while ((options.outWidth / (sampleSize * 2)) >= reqWidth
                    && (options.outHeight / (sampleSize * 2)) >= reqHeight) {
                sampleSize *= 2;
            }
            // Fresh options, so inJustDecodeBounds is off for the real decode.
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            Bitmap bitmap = decode(loader, options);
            if (bitmap == null) return null;

            BitmapDrawable drawable = new BitmapDrawable(loader.appContext.getResources(), bitmap);
            // Runs on a pool thread; LruCache synchronizes its own access.
            loader.put(assetPath, drawable);
            return drawable;
        } catch (IOException e) {
            // A missing or unreadable asset leaves the view as it is.
            return null;
        }
    }

    private Bitmap decode(ThumbnailLoader loader, BitmapFactory.Options options) throws IOException {
        // Each pass opens the asset again, since the first decode consumes the stream.
        InputStream in = loader.appContext.getAssets().open(assetPath);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        ImageView view = viewRef.get();
        // A recycled view tagged with another path (or already filled, tag null) is left alone.
        if (drawable != null && view != null && assetPath.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            // A null tag marks the view as filled, so another task for this path leaves it alone.
            view.setTag(null);
        }
    }
}
