/*
 * Retrofit declarations for two account-server POST calls. Each answers a Flowable of the
 * NetResponse envelope, which NetResponseTransformer can unwrap into its data or an
 * ErrorCodeException.
 */
package com.evtedor.app.facade.login;

import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.login.bean.EmailVerifyResponse;
import com.evtedor.app.contract.login.bean.VerifyEmailParams;
import com.evtedor.app.facade.net.NetResponse;

import io.reactivex.Flowable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** Whether an email is registered, and the anonymous ("login free") account. */
public interface LoginApi {

    @POST("/v3/api/user/email_verify")
    Flowable<NetResponse<EmailVerifyResponse>> verifyEmailRegister(@Body VerifyEmailParams params);

    /**
     * Sends no body; the answer's data is the anonymous Account.
     */
    @POST("/v3/api/user/anonym_login")
    Flowable<NetResponse<AccountService.Account>> anonymousLogin();
}
