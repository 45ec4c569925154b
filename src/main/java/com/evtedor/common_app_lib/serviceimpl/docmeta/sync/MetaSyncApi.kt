/*
 * A Retrofit interface that posts a SyncMetaParam as the request body to the meta sync endpoint
 * and returns the wrapped SyncMetaResponseData as a Flowable.
 */
package com.evtedor.common_app_lib.serviceimpl.docmeta.sync

import com.evtedor.app.contract.docmeta.bean.SyncMetaParam
import com.evtedor.app.contract.docmeta.bean.SyncMetaResponseData
import com.evtedor.app.facade.net.NetResponse
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 元数据同步 API 接口
 */
interface MetaSyncApi {
    @POST("/v3/api/sync/meta_v2")
    fun syncMeta(@Body param: SyncMetaParam): Flowable<NetResponse<SyncMetaResponseData>>
}
