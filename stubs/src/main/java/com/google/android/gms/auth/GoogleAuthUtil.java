package com.google.android.gms.auth;

import android.accounts.Account;
import android.content.Context;

/**
 * Stand-in for Play Services' GoogleAuthUtil (sign-in services are not rebuilt): no network; the token for the
 * one local account is one that the stand-in server's account area accepts.
 */
public final class GoogleAuthUtil {
    public static final String GOOGLE_ACCOUNT_TYPE = "com.google";
    /** Matches AccountArea.GOOGLE_TOKEN_PREFIX in stubs/server. */
    static final String TOKEN_PREFIX = "local-google-token:";

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, Account account, String scope) {
        return TOKEN_PREFIX + account.name;
    }
}
