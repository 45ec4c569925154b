/*
 * Declares a Retrofit interface for two document endpoints. Each one POSTs a JSON body and returns
 * a Flowable of NetResponse, so it needs a Retrofit built with a Gson converter and an RxJava2
 * call adapter.
 */
package com.evtedor.common_app_lib.serviceimpl.docmeta;

import com.evtedor.app.contract.bean.ResponseBaseData;
import com.evtedor.app.contract.docmeta.bean.CopyDocParam;
import com.evtedor.app.contract.docmeta.bean.DocTags;
import com.evtedor.app.contract.docmeta.bean.DocumentEntity;
import com.evtedor.app.facade.net.NetResponse;

import io.reactivex.Flowable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface DocMetaApi {

    @POST("/v3/api/document/personalise")
    Flowable<NetResponse<DocumentEntity>> personalise(@Body DocTags body);

    /**
     * 复制文档接口
     */
    @POST("/v3/api/sync/copy_doc")
    Flowable<NetResponse<ResponseBaseData>> copyDoc(@Body CopyDocParam param);

}
