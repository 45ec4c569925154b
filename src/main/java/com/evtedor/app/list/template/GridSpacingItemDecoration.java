package com.evtedor.app.list.template;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;

/**
 * Splits the gap between the two columns in half and puts half above and below each cell. All
 * halves use integer division, so an odd spacing loses 1: 15 gives 7.
 */
public final class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public GridSpacingItemDecoration(int spacing){
        this.spacing = spacing;
    }

    @Override
    public final void getItemOffsets(@NotNull Rect outRect, @NotNull View view, RecyclerView parent, @NotNull RecyclerView.State state) {
        if (view.getLayoutParams() instanceof GridLayoutManager.LayoutParams) {
            GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams)view.getLayoutParams();
            if (layoutParams.getSpanSize() != 2) {     //标题头
                // An even span index puts the half-gap on the right and an odd one puts it on the left.
                // With spacing 16 the cards end up 8 + 8 = 16 apart, with 0 at the outer edges.
                if(layoutParams.getSpanIndex() % 2 == 0){
                    outRect.left = 0;
                    outRect.right = spacing/2;
                }else {
                    outRect.right = 0;
                    outRect.left = spacing/2;
                }
            }
            // This applies to every cell, title rows included. With spacing 16 each cell gets 8
            // above and 8 below, so rows sit 16 apart.
            outRect.bottom = spacing/2;
            outRect.top = spacing/2;
        }
    }
}
