/*
 * On the first draw with a hardware-accelerated canvas, records the largest bitmap width and
 * height that the canvas supports into TextureLimits. The constructors turn drawing on only so
 * onDraw runs. Afterwards setWillNotDraw(true) stops later draws from measuring again, and on
 * software canvases or below API 14 nothing is stored.
 */
package com.mivorio.dev707482.app749965;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MaxTextureSizeLinearLayout extends LinearLayout {
    public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs, int defStyle) {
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
        setWillNotDraw(true);
    }
}
