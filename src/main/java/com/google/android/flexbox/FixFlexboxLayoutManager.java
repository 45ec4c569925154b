package com.google.android.flexbox;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * FlexboxLayoutManager that accepts item views whose layout params come from another layout
 * (RecyclerView hands those in on reuse), by converting them to flexbox params.
 */
public class FixFlexboxLayoutManager extends FlexboxLayoutManager {
    public FixFlexboxLayoutManager(Context context) {
        super(context);
    }

    public FixFlexboxLayoutManager(Context context, int flexDirection, int flexWrap) {
        super(context, flexDirection, flexWrap);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        if (lp instanceof RecyclerView.LayoutParams) {
            return new LayoutParams((RecyclerView.LayoutParams) lp);
        } else if (lp instanceof ViewGroup.MarginLayoutParams) {
            return new LayoutParams((ViewGroup.MarginLayoutParams) lp);
        }
        return new LayoutParams(lp);
    }
}
