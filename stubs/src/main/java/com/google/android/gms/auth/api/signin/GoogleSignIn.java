package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for Play Services' Google sign-in (sign-in services are not rebuilt): no network and no account
 * picker. A sign-in result that comes back (the sign-in intent returned as data) signs in the one local account,
 * {@link #LOCAL_ACCOUNT_EMAIL}; no data means the user cancelled.
 */
public final class GoogleSignIn {
    public static final String LOCAL_ACCOUNT_EMAIL = "local.user@localhost.test";
    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.SIGN_IN";
    static final String EXTRA_SCOPES = "scopes";

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            return Task.forException(new ApiException(CommonStatusCodes.CANCELED_SIGN_IN));
        }
        Set<Scope> scopes = new LinkedHashSet<>();
        String[] names = data.getStringArrayExtra(EXTRA_SCOPES);
        if (names != null) {
            for (String name : names) {
                scopes.add(new Scope(name));
            }
        }
        return Task.forResult(new GoogleSignInAccount(LOCAL_ACCOUNT_EMAIL, scopes));
    }
}
