package com.evtedor.fragmentation_swipeback.core;

import android.view.View;

import com.evtedor.fragmentation.SwipeBackLayout;

/**
 * A fragment whose page can be swiped away; it hands its lifecycle to a SwipeBackFragmentDelegate.
 */
public interface SwipeBackFragmentHost {
    View attachSwipeLayer(View view);

    SwipeBackLayout getSwipeBackLayout();

    void setSwipeBackEnabled(boolean enabled);
}
