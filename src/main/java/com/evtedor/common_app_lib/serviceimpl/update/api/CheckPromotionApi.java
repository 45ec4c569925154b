/*
 * Declares one Retrofit call: checkPromotion POSTs CheckPromotionParams as the request body to
 * /v3/api/app_client/check and emits the NetResponse-wrapped CheckPromotionResponse through a
 * Flowable, sending nothing until it is subscribed.
 */
package com.evtedor.common_app_lib.serviceimpl.update.api;

import com.evtedor.app.facade.net.NetResponse;
import com.evtedor.common_app_lib.serviceimpl.update.entity.CheckPromotionParams;
import com.evtedor.common_app_lib.serviceimpl.update.entity.CheckPromotionResponse;

import io.reactivex.Flowable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 检查推广信息
 */
public interface CheckPromotionApi {

    @POST("/v3/api/app_client/check")
    Flowable<NetResponse<CheckPromotionResponse>> checkPromotion(@Body CheckPromotionParams checkPromotionParams);
}
