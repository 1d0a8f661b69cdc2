/*
 * A WebView that takes part in support-library nested scrolling, so a vertical drag can be shared
 * with a scrolling parent. The NestedScrollingChild methods are passed to a
 * NestedScrollingChildHelper. onTouchEvent offers each drag to the parent before and after the
 * WebView scrolls itself. mScrollOffset adds up how far the view moved in its window during one
 * gesture and is reset on every ACTION_DOWN.
 */
package com.mivorio.dev707482.app749965;

import android.content.Context;
import android.support.v4.view.NestedScrollingChild;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

public class NestedScrollWebView extends WebView implements NestedScrollingChild {
    public final static String TAG = NestedScrollWebView.class.getSimpleName();

    /**
     * The last finger y position, corrected for window shifts so the next move computes the right
     * delta.
     */
    private int mLastMotionY;
    private int mScrollOffset;

    /**
     * Reused output arrays. Index 1 holds the vertical value filled in by the helper.
     */
    private final int mOffsetInWindow[] = new int[2];
    private final int mScrollConsumed[] = new int[2];

    private android.support.v4.view.NestedScrollingChildHelper mChildHelper;

    public NestedScrollWebView(Context context) {
        super(context);
        initChildHelper();
    }

    public NestedScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initChildHelper();
    }

    public NestedScrollWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initChildHelper();
    }

    private void initChildHelper() {
        mChildHelper = new android.support.v4.view.NestedScrollingChildHelper(this);
        // Scroll is internal to this view so we use it as an entire child using self as a target
        setNestedScrollingEnabled(true);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX,
                                       float velocityY, boolean consumed) {
        return mChildHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX,
                                          float velocityY) {
        return mChildHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy,
            int[] consumed, int[] offsetInWindow) {
        return mChildHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }


    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed,
                                        int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return mChildHelper.dispatchNestedScroll(dxConsumed, dyConsumed,
                dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return mChildHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return mChildHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean retVal = false;
        // The copy is taken before the original is shifted. Only ACTION_MOVE passes the copy to
        // the WebView, and the copy is recycled at the end.
        MotionEvent trackedEvent = MotionEvent.obtain(event);

        final int action = event.getActionMasked();

        if (action == MotionEvent.ACTION_DOWN) {
            mScrollOffset = 0;
        }

        final int y = (int) event.getY();
        event.offsetLocation(0, mScrollOffset);

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                mLastMotionY = y;

                // start NestedScroll
                startNestedScroll(View.SCROLL_AXIS_VERTICAL);

                retVal = super.onTouchEvent(event);
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // end NestedScroll
                stopNestedScroll();

                retVal = super.onTouchEvent(event);
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // Finger movement upward gives a positive delta. For example, y going from 500 to
                // 480 gives 20.
                int deltaY = mLastMotionY - y;

                // NestedPreScroll
                if (dispatchNestedPreScroll(0, deltaY, mScrollConsumed, mOffsetInWindow)) {
                    deltaY -= mScrollConsumed[1];
                    trackedEvent.offsetLocation(0, mOffsetInWindow[1]);
                    mScrollOffset += mOffsetInWindow[1];
                }

                final int oldY = getScrollY();
                mLastMotionY = y - mOffsetInWindow[1];
                // Scrolling is clamped at the top. For example, oldY 5 with deltaY -12 gives
                // newScrollY 0, 5 consumed upward (-5), and -7 left over for the parent.
                final int newScrollY = Math.max(0, oldY + deltaY);
                final int dyConsumed = newScrollY - oldY;
                final int dyUnconsumed = deltaY - dyConsumed;

                // NestedScroll
                if (this.dispatchNestedScroll(0, dyConsumed, 0, dyUnconsumed, mOffsetInWindow)) {
                    mLastMotionY -= mOffsetInWindow[1];
                    trackedEvent.offsetLocation(0, mOffsetInWindow[1]);
                    mScrollOffset += mOffsetInWindow[1];
                }

                retVal = super.onTouchEvent(trackedEvent);
                break;
            }
        }
        trackedEvent.recycle();   // recycle our copy of the events

        return retVal;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        mChildHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return mChildHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        mChildHelper.stopNestedScroll();
    }

}
