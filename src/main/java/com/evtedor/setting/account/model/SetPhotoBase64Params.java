package com.evtedor.setting.account.model;

import androidx.annotation.Keep;

/** Body of set_photo_base64: the avatar image as base64. */
@Keep
public class SetPhotoBase64Params {
    private String data;

    public void setData(String data) {
        this.data = data;
    }
}
