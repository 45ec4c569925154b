/*
 * Kept from code shrinking by @Keep, it adds one integer register flag, defaulting to -1, to the
 * base response data.
 */
package com.evtedor.app.login.bean;

import androidx.annotation.Keep;

import com.evtedor.app.contract.bean.ResponseBaseData;

@Keep
public class EmailVerifyResponse extends ResponseBaseData {
    private int registerFlag = -1;

    public int getRegisterFlag() {
        return registerFlag;
    }

    public void setRegisterFlag(int registerFlag) {
        this.registerFlag = registerFlag;
    }
}
