/*
 * Acts as a one-shot probe. On its first draw it records the maximum bitmap width and height of a
 * hardware-accelerated canvas into TextureLimits, then removes itself from its parent and turns
 * drawing off. The parent must be a ViewGroup, because onDraw casts getParent() to one. Below API
 * 14 or on a software canvas the view still removes itself but stores nothing.
 */
package com.mivorio.dev707482.app749965;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class MaxTextureSizeView extends View {
    public MaxTextureSizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public MaxTextureSizeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (canvas.isHardwareAccelerated()) {
                int maxWidth = canvas.getMaximumBitmapWidth();
                int maxHeight = canvas.getMaximumBitmapHeight();

                TextureLimits.maxWidth = maxWidth;
                TextureLimits.maxHeight = maxHeight;
            }
        }

        ViewGroup vg = (ViewGroup)getParent();
        vg.removeView(this);
        setWillNotDraw(true);
    }


}
