package com.evtedor.setting.account.model;

import androidx.annotation.Keep;

/** Body of advertisement/get: which placement is asked for. */
@Keep
public class GetAdvertisementParams {
    public int type;
}
