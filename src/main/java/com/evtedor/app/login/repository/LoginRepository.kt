/*
 * Wraps the login and registration endpoints of LoginRequestService in RxJava Flowables: each
 * method fills a parameter bean, issues one request and passes the response through
 * NetResponseTransformer. sendCode first fetches a token, derives two ids from it and only then
 * requests the code. Google login turns the sign-in task into an OAuth access token on the io
 * scheduler before posting it. The API proxy and the hex prefix are the only state shared across
 * calls.
 */
package com.evtedor.app.login.repository

import android.accounts.Account
import android.content.Context
import com.bytedance.ee.bear.thread.SchedulerProvider
import com.google.android.gms.auth.GoogleAuthUtil
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.evtedor.app.contract.AccountService
import com.evtedor.app.contract.AppDependencies
import com.evtedor.app.contract.login.bean.AnonymousSendCodeParams
import com.evtedor.app.contract.login.bean.GoogleOauthParam
import com.evtedor.app.contract.login.bean.LoginParams
import com.evtedor.app.contract.login.bean.RegisterParams
import com.evtedor.app.contract.login.bean.SendCodeParams
import com.evtedor.app.facade.login.LoginRequestService
import com.evtedor.app.facade.net.c.EmptyResponseData
import com.evtedor.app.facade.net.c.NetResponseTransformer
import com.evtedor.app.util.AppLogger
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableOnSubscribe
import java.util.Date

class LoginRepository(private val netService: AppDependencies) {

    /**
     * Created once per repository from the injected dependencies and used by every request method.
     */
    private val loginRequestService = netService.createApi(LoginRequestService::class.java)

    // Hex timestamp taken once per repository instance, used in the prepare id
    private val requestPrefix = Date().time.toString(16)

    fun login(email: String, password: String): Flowable<AccountService.Account> {
        val params = LoginParams()
        params.email = email
        params.password = password
        return loginRequestService.emailLogin(params).compose(NetResponseTransformer())
    }

    fun sendCode(email: String): Flowable<EmptyResponseData> {
        // flatMap issues the code request only after the token request succeeds, so a token
        // failure ends the stream without sending a code.
        return loginRequestService.smsToken.compose(NetResponseTransformer()).observeOn(SchedulerProvider.getSingleScheduler()).flatMap { response ->
            val token = response.token
            // Milliseconds in lowercase hex; for example, 1,000,000 ms gives "f4240".
            val date = Date().time.toString(16)
            // focusId: the token with its fifth part replaced by the current hex time
            val focusId = token.split("-").toTypedArray().let { tokenArray ->
                tokenArray[4] = date
                tokenArray.joinToString("-")
            }
            // prepareId: the token with its first two parts replaced by the current hex time and the instance prefix
            val prepareId = token.split("-").toTypedArray().let { tokenArray ->
                tokenArray[0] = date
                // The prefix stays fixed for this instance, so repeated sendCode calls share the
                // second part while the first part changes.
                tokenArray[1] = requestPrefix
                tokenArray.joinToString("-")
            }
            val params = SendCodeParams()
            params.email = email
            params.token = token
            params.focusId = focusId
            params.prepareId = prepareId
            AppLogger.d("LoginRepository", "sendCode (line 43): $email ")
            loginRequestService.sendEmailRegisterCode(params).compose(NetResponseTransformer())
        }
    }

    fun register(email: String, authCode: String, pwd: String, confirm: String): Flowable<AccountService.Account> {

        val params = RegisterParams()
        params.email = email
        params.code = authCode
        params.password = pwd
        params.confirm = confirm

        // Uses the same bean as registerAnonymous; only the endpoint differs.
        return loginRequestService.register(params).compose(NetResponseTransformer())
    }

    fun sendAnonymousCode(email: String): Flowable<EmptyResponseData> {
        val params = AnonymousSendCodeParams()
        params.email = email
        return loginRequestService.sendSetEmailCaptcha(params).compose(NetResponseTransformer())
    }

    fun registerAnonymous(email: String, authCode: String, pwd: String, confirm: String): Flowable<AccountService.Account> {

        val params = RegisterParams()
        params.email = email
        params.code = authCode
        params.password = pwd
        params.confirm = confirm

        return loginRequestService.anonymousRegister(params).compose(NetResponseTransformer())
    }

    fun loginWithGoogle(task : Task<GoogleSignInAccount>, context: Context): Flowable<AccountService.Account> {
        return Flowable.create(FlowableOnSubscribe<String> { emitter ->
            try {
                // If sign-in failed, getResult throws ApiException, and the catch below emits it
                // as the stream's error.
                val acct = task.getResult(ApiException::class.java)
                if (acct != null) {
                    // getToken blocks while fetching the token, which is why the emitter runs on
                    // the io scheduler.
                    val token = GoogleAuthUtil.getToken(context, Account(acct.email, GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE), getScopes(acct))
                    emitter.onNext(token)
                    emitter.onComplete()
                } else {
                    emitter.onError(IllegalStateException("GoogleSignInAccount instance was null"))
                }

            } catch (e: Exception) {
                emitter.onError(e)
            }

        }, BackpressureStrategy.MISSING)
                .subscribeOn(SchedulerProvider.io())
                .flatMap { t ->
                    val params = GoogleOauthParam()
                    params.token = t
                    // The token emitted above becomes the body of the backend OAuth login.
                    loginRequestService.googleOauthLogin(params).compose(NetResponseTransformer())
                }
    }

    private fun getScopes(acct: GoogleSignInAccount): String {
        val scopeList = acct.grantedScopes
        val scopes = StringBuilder("oauth2:")
        for (scope in scopeList) {
            val scopeStr = scope.toString()
            if (scopeStr.contains("http")) {
                scopes.append(scopeStr).append(" ")
            }
        }
        // Removes the space left after the last appended scope.
        return scopes.toString().trim { it <= ' ' }
    }
}
