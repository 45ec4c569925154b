/*
 * Item decoration that gives every child the same fixed left and bottom offsets, passed in through
 * the constructor, and leaves the top and right offsets as RecyclerView supplies them.
 */
package com.evtedor.app.editor.plugin.export.image;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int leftSpacing;
    private int bottomSpacing;

    public SpacingItemDecoration(int left, int bottom) {
        leftSpacing = left;
        bottomSpacing = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = leftSpacing;
        outRect.bottom = bottomSpacing;
    }
}
