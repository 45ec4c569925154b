/*
 * Declares a Retrofit POST to a caller-supplied full URL, sending the params as the body and
 * returning the raw response body.
 */
package com.evtedor.app.editor.plugin.export.filetype;

import io.reactivex.Flowable;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ExportFileApi {
    @POST
    Flowable<ResponseBody> convert(@Url String url, @Body ExportFileParams params);
}
