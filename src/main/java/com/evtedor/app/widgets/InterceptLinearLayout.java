/*
 * LinearLayout that takes every touch gesture away from its children by always returning true from
 * onInterceptTouchEvent, so the layout's own onTouchEvent handles the gesture instead. The shorter
 * constructors pass null attributes and zero styles down to the four-argument super constructor.
 */
package com.evtedor.app.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * 拦截所有触摸事件，交由自身处理
 */
public class InterceptLinearLayout extends LinearLayout {

    public InterceptLinearLayout(Context context) {
        this(context, null);
    }

    public InterceptLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InterceptLinearLayout(Context context, @Nullable AttributeSet attrs,
                                 int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public InterceptLinearLayout(Context context, AttributeSet attrs, int defStyleAttr,
                                 int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // This returns true even for ACTION_DOWN, so children never get the start of a gesture.
        return true;
    }
}
