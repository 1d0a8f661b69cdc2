package com.mivorio.dev707482.app749965;

import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;

/**
 * One viewer page: the photo (the cached thumbnail first, then the full image within
 * TextureLimits), its title, and its caption while captions are on.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_ASSET_PATH = "assetPath";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";
    private static final long FADE_MILLIS = 250;

    PhotoView photoView;
    private TextView captionView;
    /** Null after the fragment is recreated; onCreateView then uses the shared instance. */
    private ThumbnailLoader thumbnailLoader;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
            boolean captionsVisible, ThumbnailLoader loader) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        // Not kept across recreation; only the arguments survive, so onCreateView falls back to
        // the shared loader.
        fragment.thumbnailLoader = loader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.photo_viewer_fragment, container, false);
        Bundle args = getArguments();
        String assetPath = args.getString(ARG_ASSET_PATH);
        if (thumbnailLoader == null) thumbnailLoader = ThumbnailLoader.getInstance(getActivity());

        photoView = (PhotoView) root.findViewById(R.id.photoView);
        ((TextView) root.findViewById(R.id.photoTitle)).setText(args.getString(ARG_TITLE));
        captionView = (TextView) root.findViewById(R.id.photoCaption);
        captionView.setText(args.getString(ARG_CAPTION));
        // Captions are shown when the argument is missing.
        captionView.setVisibility(args.getBoolean(ARG_CAPTIONS_VISIBLE, true) ? View.VISIBLE : View.GONE);

        // The cached thumbnail, when there is one; a miss starts a load that fills the cache.
        photoView.setTag(assetPath);
        // The task is built every time but only executed on a cache miss; it fills this view only
        // while the tag still holds the path.
        BitmapDrawable cached = thumbnailLoader.loadThumbnail(assetPath,
                new ImageLoadTask(photoView, assetPath));
        // Glide keeps its request in the view's tag and rejects any other tag, so the tag is
        // cleared; a pending thumbnail load then leaves the view to Glide.
        photoView.setTag(null);

        DrawableRequestBuilder<Uri> request = Glide.with(this)
                .load(Uri.parse("file:///android_asset/" + assetPath))
                .override(TextureLimits.maxWidth, TextureLimits.maxHeight)
                .fitCenter();
        if (cached != null) {
            // A drawable of its own, so the grid cell sharing the cached one keeps its bounds.
            BitmapDrawable thumbnail = new BitmapDrawable(getResources(), cached.getBitmap());
            request = request.placeholder(thumbnail);
        }
        // Glide replaces the placeholder once the full image is decoded.
        request.into(photoView);

        // The viewer activities build the photo's context menu.
        getActivity().registerForContextMenu(photoView);
        return root;
    }

    /**
     * Shows or hides the caption, with a short fade when animated. The state is kept in the
     * arguments so a recreated fragment keeps it; before the view exists only the state is set.
     */
    public void setCaptionsVisible(boolean visible, boolean animated) {
        Bundle args = getArguments();
        // Recorded even without a view, so the next onCreateView shows the new state.
        if (args != null) args.putBoolean(ARG_CAPTIONS_VISIBLE, visible);
        if (captionView == null) return;

        final View caption = captionView;
        // Cancels a running fade first, so its end action cannot hide a caption that is being
        // shown now.
        caption.animate().cancel();
        if (!animated) {
            // Resets any alpha left part-way by a cancelled fade.
            caption.setAlpha(1f);
            caption.setVisibility(visible ? View.VISIBLE : View.GONE);
        } else if (visible) {
            // A caption that is still visible fades up from its current alpha instead of jumping
            // to 0.
            if (caption.getVisibility() != View.VISIBLE) {
                caption.setAlpha(0f);
                caption.setVisibility(View.VISIBLE);
            }
            caption.animate().alpha(1f).setDuration(FADE_MILLIS);
        } else {
            // The end action does not run if a later call cancels the fade.
            caption.animate().alpha(0f).setDuration(FADE_MILLIS).withEndAction(new Runnable() {
                @Override
                public void run() {
                    caption.setVisibility(View.GONE);
                    caption.setAlpha(1f);
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Once cleared, setCaptionsVisible only records the state until a new view exists.
        captionView = null;
    }
}
