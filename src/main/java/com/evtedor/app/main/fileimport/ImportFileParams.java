/*
 * Holds the four parts that ImportApi.importFile takes, as public fields set one by one before the
 * call.
 */
package com.evtedor.app.main.fileimport;

import okhttp3.MultipartBody;

/** The multipart parts of one import upload, filled by ImportFileMapper. */
public final class ImportFileParams {
    public MultipartBody.Part file;
    public MultipartBody.Part title;
    public MultipartBody.Part type;
    public MultipartBody.Part folderId;
}
