/*
 * Declares, as Retrofit interface methods, the HTTP calls behind account settings. These cover
 * changing the phone and email with captchas, setting passwords in plain and encrypted form, name
 * and photo, activity and certificate info, advertisements, feedback rewards and notification red
 * dots. Every method is a POST to a fixed /v3/api path. The request body, when there is one, is
 * the @Body parameter. Each reply is wrapped in NetResponse and delivered as an RxJava Flowable,
 * so no request goes out until the caller subscribes.
 */
package com.evtedor.setting.account.api;

import com.evtedor.app.facade.net.NetResponse;
import com.evtedor.app.facade.net.c.EmptyResponseData;
import com.evtedor.setting.account.model.ChangePhoneCaptchaParams;
import com.evtedor.setting.account.model.ChangePhoneChangeParams;
import com.evtedor.setting.account.model.ChangePhoneConfirmParams;
import com.evtedor.setting.account.model.EmptyParams;
import com.evtedor.setting.account.model.FeedbackGetVipResponse;
import com.evtedor.setting.account.model.GetAdvertisementParams;
import com.evtedor.setting.account.model.GetAdvertisementResponse;
import com.evtedor.setting.account.model.GetSmsResponse;
import com.evtedor.setting.account.model.RedDotTipParams;
import com.evtedor.setting.account.model.RedDotTipResponse;
import com.evtedor.setting.account.model.SetEmailCaptchaParams;
import com.evtedor.setting.account.model.SetEmailSubmitParams;
import com.evtedor.setting.account.model.SetNameParams;
import com.evtedor.setting.account.model.SetPasswordParams;
import com.evtedor.setting.account.model.SetPhotoBase64Params;
import com.evtedor.setting.account.model.SetPhotoBase64Response;
import com.evtedor.setting.account.model.StudentCertificateInfoResponse;
import com.evtedor.setting.account.model.UserUseStatusResponse;
import com.evtedor.setting.account.modifypassword.bean.SetEncryptPwdParams;

import io.reactivex.Flowable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AccountApi {

    /**
     * The endpoints live in this nested interface; the outer AccountApi declares no methods of its
     * own.
     */
    interface AccountService2 {
        /**
         * The three change_phone calls share one path prefix and each replies with only the
         * NetResponse envelope around EmptyResponseData, so the envelope is all a caller gets
         * back.
         */
        @POST("/v3/api/user/change_phone/captcha")
        Flowable<NetResponse<EmptyResponseData>> sendChangePhoneCaptcha(@Body ChangePhoneCaptchaParams params);

        @POST("/v3/api/user/change_phone/change")
        Flowable<NetResponse<EmptyResponseData>> changePhone(@Body ChangePhoneChangeParams params);

        @POST("/v3/api/user/change_phone/confirm")
        Flowable<NetResponse<EmptyResponseData>> confirmChangePhone(@Body ChangePhoneConfirmParams params);

        @POST("/v3/api/user/get_sms_token_new")
        Flowable<NetResponse<GetSmsResponse>> getSmsToken();

        @POST("/v3/api/user/active_info")
        Flowable<NetResponse<UserUseStatusResponse>> getUserActiveInfo(@Body EmptyParams params);

        @POST("/v3/api/advertisement/get")
        Flowable<NetResponse<GetAdvertisementResponse>> getAdvertisement(@Body GetAdvertisementParams params);

        @POST("/v3/api/user/feedback_get_vip")
        Flowable<NetResponse<FeedbackGetVipResponse>> getFeedbackVip();

        @POST("/v3/api/user/certificate/get")
        Flowable<NetResponse<StudentCertificateInfoResponse>>
        getStudentCertificate();

        @POST("/v3/api/notify/red_dot/tip")
        Flowable<NetResponse<RedDotTipResponse>>
        getRedDotTip(@Body RedDotTipParams reddotTipParams);

        /**
         * setPassword and editEncryptedPassword both send SetPasswordParams, while
         * setEncryptedPassword takes SetEncryptPwdParams from the modifypassword package.
         */
        @POST("/v3/api/user/set_password")
        Flowable<NetResponse<EmptyResponseData>> setPassword(@Body SetPasswordParams setPasswordParams);

        @POST("/v3/api/user/set_email/captcha")
        Flowable<NetResponse<EmptyResponseData>> sendSetEmailCaptcha(@Body SetEmailCaptchaParams setEmailCaptchaParams);

        @POST("/v3/api/user/set_email/submit")
        Flowable<NetResponse<EmptyResponseData>> submitSetEmail(@Body SetEmailSubmitParams setEmailSubmitParams);

        @POST("/v3/api/user/set_name")
        Flowable<NetResponse<EmptyResponseData>> setName(@Body SetNameParams setNameParams);

        /**
         * Unlike the other setters, this replies with a payload type, SetPhotoBase64Response,
         * instead of EmptyResponseData.
         */
        @POST("/v3/api/user/set_photo_base64")
        Flowable<NetResponse<SetPhotoBase64Response>> setPhotoBase64(@Body SetPhotoBase64Params avatar);

        @POST("/v3/api/user/set_encrypted_password")
        Flowable<NetResponse<EmptyResponseData>> setEncryptedPassword(@Body SetEncryptPwdParams setPassword);

        @POST("/v3/api/user/edit_encrypted_password")
        Flowable<NetResponse<EmptyResponseData>> editEncryptedPassword(@Body SetPasswordParams setPasswordParams);

    }
}
