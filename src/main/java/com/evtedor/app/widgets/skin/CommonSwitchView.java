/*
 * SwitchCompat whose thumb and track drawables are replaced after construction by a helper reading
 * the same style attribute.
 */
package com.evtedor.app.widgets.skin;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

public class CommonSwitchView extends SwitchCompat {

    /**
     * Field initializers run after the superclass constructor returns, so the helper exists before
     * the constructor body calls it.
     */
    private SwitchThemeHelper helper = new SwitchThemeHelper(this);

    public CommonSwitchView(Context context) {
        this(context, null);
    }

    public CommonSwitchView(Context context, AttributeSet attrs) {
        // Defaulting to the theme's switchStyle lets both the switch and the helper pick up themed
        // values.
        this(context, attrs, androidx.appcompat.R.attr.switchStyle);
    }

    public CommonSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        helper.applyAttributes(attrs, defStyleAttr);
    }

}
