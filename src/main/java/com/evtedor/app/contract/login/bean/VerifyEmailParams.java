/*
 * Holds one public email field, which stays null until assigned because nothing initializes it.
 */
package com.evtedor.app.contract.login.bean;

import androidx.annotation.Keep;

/** The email address whose registration state is asked for. */
@Keep
public class VerifyEmailParams {
    public String email;
}
