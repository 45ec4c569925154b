package com.evtedor.setting.account.model;

import androidx.annotation.Keep;

/** Answer of feedback_get_vip: whether the reward was granted. */
@Keep
public class FeedbackGetVipResponse {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
