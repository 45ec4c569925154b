package com.evtedor.app.contract.login.bean;

import androidx.annotation.Keep;

/** Request body: email, code, password, confirm. */
@Keep
public class RegisterParams {
    public String email;
    public String code;
    public String password;
    public String confirm;
}
