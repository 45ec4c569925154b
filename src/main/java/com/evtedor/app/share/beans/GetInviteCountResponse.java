/*
 * Response holding one invite count beside the fields inherited from ResponseBaseData; @Keep stops
 * minification from removing it.
 */
package com.evtedor.app.share.beans;

import androidx.annotation.Keep;

import com.bytedance.moss.IMoss;
import com.evtedor.app.contract.bean.ResponseBaseData;

@Keep
public class GetInviteCountResponse extends ResponseBaseData {
    public static IMoss changeQuickRedirect;
    /**
     * Stays 0 until set.
     */
    private int inviteCount;

    public int getInviteCount() {
        return inviteCount;
    }

    public void setInviteCount(int inviteCount) {
        this.inviteCount = inviteCount;
    }
}
