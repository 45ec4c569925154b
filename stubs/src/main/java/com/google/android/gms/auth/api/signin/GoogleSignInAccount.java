package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.Set;

/** Stand-in for Play Services' signed-in account: the one local account (GoogleSignIn). */
public class GoogleSignInAccount {
    private final String email;
    private final Set<Scope> scopes;

    GoogleSignInAccount(String email, Set<Scope> scopes) {
        this.email = email;
        this.scopes = scopes;
    }

    public String getEmail() {
        return email;
    }

    public Set<Scope> getGrantedScopes() {
        return scopes;
    }
}
