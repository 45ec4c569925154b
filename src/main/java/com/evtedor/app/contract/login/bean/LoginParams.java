package com.evtedor.app.contract.login.bean;

import androidx.annotation.Keep;

/** Request body: email, password. */
@Keep
public class LoginParams {
    public String email;
    public String password;
}
