/*
 * A single public boolean carries the whole answer, with no methods.
 */
package com.evtedor.setting.account.model;

import androidx.annotation.Keep;

/** Answer of notify/red_dot/tip. */
@Keep
public class RedDotTipResponse {
    public boolean tip;
}
