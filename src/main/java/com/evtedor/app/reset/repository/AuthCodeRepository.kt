/*
 * Turns an email, or an email plus a code, into request beans and calls EmailResetApi obtained
 * from AppDependencies.getService. Each result is composed with NetResponseTransformer, which
 * turns the API's Flowable of NetResponse into a Flowable of the bare payload type that
 * ForgetPwdPresenter casts to. Both methods can be taken over by the MossProxy check at their
 * start, in which case the Flowable comes from MossProxy.aD.
 */
package com.evtedor.app.reset.repository

import com.bytedance.moss.IMoss
import com.bytedance.moss.MossProxy
import com.evtedor.app.contract.AppDependencies
import com.evtedor.app.facade.net.c.EmptyResponseData
import com.evtedor.app.facade.net.c.NetResponseTransformer
import com.evtedor.app.reset.api.EmailResetApi
import com.evtedor.app.reset.bean.SendAuthCodeParams
import com.evtedor.app.reset.bean.SubmitAuthCodeParams
import com.evtedor.app.reset.bean.SubmitAuthCodeResult

import io.reactivex.Flowable

/**
 * 请求验证码repository，组装请求参数，向api层发送数据，处理返回结果
 */
class AuthCodeRepository(private val netService: AppDependencies) {
    companion object {
        @JvmField
        var changeQuickRedirect: IMoss? = null
    }

    /**
     * 拉取邮箱验证码
     *
     * @param email 邮箱号
     */
    fun sendAuthCode(email: String): Flowable<EmptyResponseData> {
        // When redirected, the Flowable from MossProxy.aD is returned with an unchecked cast and
        // no request bean is built.
        if (MossProxy.iS(arrayOf<Any>(email), this, changeQuickRedirect, false, 5068, arrayOf(String::class.java), Flowable::class.java)) {
            return MossProxy.aD(arrayOf<Any>(email), this, changeQuickRedirect, false, 5068, arrayOf(String::class.java), Flowable::class.java) as Flowable<EmptyResponseData>
        }
        val sendAuthCodeParams = SendAuthCodeParams()
        sendAuthCodeParams.email = email
        // The API service is fetched from netService on every call rather than kept in a field
        // here.
        return netService.getService(EmailResetApi::class.java)
                .sendAuthCode(sendAuthCodeParams)
                .compose(NetResponseTransformer())
    }

    /**
     * 拉取邮箱验证码校验
     *
     * @param email 邮箱号
     * @param code 验证码
     */
    fun submitAuthCode(email: String, code: String): Flowable<SubmitAuthCodeResult> {
        if (MossProxy.iS(arrayOf<Any>(email, code), this, changeQuickRedirect, false, 5069, arrayOf(String::class.java, String::class.java), Flowable::class.java)) {
            return MossProxy.aD(arrayOf<Any>(email, code), this, changeQuickRedirect, false, 5069, arrayOf(String::class.java, String::class.java), Flowable::class.java) as Flowable<SubmitAuthCodeResult>
        }
        // Email and code are copied into the bean without trimming or validation.
        val submitAuthCodeParams = SubmitAuthCodeParams()
        submitAuthCodeParams.email = email
        submitAuthCodeParams.code = code
        // The composed Flowable yields SubmitAuthCodeResult, matching the cast in
        // ForgetPwdPresenter's success handler.
        return netService.getService(EmailResetApi::class.java)
                .submitAuthCode(submitAuthCodeParams)
                .compose(NetResponseTransformer())
    }

}
