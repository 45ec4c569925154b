/*
 * Carries a failure code and a message for the user.
 */
package com.ss.android.lark.mediapicker.entity;

/**
 * Why an item could not be selected: -1 mixed media types, -2 over the limit.
 */
public final class MediaResult {
    public final int code;
    public final String msg;

    public MediaResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
