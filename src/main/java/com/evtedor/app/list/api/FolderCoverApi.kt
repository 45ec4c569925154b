/*
 * Retrofit endpoint that fetches folder background images as a Flowable of the wrapped cover
 * response.
 */
package com.evtedor.app.list.api

import com.evtedor.app.facade.net.NetResponse
import com.evtedor.app.list.foldercover.beans.CoverResponse
import io.reactivex.Flowable
import retrofit2.http.GET

/**
 * 文件夹背景
 *
 */
interface FolderCoverApi {
    @GET("/v3/api/list/get_folder_bgimg")
    fun fetchFolderCovers(): Flowable<NetResponse<CoverResponse>>
}
