/*
 * A mutable page description, built by chained setters on an instance from newInstance; its fields
 * are public so the guide code reads them directly. Highlights keep the order they are added in,
 * each pairing a rectangle and a shape with an optional GuideConfig.
 */
package com.evtedor.app.guide.model;

import android.graphics.RectF;

import androidx.annotation.LayoutRes;

import java.util.ArrayList;
import java.util.List;

/** One page of a guide: a mask colour, highlights cut out of it, or a whole layout over it. */
public final class GuideParams {
    /** A rectangle on screen (px) left clear of the mask. */
    public static final class Highlight {
        public final RectF rect;
        public final GuideShape.Shape shape;
        public final GuideConfig config;

        /**
         * Package-private: highlights are made only through addHighlight.
         */
        Highlight(RectF rect, GuideShape.Shape shape, GuideConfig config) {
            this.rect = rect;
            this.shape = shape;
            this.config = config;
        }
    }

    public final List<Highlight> highlights = new ArrayList<>();
    /**
     * The default mask is black with alpha 0xB3, which is 179 of 255, about 70% opaque.
     */
    public int backgroundColor = 0xB3000000;
    public boolean everywhereCancelable = true;
    @LayoutRes
    public int layoutRes;
    /**
     * Starts as an empty array rather than null, so a page without a layout can still be looped
     * over.
     */
    public int[] dismissIds = new int[0];

    public static GuideParams newInstance() {
        return new GuideParams();
    }

    public GuideParams addHighlight(RectF rect, GuideShape.Shape shape, GuideConfig config) {
        highlights.add(new Highlight(rect, shape, config));
        return this;
    }

    public GuideParams setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public GuideParams setEverywhereCancelable(boolean cancelable) {
        everywhereCancelable = cancelable;
        return this;
    }

    /** A layout over the whole mask; a tap on any of the given views moves on. */
    public GuideParams setLayoutRes(@LayoutRes int layout, int... dismissIds) {
        layoutRes = layout;
        this.dismissIds = dismissIds;
        return this;
    }
}
