package com.evtedor.setting.account.model;

import androidx.annotation.Keep;

/** Body of set_password and edit_encrypted_password: the current password, the new one and its confirmation. */
@Keep
public class SetPasswordParams {
    private String current;
    private String password;
    private String confirm;

    public void setCurrent(String current) {
        this.current = current;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setConfirm(String confirm) {
        this.confirm = confirm;
    }
}
