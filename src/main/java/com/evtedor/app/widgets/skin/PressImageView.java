/*
 * Image view that dims only its drawable while pressed by switching the image alpha between two
 * attribute-configurable integer values.
 */
package com.evtedor.app.widgets.skin;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.evtedor.app.widgets.ResourceIds;

public class PressImageView extends AppCompatImageView {
    private int defaultAlpha = 255;
    /**
     * Image alpha runs from 0 to 255; 154 out of 255 is about 0.6, which matches the float press
     * alpha used by the other pressable views.
     */
    private int pressAlpha = 154;

    public PressImageView(Context context) {
        this(context, null);
    }

    public PressImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PressImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.StyleableIds.PressImageView, defStyleAttr, 0);
        pressAlpha = a.getInteger(ResourceIds.StyleableIds.PressImageView_iv_press_alpha, pressAlpha);
        defaultAlpha = a.getInteger(ResourceIds.StyleableIds.PressImageView_iv_default_alpha, defaultAlpha);
        a.recycle();
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (pressed) {
            setImageAlpha(pressAlpha);
        } else {
            setImageAlpha(defaultAlpha);
        }
    }

}
