package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

/** Stand-in for Play Services' sign-in client: the sign-in intent carries the options' scopes back. */
public class GoogleSignInClient {
    final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent(GoogleSignIn.ACTION_SIGN_IN);
        String[] scopes = new String[options.scopes.size()];
        int i = 0;
        for (Object scope : options.scopes) {
            scopes[i++] = scope.toString();
        }
        intent.putExtra(GoogleSignIn.EXTRA_SCOPES, scopes);
        return intent;
    }

    /**
     * Finishes at once and clears nothing here, whereas Play Services signs the account out.
     */
    public Task<Void> signOut() {
        return Task.forResult(null);
    }
}
