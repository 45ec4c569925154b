/*
 * Body for sending a code; Keep preserves the field name written out.
 */
package com.evtedor.app.reset.bean;

import androidx.annotation.Keep;

/** Request body: email. */
@Keep
public class SendAuthCodeParams {
    public String email;
}
