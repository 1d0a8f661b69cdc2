/*
 * Picks a grid span count so that each column comes close to the width it would have if the full
 * screen were split into the requested number of columns. The attached RecyclerView is held weakly
 * from attach to detach. On attach the count is computed, and if the view has no width yet, a
 * one-shot global layout listener computes it again after the first layout pass.
 */
package com.mivorio.dev707482.app749965;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
	/**
	 * Points at the attached view only between onAttachedToWindow and onDetachedFromWindow. While
	 * it is empty, computeColumnCount returns its argument unchanged.
	 */
	protected WeakReference<RecyclerView> recyclerView = new WeakReference<>(null);
	protected int columns;

	public ColumnGridLayoutManager(Context context, int columns) { super(context, columns); this.columns = columns; }

	/**
	 * Tries counts from defaultColumns up to defaultColumns + 8 and stops once the error grows.
	 * For example, with a 1080 screen, a 1600 view and a default of 2, the target is 540 and the
	 * errors are 260, 7 and then 140, so 3 is returned.
	 */
	protected final int computeColumnCount(int defaultColumns) {
		final int MIN_COLUMNS = defaultColumns;
		final int COLUMN_RANGE = 9;

		RecyclerView rv = recyclerView.get();
		if (rv != null) {
			if (rv.getWidth() == 0) {
				// A zero width means layout has not run yet, so the default is returned for now
				// and the listener repeats this computation once the view has a width.
				rv.getViewTreeObserver().addOnGlobalLayoutListener(new ColumnLayoutListener(rv));
			}
			else {
				Context context = rv.getContext();
				if (DeviceCapability.shouldAdaptColumns(context)) {
					int rvWidth = rv.getWidth();
					int targetWidth = DeviceCapability.getScreenWidth(context)/MIN_COLUMNS;

					// pick the column count whose column width is closest to the target width
					int error = Integer.MAX_VALUE;
					int previousError = Integer.MAX_VALUE;
					for (int i=0; i<COLUMN_RANGE; ++i) {
						int columns = MIN_COLUMNS + i;
						int columnError = Math.abs(rvWidth/columns - targetWidth);
						if (columnError < error) {
							error = columnError;
							defaultColumns = columns;
						}
						else if (columnError > previousError) {
							break;
						}
						previousError = columnError;
					}
				}
				else {
					rv.getWidth();
				}
			}
		}

		return defaultColumns;
	}

	@Override
	public void onAttachedToWindow(RecyclerView view) {
		super.onAttachedToWindow(view);
		recyclerView = new WeakReference<>(view);
		setSpanCount(computeColumnCount(columns));
	}

	@Override
	public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
		super.onDetachedFromWindow(view, recycler);
		recyclerView = new WeakReference<>(null);
	}

	protected final class ColumnLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
		private RecyclerView recyclerView;

		@Override
		public final void onGlobalLayout() {
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				//noinspection deprecation
				this.recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			} else {
				this.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}

			((GridLayoutManager)this.recyclerView.getLayoutManager()).setSpanCount(computeColumnCount(columns));
		}

		public ColumnLayoutListener(RecyclerView recyclerView) {
			this.recyclerView = recyclerView;
		}
	}
}
