package com.evtedor.setting.account.model;

import androidx.annotation.Keep;

/** Body of notify/red_dot/tip: which red dot is asked for. */
@Keep
public class RedDotTipParams {
    public int type;
}
