/*
 * Gets the cover response from the network or from a settings-backed local cache. Each network
 * response is written to that cache on the compute scheduler before it is passed on.
 */
package com.evtedor.app.list.foldercover.repository

import com.bytedance.ee.bear.thread.SchedulerProvider
import com.evtedor.app.contract.AppDependencies
import com.evtedor.app.facade.net.c.NetResponseTransformer
import com.evtedor.app.list.api.FolderCoverApi
import com.evtedor.app.list.foldercover.beans.CoverResponse
import com.evtedor.app.util.flags.AppSettingsManager
import io.reactivex.Flowable

class CoverRepository(netService: AppDependencies) {

    private val cache: AppSettingsManager = AppSettingsManager("cover_response_local_cache")
    private val netService = netService

    /**
     * 从网络获取数据，并写入本地缓存
     */
    fun fetchFromNet(): Flowable<CoverResponse>? {
        return netService.getService(FolderCoverApi::class.java)
                .fetchFolderCovers()
                .compose(NetResponseTransformer())
                .observeOn(SchedulerProvider.getComputeScheduler())
                .map { response ->
                    cache.putObject(KEY_COVER_LIST_CACHE, response)
                    response
                }
    }

    /**
     * 读取本地缓存的封面数据
     */
    fun getCachedCover(): CoverResponse? {
        return cache.getObject(
                KEY_COVER_LIST_CACHE,
                CoverResponse::class.java
        )
    }

    /**
     * 获取封面，直接从网络加载
     */
    fun getCover(): Flowable<CoverResponse>? {
        return fetchFromNet()
    }

    companion object {
        /**
         * Reads and writes both use this key, so changing it leaves previously cached data unread.
         */
        private const val KEY_COVER_LIST_CACHE = "KEY_COVER_LIST_CACHE_V2"
    }
}
