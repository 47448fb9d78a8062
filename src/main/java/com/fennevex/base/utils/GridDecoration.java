/*
 * Gives grid items outer padding on the sides that face the list bounds and half the gap on inner
 * sides, so two neighbours together add up to one full gap. Column and row come from the adapter
 * position alone, which assumes every item fills exactly one span.
 */
package com.fennevex.base.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.king.base.util.DensityUtils;

public class GridDecoration extends RecyclerView.ItemDecoration {

    private int space;
    private int padding;
    private Context context;
    private int spanCount;

    /**
     * Padding and space arrive in dp and are stored in pixels.
     */
    public GridDecoration(int padding, int space, int spanCount, Context context) {
        this.padding = DensityUtils.dip2px(context, padding);
        this.space = DensityUtils.dip2px(context, space);
        this.spanCount = spanCount;
        this.context = context;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int adapterPosition = parent.getChildAdapterPosition(view);
        int allCount = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        boolean StateLeft = (adapterPosition) % spanCount == 0;
        boolean StateRight = (adapterPosition + 1) % spanCount == 0;
        boolean StateTop = adapterPosition < spanCount;
        // Marks the last row. Example: 10 items with spanCount 3 gives only position 9 bottom
        // padding.
        boolean StateBottom = adapterPosition >= ((allCount - 1) / spanCount) * spanCount;
        // Example with spanCount 3: position 3 starts the second row, so it gets padding on the
        // left and half the space on the right and top, and on the bottom too unless it sits in
        // the last row.
        outRect.left = StateLeft ? padding : space / 2;
        outRect.right = StateRight ? padding : space / 2;
        outRect.top = StateTop ? padding : space / 2;
        outRect.bottom =  StateBottom ? padding : space / 2;

    }
}
