package com.evtedor.app.facade.net.c;

import androidx.annotation.Keep;

/**
 * The data of an answer that carries none.
 */
@Keep
public class EmptyResponseData {
}
