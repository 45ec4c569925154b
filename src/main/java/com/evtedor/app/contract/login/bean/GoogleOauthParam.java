package com.evtedor.app.contract.login.bean;

import androidx.annotation.Keep;

/** Request body: token. */
@Keep
public class GoogleOauthParam {
    public String token;
}
