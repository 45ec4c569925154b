/*
 * Body pairing an email with a typed code; Keep preserves both names.
 */
package com.evtedor.app.reset.bean;

import androidx.annotation.Keep;

/** Request body: email, code. */
@Keep
public class SubmitAuthCodeParams {
    public String email;
    public String code;
}
