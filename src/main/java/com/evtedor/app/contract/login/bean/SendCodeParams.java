package com.evtedor.app.contract.login.bean;

import androidx.annotation.Keep;

/** Request body: email, token, focusId, prepareId. */
@Keep
public class SendCodeParams {
    public String email;
    public String token;
    public String focusId;
    public String prepareId;
}
