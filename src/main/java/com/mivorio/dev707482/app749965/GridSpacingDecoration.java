package com.mivorio.dev707482.app749965;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spaces the cells of the thumbnail grid evenly: 1dp on each side of every cell.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public GridSpacingDecoration(Context context) {
        // 1dp in pixels for this display, never less than one pixel.
        spacing = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every side gets the same gap, so neighbouring cells sit 2dp apart and the outer cells
        // 1dp from the edge.
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
