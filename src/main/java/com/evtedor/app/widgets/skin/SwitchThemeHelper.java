/*
 * Replaces a SwitchCompat's thumb and track drawables with the resources named in its styled
 * attributes. It keeps the switch it was given and reads the SwitchCompat styleable through that
 * switch's context.
 */
package com.evtedor.app.widgets.skin;

import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.evtedor.app.widgets.ResourceIds;

public final class SwitchThemeHelper {

    private SwitchCompat mSwitchCompat;
    private int thumbRes = 0;
    private int trackRes = 0;

    public SwitchThemeHelper(SwitchCompat switchCompat) {
        this.mSwitchCompat = switchCompat;
    }

    /**
     * Must run after the switch is constructed, since it uses the switch's context. Attributes are
     * read with the caller's default style attribute, then both drawables are set, replacing any
     * the switch already had.
     */
    public final void applyAttributes(AttributeSet attrs, int defStyleAttr) {
        final TypedArray a = mSwitchCompat.getContext()
                .obtainStyledAttributes(attrs, ResourceIds.StyleableIds.SwitchCompat, defStyleAttr, 0);
        thumbRes = a.getResourceId(ResourceIds.StyleableIds.SwitchCompat_android_thumb, 0);
        trackRes = a.getResourceId(ResourceIds.StyleableIds.SwitchCompat_track, 0);
        a.recycle();

        mSwitchCompat.setThumbDrawable(ContextCompat.getDrawable(mSwitchCompat.getContext(), thumbRes));
        mSwitchCompat.setTrackDrawable(ContextCompat.getDrawable(mSwitchCompat.getContext(), trackRes));
    }
}
