package com.evtedor.setting.account.model;

import androidx.annotation.Keep;

/** Answer of set_photo_base64: the stored photo's url. */
@Keep
public class SetPhotoBase64Response {
    private String photo;

    public String getPhoto() {
        return photo;
    }
}
