/*
 * Stand-in for skin-support (skin.support, not served by any registry): an image view that sets
 * its background and image resources again on applySkin. Only the members the app calls.
 */
package skin.support.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

/**
 * This stub does not override setBackgroundResource as skin-support's view does, so a background
 * set in code is not recorded, and applySkin puts back the XML one if there is one.
 */
public class SkinCompatImageView extends AppCompatImageView implements SkinCompatSupportable {
    private static final int[] ATTRS = {android.R.attr.src};

    private final SkinCompatBackgroundHelper backgroundHelper;
    private int srcResId = SkinCompatHelper.INVALID_ID;

    public SkinCompatImageView(Context context) {
        this(context, null);
    }

    public SkinCompatImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinCompatImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        backgroundHelper = new SkinCompatBackgroundHelper(this);
        backgroundHelper.loadFromAttributes(attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS, defStyleAttr, 0);
        try {
            srcResId = SkinCompatHelper.checkResourceId(a.getResourceId(0, SkinCompatHelper.INVALID_ID));
        } finally {
            a.recycle();
        }
    }

    @Override
    public void setImageResource(int resId) {
        srcResId = SkinCompatHelper.checkResourceId(resId);
        super.setImageResource(resId);
    }

    @Override
    public void applySkin() {
        if (backgroundHelper != null) {
            backgroundHelper.applySkin();
        }
        if (srcResId != SkinCompatHelper.INVALID_ID) {
            setImageDrawable(ContextCompat.getDrawable(getContext(), srcResId));
        }
    }
}
