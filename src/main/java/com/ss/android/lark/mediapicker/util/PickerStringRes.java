/*
 * Both methods return fixed resources from the picker's own resources. The count text's
 * placeholder can be filled by StringFormatter.format with the key count.
 */
package com.ss.android.lark.mediapicker.util;

import android.content.Context;

import com.ss.android.lark.mediapicker.MediaPickerConfig;
import com.ss.android.lark.mediapicker.MediaPickerR;

/**
 * The texts of the confirm button.
 */
public final class PickerStringRes {
    private PickerStringRes() {
    }

    /**
     * With a {{count}} of selected items.
     */
    public static int getCountTextRes(MediaPickerConfig config) {
        return MediaPickerR.StringRes2.Lark_MediaPicker_SendCount;
    }

    public static int getNormalTextRes(MediaPickerConfig config) {
        return MediaPickerR.StringRes2.Lark_MediaPicker_Send;
    }
}
