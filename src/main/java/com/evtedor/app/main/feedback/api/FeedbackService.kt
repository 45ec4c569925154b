/*
 * Declares the Retrofit endpoints for the feedback flow: whether feedback is open, posting a
 * score, claiming the reward and checking whether it can be claimed. Each is a POST returning a
 * Flowable of a NetResponse wrapper, which callers unwrap before use.
 */
package com.evtedor.app.main.feedback.api

import com.evtedor.app.facade.net.NetResponse
import com.evtedor.app.facade.net.c.EmptyResponseData
import com.evtedor.app.main.feedback.bean.FeedbackCheckGetVipResponse
import com.evtedor.app.main.feedback.bean.FeedbackConfigResponse
import com.evtedor.app.main.feedback.bean.FeedbackGetVipResponse
import com.evtedor.app.main.feedback.bean.FeedbackReportScoreParam
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.POST

interface FeedbackService {

    @POST("/v3/api/user/get_feedback_param")
    fun getFeedbackParam(): Flowable<NetResponse<FeedbackConfigResponse>>

    /**
     * This is the only endpoint here that sends a request body; the score parameter is serialized
     * as the POST body.
     */
    @POST("/v3/api/user/report_score")
    fun reportScore(@Body scoreParam: FeedbackReportScoreParam): Flowable<NetResponse<EmptyResponseData>>

    @POST("/v3/api/user/feedback_get_vip")
    fun getFeedbackVip(): Flowable<NetResponse<FeedbackGetVipResponse>>

    @POST("/v3/api/user/feedback_check_vip")
    fun checkFeedbackVip(): Flowable<NetResponse<FeedbackCheckGetVipResponse>>
}
