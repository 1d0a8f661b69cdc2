/*
 * Tests two custom views. The first puts two RecyclerViews, each managed by
 * ColumnGridLayoutManager, in a vertical LinearLayout: one as wide as the screen and one half as
 * wide again. It shows that the span count leaves the constructor's 2 only once layout gives a
 * width, and is then 3 for the wider grid. The second drives NestedScrollWebView with raw touch
 * events inside RecordingParent, which logs each nested-scroll callback. The order start, pre,
 * scroll, stop and the dy values can then be compared as a single string.
 */
package com.mivorio.dev707482.app749965;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.NestedScrollingParent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ColumnGridLayoutManager and NestedScrollWebView. */
@RunWith(RobolectricTestRunner.class)
public class LayoutTest {
	@Test
	public void columnCountFollowsRecyclerViewWidthOnceLaidOut() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The screen width from DeviceCapability is the unit for both grid widths; for a 1000 px
		// screen they are 1000 and 1500.
		int screen = DeviceCapability.getScreenWidth(activity);
		LinearLayout column = new LinearLayout(activity);
		column.setOrientation(LinearLayout.VERTICAL);
		ColumnGridLayoutManager asWide = grid(activity, column, screen);
		ColumnGridLayoutManager wider = grid(activity, column, screen * 3 / 2);

		// Attached before layout, at width 0: the count waits for the layout.
		activity.setContentView(column);
		// Before layout the width is 0, and the wider grid still has the constructor's count.
		assertEquals(2, wider.getSpanCount());

		// Idling lets layout run, and the assertion confirms that the second child got its
		// requested width.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(screen * 3 / 2, column.getChildAt(1).getWidth());
		assertEquals(2, asWide.getSpanCount());
		assertEquals(3, wider.getSpanCount());

		// Attached again at the same width: the count starts again from the constructor's.
		View widerView = column.getChildAt(1);
		// Removing and re-adding the view detaches and reattaches it without changing its width.
		column.removeView(widerView);
		column.addView(widerView);
		assertEquals(3, wider.getSpanCount());
	}

	private static ColumnGridLayoutManager grid(Context context, LinearLayout parent, int width) {
		RecyclerView view = new RecyclerView(context);
		// Every grid starts at span count 2 and is 100 px tall.
		ColumnGridLayoutManager manager = new ColumnGridLayoutManager(context, 2);
		view.setLayoutManager(manager);
		parent.addView(view, new LinearLayout.LayoutParams(width, 100));
		return manager;
	}

	@Test
	public void webViewHandsVerticalDragsToNestedScrollingParent() {
		Context context = RuntimeEnvironment.getApplication();
		RecordingParent parent = new RecordingParent(context);
		NestedScrollWebView webView = new NestedScrollWebView(context);
		// At 300 by 300 px, both drags stay inside the view.
		parent.addView(webView, new FrameLayout.LayoutParams(300, 300));

		drag(webView, 200, 150); // finger up by 50: the content scrolls down
		// axes 2 is SCROLL_AXIS_VERTICAL; 200 to 150 gives dy 50, and the scroll entry logs
		// consumed plus unconsumed.
		assertEquals("[start 2, pre 50, scroll 50, stop]", parent.calls.toString());

		parent.calls.clear();
		drag(webView, 150, 200); // finger down by 50 at the top: all of it left to the parent
		assertEquals("[start 2, pre -50, scroll -50, stop]", parent.calls.toString());
		// The WebView consumes none of the downward drag, so the whole -50 reaches the parent as
		// dyUnconsumed.
		assertEquals(-50, parent.unconsumed);
	}

	private static void drag(View view, float fromY, float toY) {
		// All three events share one downTime, which marks them as a single gesture.
		long t = SystemClock.uptimeMillis();
		touch(view, t, MotionEvent.ACTION_DOWN, fromY);
		touch(view, t, MotionEvent.ACTION_MOVE, toY);
		touch(view, t, MotionEvent.ACTION_UP, toY);
	}

	private static void touch(View view, long downTime, int action, float y) {
		// x stays at 100 and metaState is 0, so only y changes between events.
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 100, y, 0);
		// Straight to onTouchEvent: under Robolectric the WebView underneath turns DOWN down, which
		// would make dispatchTouchEvent end the gesture at once.
		view.onTouchEvent(event);
		// MotionEvent.obtain takes events from a pool, so each one is recycled after use.
		event.recycle();
	}

	/** A parent that takes vertical nested scrolls and records what its child tells it. */
	static final class RecordingParent extends FrameLayout implements NestedScrollingParent {
		final List<String> calls = new ArrayList<>();
		int unconsumed;

		RecordingParent(Context context) {
			super(context);
		}

		@Override
		public boolean onStartNestedScroll(View child, View target, int axes) {
			calls.add("start " + axes);
			// Accepts only vertical scrolls; under the nested-scrolling protocol, a false here
			// means the child sends no further callbacks for the gesture.
			return (axes & View.SCROLL_AXIS_VERTICAL) != 0;
		}

		@Override
		public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
			// Leaves consumed untouched, taking none of the pre-scroll, so the child can scroll by
			// the full dy.
			calls.add("pre " + dy);
		}

		@Override
		public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
			calls.add("scroll " + (dyConsumed + dyUnconsumed));
			// Keeps only the latest unconsumed dy for the test to read.
			unconsumed = dyUnconsumed;
		}

		@Override
		public void onStopNestedScroll(View target) {
			calls.add("stop");
		}
	}
}
