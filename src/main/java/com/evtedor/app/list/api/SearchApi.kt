/*
 * Retrofit endpoint that posts the search parameters as the request body and returns a Flowable of
 * wrapped search results.
 */
package com.evtedor.app.list.api

import com.evtedor.app.facade.net.NetResponse
import com.evtedor.app.list.search.bean.SearchDataResponse
import com.evtedor.app.list.search.bean.SearchParams
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 搜索
 *
 */
interface SearchApi {
    @POST("/v3/api/list/get")
    fun search(@Body searchParams: SearchParams): Flowable<NetResponse<SearchDataResponse>>
}
