package com.evtedor.app.widgets.skin;

import android.content.Context;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;

import skin.support.h.b_2;
import skin.support.h.y;

public class SkinRoundedImageView extends RoundedImageView implements y {

    private b_2 skinHelper;

    public SkinRoundedImageView(Context context) {
        this(context, null);
    }

    public SkinRoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SkinRoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The helper is created after the super constructor returns.
        skinHelper = new b_2(this);
        skinHelper.a(attrs, defStyleAttr);
    }

    @Override
    public final void b() {
        // Null while the super constructor runs, so a call to b() from there must be ignored.
        if (skinHelper != null) {
            skinHelper.a();
        }
    }
}
