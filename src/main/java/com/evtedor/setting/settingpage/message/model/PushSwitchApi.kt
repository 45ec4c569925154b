/*
 * Declares the Retrofit endpoints that read and write the three push-notification switches. Both
 * are POST calls returning a Flowable of NetResponse, and the set call sends a PushSwitchParam as
 * the request body.
 */
package com.evtedor.setting.settingpage.message.model

import com.evtedor.app.contract.bean.ResponseBaseData
import com.evtedor.app.facade.net.NetResponse
import com.evtedor.setting.settingpage.message.model.bean.PushSwitchData
import com.evtedor.setting.settingpage.message.model.bean.PushSwitchParam
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.POST

interface PushSwitchApi {

    /**
     * The read call is a POST that sends no body.
     */
    @POST("/v3/api/notify/push_switch/get")
    fun getPushSwitch(): Flowable<NetResponse<PushSwitchData>>

    @POST("/v3/api/notify/push_switch/set")
    fun setPushSwitch(@Body param: PushSwitchParam): Flowable<NetResponse<ResponseBaseData>>

}
