package com.evtedor.common_app_lib.serviceimpl.template;

import com.evtedor.app.contract.template.bean.CreateTemplateParams;
import com.evtedor.app.contract.template.bean.TemplateEventParam;
import com.evtedor.app.contract.template.bean.TemplateGroupList;
import com.evtedor.app.contract.template.bean.TemplatePreviewParams;
import com.evtedor.app.contract.template.bean.TemplatePreviewResponse;
import com.evtedor.app.contract.template.bean.UploadResultResponse;
import com.evtedor.app.facade.net.NetResponse;

import io.reactivex.Flowable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * 模板服务API定义
 */
public interface TemplateApi {

    /**
     * 获取模板列表
     */
    @GET("/v3/api/template/get_list")
    Flowable<NetResponse<TemplateGroupList>> getTemplateList();

    /**
     * 添加模板
     */
    @POST("/v3/api/template/add")
    Flowable<NetResponse<UploadResultResponse>> addTemplate(@Body CreateTemplateParams createTemplateParams);

    /**
     * 使用模板传事件信息
     */
    @POST("/v3/api/template/push_event")
    Flowable<NetResponse<UploadResultResponse>> pushTemplateEvent(@Body TemplateEventParam templateEventParam);

    /**
     * 获取模板内容
     */
    @POST("/v3/api/template/view")
    Flowable<NetResponse<TemplatePreviewResponse>> previewTemplate(@Body TemplatePreviewParams templatePreviewParam);
}
