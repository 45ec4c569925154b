/*
 * Immutable snapshot of one footer button's settings, copied field by field from
 * DialogBuilder.ButtonParams at construction, so later edits to the params object do not reach it.
 * DialogBuilder reads these fields in setupDialog and treats 0 as unset for the resource, color
 * and size fields.
 */
package com.norriren.component.ui.dialog;

import android.content.DialogInterface;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

/**
 * footer 按钮的配置
 */
public final class DialogButton {
    @IdRes
    public final int viewId;

    @StringRes
    public final int textRes;
    public final CharSequence text;
    @ColorRes
    public final int textColorRes;
    public final int textSize;
    @ColorInt
    public final int textColor;

    @ColorRes
    public final int backgroundColorRes;
    @ColorRes
    public final int backgroundRes;

    /**
     * When null, a click only dismisses the dialog, if dismissOnButtonClick is set.
     */
    @Nullable
    public final DialogInterface.OnClickListener clickListener;

    public DialogButton(DialogBuilder.ButtonParams params) {
        this.viewId = params.viewId;
        this.textRes = params.textRes;
        this.text = params.text;
        this.clickListener = params.clickListener;
        this.textColorRes = params.textColorRes;
        this.textColor = params.textColor;
        this.textSize = params.textSize;
        this.backgroundColorRes = params.backgroundColorRes;
        this.backgroundRes = params.backgroundRes;
    }
}
