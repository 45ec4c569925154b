package com.evtedor.app.contract.rnbridge;

import androidx.annotation.Keep;

/**
 * Base of the parameters that native code sends in a NativeMessage.
 */
@Keep
public class NativeParam {
}
