/*
 * Stand-in for skin-support (skin.support, not served by any registry): remembers a view's
 * background resource and sets it again on applySkin. Only the members the app calls.
 */
package skin.support.widget;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

public class SkinCompatBackgroundHelper {
    private static final int[] ATTRS = {android.R.attr.background};

    private final View view;
    private int backgroundResId = SkinCompatHelper.INVALID_ID;

    public SkinCompatBackgroundHelper(View view) {
        this.view = view;
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray a = view.getContext().obtainStyledAttributes(attrs, ATTRS, Math.max(defStyleAttr, 0), 0);
        try {
            backgroundResId = SkinCompatHelper.checkResourceId(a.getResourceId(0, SkinCompatHelper.INVALID_ID));
        } finally {
            a.recycle();
        }
        applySkin();
    }

    public void onSetBackgroundResource(int resId) {
        backgroundResId = SkinCompatHelper.checkResourceId(resId);
        applySkin();
    }

    public void applySkin() {
        if (backgroundResId != SkinCompatHelper.INVALID_ID) {
            // The view's padding is not kept here, while skin-support's helper saves it and sets
            // it back after the new background.
            view.setBackground(ContextCompat.getDrawable(view.getContext(), backgroundResId));
        }
    }
}
