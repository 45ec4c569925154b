/*
 * Response bean for email verification that adds a register flag to the shared response fields.
 */
package com.evtedor.app.contract.login.bean;

import androidx.annotation.Keep;

import com.bytedance.moss.IMoss;
import com.evtedor.app.contract.bean.ResponseBaseData;

@Keep
public class EmailVerifyResponse extends ResponseBaseData {

    public static IMoss changeQuickRedirect;
    /**
     * Stays -1 until setRegisterFlag stores another value.
     */
    private int registerFlag = -1;

    public int getRegisterFlag() {
        return registerFlag;
    }

    public void setRegisterFlag(int registerFlag) {
        this.registerFlag = registerFlag;
    }
}
