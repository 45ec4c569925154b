/*
 * Request parameters for a phone-change captcha (phone number, SMS token and tag), settable only,
 * since no getters expose them.
 */
package com.evtedor.setting.account.model;

import androidx.annotation.Keep;

@Keep
public class ChangePhoneCaptchaParams {
    private String smsToken;
    private String phone;
    private String tag;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSmsToken(String smsToken) {
        this.smsToken = smsToken;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
