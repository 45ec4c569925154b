/*
 * Event carrying the request code the picker view is returning from.
 */
package com.ss.android.lark.mediapicker.entity;

/**
 * The picker view is back from a screen or request it started: 256 the media permission request,
 * 257 the camera.
 */
public final class BackToPickerResult {
    private final int requestCode;

    public BackToPickerResult(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getRequestCode() {
        return requestCode;
    }
}
