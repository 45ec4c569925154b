/*
 * The press feedback comes entirely from setPressed, which the framework calls as a touch starts
 * and ends.
 */
package com.evtedor.app.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A clickable row that shows a press by dropping to 80% opacity.
 */
public class Alpha8ClickLayout extends LinearLayout {
    private static final float PRESSED_ALPHA = 0.8f;

    public Alpha8ClickLayout(Context context) {
        this(context, null);
    }

    public Alpha8ClickLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Alpha8ClickLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Made clickable here so that touches set the pressed state even when no click listener is
        // attached.
        setClickable(true);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // On release the alpha goes back to exactly 1, which also replaces any alpha set on the
        // view elsewhere.
        setAlpha(pressed ? PRESSED_ALPHA : 1f);
    }
}
