/*
 * Retrofit contract for the community endpoints; every call is a POST whose result arrives as a
 * Flowable of NetResponse.
 */
package com.evtedor.app.share.api;

import com.evtedor.app.facade.net.NetResponse;
import com.evtedor.app.facade.net.c.EmptyResponseData;
import com.evtedor.app.share.beans.GetInviteCountResponse;
import com.evtedor.app.share.beans.ShareCommunityStatusParam;
import com.evtedor.app.share.beans.ShareCommunityStatusResponse;
import com.evtedor.app.share.beans.SyncDoc2CommunityParam;

import io.reactivex.Flowable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface CommunityApi {

    /**
     * Looks up a document's community status from the document id in the request body.
     */
    @POST("/v3/api/explore/get_explore_by_doc_id")
    Flowable<NetResponse<ShareCommunityStatusResponse>> getCommunityStatus(
            @Body ShareCommunityStatusParam param);

    /**
     * Takes no body and returns the user's invite count.
     */
    @POST("/v3/api/user/get_invite_count")
    Flowable<NetResponse<GetInviteCountResponse>> getInviteCount();

    /**
     * Submits a document to the community; the response carries no data.
     */
    @POST("/v3/api/explore/submit")
    Flowable<NetResponse<EmptyResponseData>> syncDocToCommunity(
            @Body SyncDoc2CommunityParam param);
}
