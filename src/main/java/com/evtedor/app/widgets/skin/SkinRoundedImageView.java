/*
 * A RoundedImageView that takes part in skin switching: a SkinCompatBackgroundHelper made in the
 * constructor loads the background attributes from the XML, and applySkin hands each skin change
 * to that helper.
 */
package com.evtedor.app.widgets.skin;

import android.content.Context;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;

import skin.support.widget.SkinCompatBackgroundHelper;
import skin.support.widget.SkinCompatSupportable;

public class SkinRoundedImageView extends RoundedImageView implements SkinCompatSupportable {

    private SkinCompatBackgroundHelper skinHelper;

    public SkinRoundedImageView(Context context) {
        this(context, null);
    }

    public SkinRoundedImageView(Context context, AttributeSet attrs) {
        // The value -1 is passed on as defStyleAttr both to the superclass and to the helper's
        // attribute loading.
        this(context, attrs, -1);
    }

    public SkinRoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        skinHelper = new SkinCompatBackgroundHelper(this);
        skinHelper.loadFromAttributes(attrs, defStyleAttr);
    }

    @Override
    public final void applySkin() {
        // Null while the super constructor runs, so a call to applySkin() from there must be ignored.
        if (skinHelper != null) {
            skinHelper.applySkin();
        }
    }
}
