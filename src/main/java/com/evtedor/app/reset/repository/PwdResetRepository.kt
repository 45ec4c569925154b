/*
 * Builds SubmitPwdParams from its four arguments, posts it through EmailResetApi.submitPassword
 * and composes the reply with NetResponseTransformer, giving SubmitPwdPresenter a Flowable of
 * EmptyResponseData instead of NetResponse.
 */
package com.evtedor.app.reset.repository

import com.bytedance.moss.IMoss
import com.bytedance.moss.MossProxy
import com.evtedor.app.contract.AppDependencies
import com.evtedor.app.facade.net.c.EmptyResponseData
import com.evtedor.app.facade.net.c.NetResponseTransformer
import com.evtedor.app.reset.api.EmailResetApi
import com.evtedor.app.reset.bean.SubmitPwdParams

import io.reactivex.Flowable

/**
 * 重置密码repository
 */
class PwdResetRepository(private val netService: AppDependencies) {
    companion object {
        @JvmField
        var changeQuickRedirect: IMoss? = null
    }

    /**
     * 重置密码
     *
     * @param email 邮箱号
     * @param password 要修改的密码
     * @param confirm 确认密码，和password一致
     * @param token 验证邮箱时服务器返回的临时token
     */
    fun submitPassword(email: String, password: String, confirm: String, token: String): Flowable<EmptyResponseData> {
        // When MossProxy.iS returns true, the Flowable from aD is returned directly and no request
        // bean is built.
        if (MossProxy.iS(arrayOf<Any>(email, password, confirm, token), this, changeQuickRedirect, false, 5070, arrayOf(String::class.java, String::class.java, String::class.java, String::class.java), Flowable::class.java)) {
            return MossProxy.aD(arrayOf<Any>(email, password, confirm, token), this, changeQuickRedirect, false, 5070, arrayOf(String::class.java, String::class.java, String::class.java, String::class.java), Flowable::class.java) as Flowable<EmptyResponseData>
        }
        // All four strings go into the bean unchanged; empty or mismatched values are not rejected
        // here.
        val submitPwdParams = SubmitPwdParams()
        submitPwdParams.email = email
        submitPwdParams.password = password
        submitPwdParams.confirm = confirm
        submitPwdParams.token = token
        return netService.getService(EmailResetApi::class.java)
                .submitPassword(submitPwdParams)
                .compose(NetResponseTransformer())
    }

}
