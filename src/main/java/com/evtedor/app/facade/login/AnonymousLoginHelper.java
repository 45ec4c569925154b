/*
 * Static-only helper: it passes the login call's result through NetResponseTransformer and
 * converts it to an Observable of the new account for the caller.
 */
package com.evtedor.app.facade.login;

import com.evtedor.app.contract.AccountService;
import com.evtedor.app.facade.net.c.NetResponseTransformer;

import io.reactivex.Observable;

/** Creates an anonymous account on the server; the caller signs it in. */
public final class AnonymousLoginHelper {
    private AnonymousLoginHelper() {
    }

    public static Observable<AccountService.Account> registerAnonymous(LoginApi loginApi) {
        return loginApi.anonymousLogin().compose(new NetResponseTransformer<AccountService.Account>()).toObservable();
    }
}
