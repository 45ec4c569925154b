/*
 * Caps the measured width and height of a host view at maximums that are read from the
 * MaxSizeLayout XML attributes or set in code. The host is expected to pass its incoming measure
 * specs through measureWidth and measureHeight before measuring. A maximum of -1 means no cap, and
 * each dimension's cap can also be switched off on its own. Setters call requestLayout only when a
 * value actually changes.
 */
package com.evtedor.app.widgets;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

public final class MaxSizeHelper {
    /**
     * A value of -1 means unlimited, because the measure methods apply a cap only when it is at
     * least 0.
     */
    private int     maxWidth      = -1;
    private int     maxHeight     = -1;
    private boolean widthLimited  = true;
    private boolean heightLimited = true;

    private View    view;

    MaxSizeHelper(View view, AttributeSet attrs) {
        this.view = view;

        if (attrs != null) {
            TypedArray ta = view.getContext().obtainStyledAttributes(attrs, R.styleable.MaxSizeLayout);
            // If the attribute is absent, the value falls back to -1, so that dimension stays
            // uncapped.
            maxWidth = ta.getDimensionPixelSize(R.styleable.MaxSizeLayout_maxWidth, -1);
            maxHeight = ta.getDimensionPixelSize(R.styleable.MaxSizeLayout_maxHeight, -1);
            ta.recycle();
        }
    }

    final int getMaxWidth() {
        return maxWidth;
    }

    final int getMaxHeight() {
        return maxHeight;
    }

    /**
     * Comparing with the current value first avoids a layout pass when nothing changes.
     */
    final void setMaxWidth(int maxWidth) {
        if (this.maxWidth != maxWidth) {
            this.maxWidth = maxWidth;
            view.requestLayout();
        }
    }

    final void setMaxHeight(int maxHeight) {
        if (this.maxHeight != maxHeight) {
            this.maxHeight = maxHeight;
            view.requestLayout();
        }
    }

    final void setWidthLimited(boolean limited) {
        if (this.widthLimited != limited) {
            this.widthLimited = limited;
            view.requestLayout();
        }
    }

    final void setHeightLimited(boolean limited) {
        if (this.heightLimited != limited) {
            this.heightLimited = limited;
            view.requestLayout();
        }
    }

    /**
     * If the width cap is switched off or the maximum is negative, the spec is returned untouched
     * whatever its mode.
     */
    final int measureWidth(int measureSpec) {
        // The incoming spec is kept when it is already within the maximum. With a max of 300,
        // an EXACTLY 500 spec becomes AT_MOST 300 and an AT_MOST 200 spec is kept.
        return widthLimited && maxWidth >= 0 && (View.MeasureSpec.getMode(measureSpec) == View.MeasureSpec.UNSPECIFIED
                || View.MeasureSpec.getSize(measureSpec) > maxWidth)
                ? View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST) : measureSpec;
    }

    /**
     * Follows the same rule as width; an UNSPECIFIED spec with a maximum of 400 always becomes
     * AT_MOST 400, even though its own size is ignored.
     */
    final int measureHeight(int measureSpec) {
        return heightLimited && maxHeight >= 0 && (View.MeasureSpec.getMode(measureSpec) == View.MeasureSpec.UNSPECIFIED
                || View.MeasureSpec.getSize(measureSpec) > maxHeight)
                ? View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST) : measureSpec;
    }
}
