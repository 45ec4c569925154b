/*
 * Declares the Retrofit call that posts a file import as a multipart form. The caller passes the
 * full url and the four parts, and the reply arrives as a Flowable of the wrapped
 * ImportFileResponse.
 */
package com.evtedor.app.main.fileimport;

import com.evtedor.app.facade.net.NetResponse;

import io.reactivex.Flowable;
import okhttp3.MultipartBody;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

/** Uploads a mind-map or outline file to be converted into a new document. */
public interface ImportApi {
    @Multipart
    @POST
    Flowable<NetResponse<ImportFileResponse>> importFile(@Url String url, @Part MultipartBody.Part file,
                                                       @Part MultipartBody.Part title, @Part MultipartBody.Part type,
                                                       @Part MultipartBody.Part folderId);
}
