package com.evtedor.app.contract.rnbridge;

import androidx.annotation.Keep;

/**
 * Base of the bodies that the RN side answers a NativeMessage with.
 */
@Keep
public class JSBody {
}
