/*
 * A LinearLayout whose divider drawable follows the active skin. The constructor reads
 * android:divider from the layout attributes and the default style, and updateDivider loads it
 * then and again each time applySkin runs. A zero id or a null drawable leaves the current divider
 * as it is.
 */
package com.evtedor.app.widgets.skin;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import skin.support.content.res.SkinCompatVectorResources;
import skin.support.widget.SkinCompatHelper;
import skin.support.widget.SkinCompatLinearLayout;

public class SkinLinearLayout extends SkinCompatLinearLayout {

    private static final int[] DIVIDER_ATTRS = {android.R.attr.divider};

    /**
     * Zero means no divider; it stays zero unless the divider attribute has a value.
     */
    private int dividerResId = 0;

    public SkinLinearLayout(Context context) {
        this(context, null);
    }

    public SkinLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing defStyleAttr lets a divider set through the theme style be found as well as one
        // in the layout XML; the TypedArray is recycled once the id has been read.
        TypedArray a = context.obtainStyledAttributes(attrs, DIVIDER_ATTRS,defStyleAttr, 0);
        if (a.hasValue(0)) {
            dividerResId = a.getResourceId(0, 0);
        }
        a.recycle();
        updateDivider();
    }



    private void updateDivider() {
        // The id is replaced by the result of SkinCompatHelper.checkResourceId before loading.
        dividerResId = SkinCompatHelper.checkResourceId(dividerResId);
        if (dividerResId != 0) {
            Drawable divider = SkinCompatVectorResources.getDrawableCompat(getContext(), dividerResId);
            if (divider != null) {
                setDividerDrawable(divider);
            }
        }
    }

    @Override
    public final void applySkin() {
        super.applySkin();
        updateDivider();
    }
}
