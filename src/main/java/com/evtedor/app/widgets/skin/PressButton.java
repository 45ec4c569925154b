/*
 * Button that dims itself while pressed by switching its whole-view alpha between two
 * attribute-configurable values.
 */
package com.evtedor.app.widgets.skin;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.evtedor.app.widgets.ResourceIds;

public class PressButton extends AppCompatButton {
    private float defaultAlpha = 1f;
    /**
     * Default values stay in use when the corresponding attribute is absent.
     */
    private float pressAlpha = 0.6f;

    public PressButton(Context context) {
        this(context, null);
    }

    public PressButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.StyleableIds.PressButton, defStyleAttr, 0);
        pressAlpha = a.getFloat(ResourceIds.StyleableIds.PressButton_btn_press_alpha, pressAlpha);
        defaultAlpha = a.getFloat(ResourceIds.StyleableIds.PressButton_btn_default_alpha, defaultAlpha);
        a.recycle();
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (pressed) {
            setAlpha(pressAlpha);
        } else {
            setAlpha(defaultAlpha);
        }
    }
}
