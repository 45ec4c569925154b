package com.evtedor.app.contract.rnbridge;

import androidx.annotation.Keep;

/**
 * Base of the parameters that the RN side sends to a native handler.
 */
@Keep
public class JSParam {
}
