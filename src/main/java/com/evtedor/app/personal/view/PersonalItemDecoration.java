/*
 * Sets item spacing for the personalization grid: adapter position 0 is the header with wide side
 * margins, and positions 1 to 6 form three rows of two cards.
 */
package com.evtedor.app.personal.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evtedor.app.util.AppLogger;

public final class PersonalItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;

    public PersonalItemDecoration(int spacing) {
        this.spacing = spacing;
        this.spanCount = 6;
    }

    @Override
    public final void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
            @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        final int position = parent.getChildAdapterPosition(view);
        AppLogger.logDebug("PersonalItemDecoration", "getItemOffsets: " + position);
        // With spacing 10px the header gets 50px on each side and 30px below it.
        if(position == 0) {
            outRect.bottom = spacing * 3;
            outRect.left = spacing * 5;
            outRect.right = spacing * 5;
            return;
        }
        // Odd positions (1, 3, 5) are the left column, so they get the wide outer margin on the
        // left; even positions mirror this on the right.
        if((position + 1) % 2 == 0) {
            outRect.left = spacing * 5;
            outRect.right = spacing;
        } else {
            outRect.right = spacing * 5;
            outRect.left = spacing;
        }

        // 第一行的顶部间距
        if(position == 1 || position == 2) {
            outRect.top = 0;
        } else {
            outRect.top = spacing * 2;
        }

        // 尾部间距
        if(position == this.spanCount - 1 || position == this.spanCount) {
            outRect.bottom = spacing * 12;
        }
    }
}
