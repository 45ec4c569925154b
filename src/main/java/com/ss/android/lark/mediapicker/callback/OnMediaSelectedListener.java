/*
 * Declares a one-method callback that hands a MediaResult to the implementer.
 */
package com.ss.android.lark.mediapicker.callback;

import com.ss.android.lark.mediapicker.entity.MediaResult;

public interface OnMediaSelectedListener {
    /**
     * 图片选择完成后的回调
     *
     * @param result 结果
     */
    void onMediaSelected(MediaResult result);
}
