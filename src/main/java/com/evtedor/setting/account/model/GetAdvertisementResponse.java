package com.evtedor.setting.account.model;

import androidx.annotation.Keep;

/** An advertisement: picture url, text and the page it opens. */
@Keep
public class GetAdvertisementResponse {
    public String picture;
    public String content;
    public String openUrl;
}
