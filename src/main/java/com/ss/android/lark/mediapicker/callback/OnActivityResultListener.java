package com.ss.android.lark.mediapicker.callback;

import android.content.Intent;

/**
 * Forwards the request code and data only; there is no result code parameter.
 */
public interface OnActivityResultListener {
    /**
     * 传递OnActivityResult结果
     *
     * @param requestCode 请求码
     * @param data        intent数据
     */
    void onActivityResult(int requestCode, Intent data);
}
