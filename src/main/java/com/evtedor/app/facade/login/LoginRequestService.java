/*
 * Retrofit declarations of the account server's sign-in POST calls, each wrapped in the
 * NetResponse envelope. Registration is a sequence: getSmsToken yields a token, the code request
 * built from it goes to sendEmailRegisterCode, and register then submits the registration. The
 * anonymous path pairs sendSetEmailCaptcha with anonymousRegister in the same way. Calls that end
 * signed in answer an Account, while the code requests answer EmptyResponseData.
 */
package com.evtedor.app.facade.login;

import androidx.annotation.Keep;

import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.login.bean.AnonymousSendCodeParams;
import com.evtedor.app.contract.login.bean.GoogleOauthParam;
import com.evtedor.app.contract.login.bean.LoginParams;
import com.evtedor.app.contract.login.bean.RegisterParams;
import com.evtedor.app.contract.login.bean.SendCodeParams;
import com.evtedor.app.facade.net.NetResponse;
import com.evtedor.app.facade.net.c.EmptyResponseData;

import io.reactivex.Flowable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The account server's sign-in calls: email login, registration by an emailed code, binding an email to an
 * anonymous account, and Google sign-in. Each answers the signed-in account with its token.
 */
public interface LoginRequestService {

    @POST("/v3/api/user/email_login")
    Flowable<NetResponse<AccountService.Account>> emailLogin(@Body LoginParams params);

    /** A one-time request token that the registration code request is built from. */
    @POST("/v3/api/user/get_sms_token_new")
    Flowable<NetResponse<SmsToken>> getSmsToken();

    /**
     * This call answers no data. Success only means the code went out, so NetResponseTransformer
     * hands on an EmptyResponseData.
     */
    @POST("/v3/api/user/email_register/captcha")
    Flowable<NetResponse<EmptyResponseData>> sendEmailRegisterCode(@Body SendCodeParams params);

    /**
     * Uses the same RegisterParams as anonymousRegister; the endpoint alone decides whether a new
     * account is made or the signed-in anonymous one is converted.
     */
    @POST("/v3/api/user/email_register/submit")
    Flowable<NetResponse<AccountService.Account>> register(@Body RegisterParams params);

    /** The code for binding an email to the signed-in anonymous account. */
    @POST("/v3/api/user/set_email/captcha")
    Flowable<NetResponse<EmptyResponseData>> sendSetEmailCaptcha(@Body AnonymousSendCodeParams params);

    /** Binds the email to the signed-in anonymous account, which becomes a normal one. */
    @POST("/v3/api/user/anonym_register")
    Flowable<NetResponse<AccountService.Account>> anonymousRegister(@Body RegisterParams params);

    @POST("/v3/api/user/google_oauth_login")
    Flowable<NetResponse<AccountService.Account>> googleOauthLogin(@Body GoogleOauthParam params);

    @Keep
    class SmsToken {
        /** Five parts joined by '-'. */
        public String token;
    }
}
