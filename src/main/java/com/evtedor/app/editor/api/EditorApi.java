package com.evtedor.app.editor.api;

import com.evtedor.app.editor.bean.AtListParam;
import com.evtedor.app.editor.bean.AtListResponse;
import com.evtedor.app.editor.bean.CleanDocumentParam;
import com.evtedor.app.editor.bean.CleanDocumentResponse;
import com.evtedor.app.editor.bean.ImageUpLoadResponse;
import com.evtedor.app.editor.bean.TagListResponse;
import com.evtedor.app.facade.net.NetResponse;
import com.evtedor.app.facade.net.c.EmptyResponseData;

import io.reactivex.Flowable;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * 编辑器相关的远程接口
 */

public interface EditorApi {

    /**
     * 思维导图任务
     */
    @POST("/v3/api/task/mind_map")
    Flowable<NetResponse<EmptyResponseData>> createMindMapTask();


    /**
     * 上传图片
     */
    @Multipart
    @POST("/v3/api/document/batch_upload_img_stream")
    Flowable<NetResponse<ImageUpLoadResponse>> uploadImageStream(@Part List<MultipartBody.Part> parts);


    /**
     * 获取话题列表
     */
    @GET("/v3/api/document/get_hash_tag")
    Flowable<NetResponse<TagListResponse>> getHashTags(@Query("keyword") String keyword);

    /**
     * 获取提到列表
     */
    @GET("/v3/api/document/get_at_tag")
    Flowable<NetResponse<TagListResponse>> getAtTags(@Query("keyword") String keyword);

    /**
     * 清理文档
     */
    @POST("/v3/api/document/clean")
    Flowable<NetResponse<CleanDocumentResponse>> cleanDocument(
            @Body CleanDocumentParam cleanDocumentParam);

    /**
     * 获取"@"列表
     */
    @POST("/v3/api/refer/search_refers")
    Flowable<NetResponse<AtListResponse>> searchRefers(@Body AtListParam atListParam);

}
