/*
 * An immutable bundle of a highlight's optional extras, put together through the nested Builder:
 * each setter stores one value and build copies all three into final fields. Any extra never set
 * stays null.
 */
package com.evtedor.app.guide.model;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.View;

/** What goes with one highlight: a click action, a layout beside it and an own drawing. */
public final class GuideConfig {
    /** Draws the highlight itself instead of a plain cut-out. */
    public interface OnHighlightDrawListener {
        void onHighlightDraw(Canvas canvas, RectF rect);
    }

    public final View.OnClickListener onClickListener;
    public final RelativeGuide relativeGuide;
    public final OnHighlightDrawListener drawListener;

    /**
     * Package-private, so code outside this package gets instances only from Builder.build.
     */
    GuideConfig(Builder builder) {
        onClickListener = builder.onClickListener;
        relativeGuide = builder.relativeGuide;
        drawListener = builder.drawListener;
    }

    /**
     * A builder can be reused: every build makes a new config from the values it holds at that
     * moment, and later setter calls don't touch configs already built.
     */
    public static final class Builder {
        private View.OnClickListener onClickListener;
        private RelativeGuide relativeGuide;
        private OnHighlightDrawListener drawListener;

        public Builder setOnClickListener(View.OnClickListener listener) {
            onClickListener = listener;
            return this;
        }

        public Builder setRelativeGuide(RelativeGuide guide) {
            relativeGuide = guide;
            return this;
        }

        public Builder setOnHighlightDrawListener(OnHighlightDrawListener listener) {
            drawListener = listener;
            return this;
        }

        public GuideConfig build() {
            return new GuideConfig(this);
        }
    }
}
