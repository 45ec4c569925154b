/*
 * Retrofit GET endpoint that returns the user's AB info as a Flowable of wrapped responses.
 */
package com.evtedor.common_app_lib.serviceimpl.fg

import com.evtedor.app.facade.net.NetResponse
import io.reactivex.Flowable
import retrofit2.http.GET

interface AbInfoApi {

    @GET("/v3/api/user/get_ab_info")
    fun fetchAbInfo(): Flowable<NetResponse<ServerAbInfoResponseData>>
}
