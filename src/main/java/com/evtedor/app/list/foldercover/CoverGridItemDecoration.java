/*
 * Sets the spacing around each child of a RecyclerView that uses a GridLayoutManager with four
 * spans. An item that fills the whole row gets a left inset worked out from two dimension
 * resources and a bottom gap of coverGap. A single-span item shares itemOuterSpacing across its
 * row and gets itemBottomSpacing below it. If the layout manager or the child's layout params are
 * not the grid types, outRect is left as passed in.
 */
package com.evtedor.app.list.foldercover;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.list.ListResources;

public final class CoverGridItemDecoration extends RecyclerView.ItemDecoration {

    public static IMoss mossHandle;

    private int itemBottomSpacing;
    private int itemOuterSpacing;
    private int spanCount;
    private int coverTop;
    private int coverBottom;
    private int coverGap;

    public CoverGridItemDecoration(int itemOuterSpacing, int itemBottomSpacing, int coverTop, int coverBottom, int coverGap) {
        this.itemOuterSpacing = itemOuterSpacing;
        this.itemBottomSpacing = itemBottomSpacing;
        // The span count is fixed at 4 rather than read from the layout manager. getSpanSize is
        // compared with it to find full-row items, and it divides itemOuterSpacing for the other
        // items.
        this.spanCount = 4;
        this.coverTop = coverTop;
        this.coverBottom = coverBottom;
        this.coverGap = coverGap;
    }

    @Override
    public final void getItemOffsets(@NonNull Rect outRect, @NonNull View view, RecyclerView parent, @NonNull RecyclerView.State state) {
        // When MossProxy.iS returns true, MossProxy.aD handles the whole call and none of the
        // offset logic below runs.
        if (MossProxy.iS(new Object[]{outRect, view, parent, state}, this, mossHandle, false, 3061, new Class[]{Rect.class, View.class, RecyclerView.class, RecyclerView.State.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{outRect, view, parent, state}, this, mossHandle, false, 3061, new Class[]{Rect.class, View.class, RecyclerView.class, RecyclerView.State.class}, Void.TYPE);
        } else if (parent.getLayoutManager() instanceof GridLayoutManager && (view.getLayoutParams() instanceof GridLayoutManager.LayoutParams)) {
            GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            // items spanning the whole row
            if (layoutParams.getSpanSize() == this.spanCount) {
                // The net left inset is ListCoverMarginHorizontal minus
                // ListCoverRvPaddingHorizontal.
                outRect.left = view.getResources().getDimensionPixelSize(ListResources.dimen.ListCoverMarginHorizontal) - view.getResources().getDimensionPixelSize(ListResources.dimen.ListCoverRvPaddingHorizontal);
                outRect.right = 0;
                // The top offset is zero for the first item. Otherwise it is coverBottom minus
                // itemBottomSpacing.
                outRect.top = layoutParams.getViewAdapterPosition() != 0 ? this.coverBottom - this.itemBottomSpacing : 0;
                outRect.bottom = this.coverGap;
                return;
            }
            int spanIndex = layoutParams.getSpanIndex();
            // With itemOuterSpacing 40 and 4 spans, spans 0 to 3 get left 0, 10, 20, 30 and right
            // 30, 20, 10, 0. Each item loses 30 in total, neighbours end up 40 apart, and the
            // outer edges stay at 0. Integer division rounds down when 40 does not divide evenly.
            outRect.left = (this.itemOuterSpacing * spanIndex) / this.spanCount;
            outRect.right = this.itemOuterSpacing - (((spanIndex + 1) * this.itemOuterSpacing) / this.spanCount);
            outRect.top = 0;
            outRect.bottom = this.itemBottomSpacing;
        }
    }
}
