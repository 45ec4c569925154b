package com.evtedor.setting.account.model;

import androidx.annotation.Keep;

/** Answer of get_sms_token_new: the token the next SMS request carries. */
@Keep
public class GetSmsResponse {
    private String token;

    public String getToken() {
        return token;
    }
}
