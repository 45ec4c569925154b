package com.evtedor.app.contract.login.bean;

import androidx.annotation.Keep;

/** Request body: email. */
@Keep
public class VerifyEmailParams {
    public String email;
}
