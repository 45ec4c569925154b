/*
 * LinearLayout that shows its pressed state by setting alpha on each of its children, using two
 * attribute-configurable values, while the layout itself keeps its own alpha.
 */
package com.evtedor.app.widgets.skin;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.evtedor.app.widgets.ResourceIds;

public class PressLinearLayout extends LinearLayout {
    private float defaultAlpha = 1f;
    /**
     * Defaults apply when the attributes are absent: children are drawn at 1.0 normally and at 0.6
     * while pressed.
     */
    private float pressAlpha = 0.6f;

    public PressLinearLayout(Context context) {
        this(context, null);
    }

    public PressLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PressLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.StyleableIds.PressLinearLayout, defStyleAttr, 0);
        pressAlpha = a.getFloat(ResourceIds.StyleableIds.PressLinearLayout_ll_press_alpha, pressAlpha);
        defaultAlpha = a.getFloat(ResourceIds.StyleableIds.PressLinearLayout_ll_default_alpha, defaultAlpha);
        a.recycle();
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        Log.d("PressLinearLayout","setPressed: "+pressed);
        if (pressed) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setAlpha(pressAlpha);
            }
        } else {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setAlpha(defaultAlpha);
            }
        }
    }

}
