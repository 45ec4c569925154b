/*
 * An IOException that carries an HTTP status; HttpClient uses -1 when no status was received.
 */
package com.bytedance.common.utility;

import java.io.IOException;

/** An HTTP answer outside 2xx. */
public class NetworkException extends IOException {
    private final int responseCode;

    public NetworkException(int responseCode, String message) {
        super(message);
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
