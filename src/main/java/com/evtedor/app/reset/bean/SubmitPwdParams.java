/*
 * Body for a new password with its confirmation and token; Keep preserves the names.
 */
package com.evtedor.app.reset.bean;

import androidx.annotation.Keep;

/** Request body: email, password, confirm, token. */
@Keep
public class SubmitPwdParams {
    public String email;
    public String password;
    public String confirm;
    public String token;
}
