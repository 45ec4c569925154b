/*
 * The size limits live in a MaxSizeHelper, which reads the attributes once in the constructor.
 * Every measure pass sends both incoming specs through the helper before FrameLayout measures
 * itself and its children.
 */
package com.evtedor.app.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that grows no larger than its maxWidth and maxHeight (MaxSizeLayout attributes or
 * the setters).
 */
public class MaxSizeFrameLayout extends FrameLayout {
    private final MaxSizeHelper helper;

    public MaxSizeFrameLayout(Context context) {
        this(context, null);
    }

    public MaxSizeFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxSizeFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The helper is built after super has run, and the one-argument constructor passes it null
        // attrs.
        helper = new MaxSizeHelper(this, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Because the specs are changed before super.onMeasure, the children are measured against
        // the limited size as well, not only this layout.
        super.onMeasure(helper.measureWidth(widthMeasureSpec), helper.measureHeight(heightMeasureSpec));
    }

    public int getViewMaxWidth() {
        return helper.getMaxWidth();
    }

    /**
     * The setters only hand the value to the helper, and it applies on a measure pass.
     */
    public void setViewMaxWidth(int maxWidth) {
        helper.setMaxWidth(maxWidth);
    }

    public int getViewMaxHeight() {
        return helper.getMaxHeight();
    }

    public void setViewMaxHeight(int maxHeight) {
        helper.setMaxHeight(maxHeight);
    }
}
