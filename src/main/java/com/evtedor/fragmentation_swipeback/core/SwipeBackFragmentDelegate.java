/*
 * Wraps a fragment's page in a SwipeBackLayout and keeps that layout in step with the fragment:
 * onCreate builds it, attachToSwipeBack puts the page inside and returns the layout as the
 * fragment's view, hiding resets a drag and onDestroyView empties it.
 */
package com.evtedor.fragmentation_swipeback.core;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.evtedor.fragmentation.SwipeBackLayout;

/**
 * The swipe-back side of a SwipeBackFragmentHost fragment: the layout that wraps its page and follows its lifecycle.
 */
public class SwipeBackFragmentDelegate {
    /**
     * The page below starts half a width to the left when a drag begins.
     */
    private static final float PARALLAX_OFFSET = 0.5f;
    private final Fragment fragment;
    private SwipeBackLayout swipeBackLayout;

    public SwipeBackFragmentDelegate(SwipeBackFragmentHost host) {
        fragment = (Fragment) host;
    }

    public void onCreate(Bundle savedInstanceState) {
        // The layout exists only from onCreate on; methods that call into it fail with a
        // NullPointerException before.
        swipeBackLayout = new SwipeBackLayout(fragment.requireContext());
        swipeBackLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The page gets the window background when it has none, so the page below does not show through it.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // When the layout is the fragment's view, the background goes on the wrapped page, its
        // first child.
        View page = view == swipeBackLayout ? swipeBackLayout.getChildAt(0) : view;
        if (page != null && page.getBackground() == null) {
            TypedArray a = fragment.requireContext().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
            page.setBackground(a.getDrawable(0));
            a.recycle();
        }
    }

    public View attachToSwipeBack(View view) {
        swipeBackLayout.attachToFragment(fragment, view);
        return swipeBackLayout;
    }

    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            swipeBackLayout.reset();
        }
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }

    public void setSwipeBackEnable(boolean enable) {
        swipeBackLayout.setEnableGesture(enable);
    }

    public void applyParallaxOffset() {
        swipeBackLayout.setParallaxOffset(PARALLAX_OFFSET);
    }

    public void onDestroyView() {
        swipeBackLayout.reset();
        // Emptied so the next view created for the same fragment can be attached to the same
        // layout again.
        swipeBackLayout.removeAllViews();
    }
}
