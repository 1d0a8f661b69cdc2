// A stand-in for the PhotoView library, which no package registry here serves: a plain ImageView
// without zoom, written for this project.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows a photo like an ImageView; pinch and double-tap zoom are not implemented.
 */
public class PhotoView extends ImageView {
    /**
     * The library's constructors set MATRIX scale and attach a zoom handler; these build only a
     * plain ImageView.
     */
    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
