package com.evtedor.app.reset.api

import com.evtedor.app.facade.net.NetResponse
import com.evtedor.app.facade.net.c.EmptyResponseData
import com.evtedor.app.reset.bean.SendAuthCodeParams
import com.evtedor.app.reset.bean.SubmitAuthCodeParams
import com.evtedor.app.reset.bean.SubmitAuthCodeResult
import com.evtedor.app.reset.bean.SubmitPwdParams

import io.reactivex.Flowable

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 通过邮箱重置密码相关接口
 */
interface EmailResetApi {

    /**
     * 发送获取邮箱验证码http请求
     *
     * @param sendAuthCodeParams 参数
     */
    @POST("/v3/api/user/email_reset_pwd/captcha")
    fun sendAuthCode(@Body sendAuthCodeParams: SendAuthCodeParams): Flowable<NetResponse<EmptyResponseData>>

    /**
     * 输入验证码并进行校验http请求
     *
     * @param submitAuthCodeParams 参数部分
     * @return 返回token
     */
    @POST("/v3/api/user/email_reset_pwd/submit")
    fun submitAuthCode(@Body submitAuthCodeParams: SubmitAuthCodeParams): Flowable<NetResponse<SubmitAuthCodeResult>>

    /**
     * 提交重置密码http请求
     *
     * @param submitPwdParams 参数部分
     */
    @POST("/v3/api/user/email_reset_pwd/confirm")
    fun submitPassword(@Body submitPwdParams: SubmitPwdParams): Flowable<NetResponse<EmptyResponseData>>
}
