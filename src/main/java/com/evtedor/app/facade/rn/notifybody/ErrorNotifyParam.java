/*
 * Payload holding a single error code, zero by default.
 */
package com.evtedor.app.facade.rn.notifybody;

import androidx.annotation.Keep;

import com.evtedor.app.contract.rnbridge.JSParam;

@Keep
public class ErrorNotifyParam extends JSParam {

    public int code = 0;
}
