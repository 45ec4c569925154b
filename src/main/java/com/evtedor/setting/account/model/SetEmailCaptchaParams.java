package com.evtedor.setting.account.model;

import androidx.annotation.Keep;

/** Body of set_email/captcha: the email the code goes to. */
@Keep
public class SetEmailCaptchaParams {
    private String email;

    public void setEmail(String email) {
        this.email = email;
    }
}
