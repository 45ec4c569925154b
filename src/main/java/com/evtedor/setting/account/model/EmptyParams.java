package com.evtedor.setting.account.model;

import androidx.annotation.Keep;

/** An empty JSON body, for requests that send one. */
@Keep
public class EmptyParams {
}
