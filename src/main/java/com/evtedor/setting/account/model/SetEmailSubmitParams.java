package com.evtedor.setting.account.model;

import androidx.annotation.Keep;

/** Body of set_email/submit: the email, its code and the account's new password. */
@Keep
public class SetEmailSubmitParams {
    private String email;
    private String code;
    private String password;
    private String confirm;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setConfirm(String confirm) {
        this.confirm = confirm;
    }
}
