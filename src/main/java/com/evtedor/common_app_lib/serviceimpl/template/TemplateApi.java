package com.evtedor.common_app_lib.serviceimpl.template;

import com.evtedor.app.contract.template.bean.CreateTemplateParams;
import com.evtedor.app.contract.template.bean.TemplateEventParam;
import com.evtedor.app.contract.template.bean.TemplateGroupList;
import com.evtedor.app.contract.template.bean.TemplatePreviewParams;
import com.evtedor.app.contract.template.bean.TemplatePreviewResponse;
import com.evtedor.app.contract.template.bean.UploadResultResponse;
import com.evtedor.app.facade.net.NetResponse;

import io.reactivex.f_2;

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
    f_2<NetResponse<TemplateGroupList>> getTemplateList();

    /**
     * 添加模板
     */
    @POST("/v3/api/template/add")
    f_2<NetResponse<UploadResultResponse>> addTemplate(@Body CreateTemplateParams createTemplateParams);

    /**
     * 使用模板传事件信息
     */
    @POST("/v3/api/template/push_event")
    f_2<NetResponse<UploadResultResponse>> pushTemplateEvent(@Body TemplateEventParam templateEventParam);

    /**
     * 获取模板内容
     */
    @POST("/v3/api/template/view")
    f_2<NetResponse<TemplatePreviewResponse>> previewTemplate(@Body TemplatePreviewParams templatePreviewParam);
}
