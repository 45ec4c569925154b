package com.google.android.gms.common.api;

/** Stand-in for Play Services' status codes: the ones the sign-in stand-in gives, and their names. */
public class CommonStatusCodes {
    public static final int SUCCESS = 0;
    public static final int NETWORK_ERROR = 7;
    public static final int INTERNAL_ERROR = 8;
    public static final int CANCELED = 16;
    /** Sign-in's "cancelled" code. */
    public static final int CANCELED_SIGN_IN = 12501;

    public static String getStatusCodeString(int statusCode) {
        switch (statusCode) {
            case SUCCESS:
                return "SUCCESS";
            case NETWORK_ERROR:
                return "NETWORK_ERROR";
            case INTERNAL_ERROR:
                return "INTERNAL_ERROR";
            case CANCELED:
                return "CANCELED";
            default:
                return "unknown status code: " + statusCode;
        }
    }
}
