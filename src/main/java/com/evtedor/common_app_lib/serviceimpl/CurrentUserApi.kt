/*
 * Retrofit endpoint: a POST with no body whose current account, wrapped in NetResponse, arrives as
 * an RxJava Flowable.
 */
package com.evtedor.common_app_lib.serviceimpl

import com.evtedor.app.contract.AccountService
import com.evtedor.app.facade.net.NetResponse
import io.reactivex.Flowable
import retrofit2.http.POST

interface CurrentUserApi {

    @POST("/v3/api/user/current_user")
    fun getCurrentUser(): Flowable<NetResponse<AccountService.Account>>

}
