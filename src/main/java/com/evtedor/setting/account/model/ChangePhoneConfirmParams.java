package com.evtedor.setting.account.model;

import androidx.annotation.Keep;

/** Body of change_phone/confirm: the current number and the code sent to it. */
@Keep
public class ChangePhoneConfirmParams {
    private String phone;
    private String code;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
