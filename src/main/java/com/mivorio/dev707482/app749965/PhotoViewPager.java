/*
 * A ViewPager whose pages are PhotoViewerFragment instances. It exposes the current page's
 * PhotoView and keeps touch interception going when the superclass throws
 * IllegalArgumentException.
 */
package com.mivorio.dev707482.app749965;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.chrisbanes.photoview.PhotoView;

import java.lang.ref.WeakReference;

public class PhotoViewPager extends ViewPager {
    WeakReference<PhotoView> imageViewRef = null;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The first call asks the adapter for the fragment at the current item and, if that fragment's
     * photoView exists, keeps a weak reference to it. Later calls return that reference, which
     * yields null once the view is garbage-collected.
     */
    public PhotoView getCurrentImageView() {
        if (imageViewRef == null) {
            PhotoViewerFragment frag = (PhotoViewerFragment)getAdapter().instantiateItem(this,getCurrentItem());
            if (frag.photoView != null) {
                imageViewRef = new WeakReference<>(frag.photoView);
            }
        }

        if (imageViewRef != null) {
            return imageViewRef.get();
        } else {
            return null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean retVal = false;
        try {
            // An IllegalArgumentException from the superclass is swallowed and the event is not
            // intercepted, so the children still receive it.
            retVal = super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // ignored
        }
        return retVal;
    }
}
