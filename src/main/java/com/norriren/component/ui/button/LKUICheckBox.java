/*
 * Check box that draws its own square indicator instead of the platform button. Construction reads
 * the radio attribute and strips the button drawable and background. Measurement turns
 * wrap_content into an 18dp box plus padding. Each layout that changes the bounds loads either the
 * radio drawable or the check-box drawable, sizes it to the smaller inner side and sets it as the
 * left compound drawable. The radio flag is only read in onLayout, so setRadio takes effect on the
 * next layout whose bounds change.
 */
package com.norriren.component.ui.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.norriren.component.ui.res.ResourceIds;
import com.norriren.component.ui.util.DensityUtils;
import com.norriren.component.ui.util.ScreenUtils;

public class LKUICheckBox extends AppCompatCheckBox {

    /**
     * Indicator loaded in onLayout and replaced each time the bounds change.
     */
    private Drawable drawable;
    /**
     * Selects the radio drawable over the check-box drawable; the radio XML attribute overrides
     * the false default when attributes are given.
     */
    private boolean radio = false;

    public LKUICheckBox(@NonNull Context context) {
        super(context);
        initAttributes(null);
    }

    public LKUICheckBox(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public LKUICheckBox(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            // Wrap_content in either direction becomes an exact size of padding plus 18dp; for
            // example 4dp padding on each side gives 26dp. Match_parent and fixed sizes pass
            // through unchanged.
            int defaultBorderWidth = (int)DensityUtils.dpToPx(getContext(), 18);
            if (lp.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                int width = getPaddingLeft() + defaultBorderWidth + getPaddingRight();
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
            if (lp.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                int height = getPaddingTop()  + defaultBorderWidth + getPaddingBottom();
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only a bounds change reloads the drawable, so calling setRadio without new bounds keeps
        // the old indicator.
        if (changed) {
            if (radio) {
                drawable = ScreenUtils.getDrawable(getContext(), ResourceIds.Drawables.lkui_radio_button_bg);
            } else {
                drawable = ScreenUtils.getDrawable(getContext(), ResourceIds.Drawables.lkui_check_box_bg);
            }
            // Falls back to 18dp when there are no layout params; otherwise the square side is the
            // smaller inner dimension, e.g. a 26dp by 40dp view with 4dp padding all round gives
            // min(18, 32) = 18dp.
            int defaultBoder = (int)DensityUtils.dpToPx(getContext(), 18);
            if (getLayoutParams() != null) {
               int width = getWidth() - getPaddingRight() - getPaddingLeft();
               int height = getHeight() - getPaddingTop() - getPaddingBottom();
                defaultBoder = Math.min(width,height);
            }
            // Bounds must be set first, because setCompoundDrawables uses the drawable's existing
            // bounds.
            drawable.setBounds(0, 0, defaultBoder, defaultBoder);
            setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * Stores the flag only; the indicator switches on the next onLayout with changed set.
     */
    public void setRadio(boolean radio) {
        this.radio = radio;
    }

    private void initAttributes(AttributeSet attrs) {
        // Runs from every constructor after super; null attrs leave radio false.
        TypedArray ta = attrs == null ?
                null :
                getContext().obtainStyledAttributes(attrs, ResourceIds.Styleables.LKUICheckBox);
        if (ta != null) {
            radio = ta.getBoolean(ResourceIds.Styleables.LKUICheckBox_radio, radio);
            ta.recycle();
        }
        // Removes the platform indicator and background, so the compound drawable from onLayout is
        // the only visual.
        setButtonDrawable(null);
        setBackground(null);
    }
}
