/*
 * Base for a placed guide layout: the layout id and gravity are fixed at construction, and both
 * hooks do nothing until a subclass overrides them.
 */
package com.evtedor.app.guide.model;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

/**
 * A layout shown next to a highlight, on the side its gravity names. Subclasses bind the inflated
 * view and may move it.
 */
public class RelativeGuide {
    /** Where the guide layout goes within the mask, in px from the mask's edges. */
    public static class MarginInfo {
        /**
         * All fields are public and mutable and start at 0, so an offsetMargin override moves the
         * layout by writing them in place.
         */
        public int leftMargin;
        public int topMargin;
        public int rightMargin;
        public int bottomMargin;
        public int gravity;
    }

    @LayoutRes
    public final int layout;
    public final int gravity;

    public RelativeGuide(@LayoutRes int layout, int gravity) {
        this.layout = layout;
        this.gravity = gravity;
    }

    /** Called once the layout is inflated, before it is placed. */
    public void onLayoutInflated(View view) {
    }

    /** Called with the computed placement; change it to move the layout. */
    public void offsetMargin(MarginInfo marginInfo, ViewGroup parent, View view) {
    }
}
