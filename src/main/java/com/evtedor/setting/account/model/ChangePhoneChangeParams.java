package com.evtedor.setting.account.model;

import androidx.annotation.Keep;

/** Body of change_phone/change: the old number, the new one and the code sent to it. */
@Keep
public class ChangePhoneChangeParams {
    private String oldPhone;
    private String phone;
    private String code;

    public void setOldPhone(String oldPhone) {
        this.oldPhone = oldPhone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
