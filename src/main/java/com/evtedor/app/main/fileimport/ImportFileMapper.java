/*
 * Turns an ImportFileParams into a multipart upload by filling its file, title, type and folderId
 * parts from values fixed at construction. As an RxJava Function it lets a stream map each params
 * object through apply, which fills in that same object and returns it. The file part sends the
 * file as application/octet-stream inside a ProgressRequestBody, so the listener is told of upload
 * progress.
 */
package com.evtedor.app.main.fileimport;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.facade.net.ProgressRequestBody;

import io.reactivex.functions.Function;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public final class ImportFileMapper implements Function {
    public static IMoss mossInstance;

    private File file;

    private String fileName;

    private String fileType;

    private String folderId;

    private ProgressRequestBody.ProgressListener uploadListener;

    public ImportFileMapper(final File file,
                     final String str,
                     final String str2,
                     final String str3,
                     final ProgressRequestBody.ProgressListener progressListener) {
        this.file = file;
        this.fileName = str;
        this.fileType = str2;
        this.folderId = str3;
        // A null folder id becomes the string "0", so the folderId part always carries a value.
        if (this.folderId == null) {
            this.folderId = "0";
        }
        this.uploadListener = progressListener;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        // Two diversion checks run: this one on the untyped apply, and the next one after the
        // cast. Either can return a value from MossProxy.aD in place of building the parts.
        if (MossProxy.iS(new Object[]{obj}, this, mossInstance, false, 4849, new Class[]{Object.class}, Object.class)) {
            return (Object) MossProxy.aD(new Object[]{obj}, this, mossInstance, false, 4849, new Class[]{Object.class}, Object.class);
        }
        // Any input that is not an ImportFileParams fails here with ClassCastException.
        ImportFileParams importFileParams = (ImportFileParams) obj;
        if (MossProxy.iS(new Object[]{importFileParams}, this, mossInstance, false, 4848, new Class[]{ImportFileParams.class}, ImportFileParams.class)) {
            return (ImportFileParams) MossProxy.aD(new Object[]{importFileParams}, this, mossInstance, false, 4848, new Class[]{ImportFileParams.class}, ImportFileParams.class);
        }
        RequestBody create = RequestBody.create(MediaType.parse("application/octet-stream"), this.file);
        MultipartBody.Part createFormData = MultipartBody.Part.createFormData("file", this.fileName,
                new ProgressRequestBody(create, this.uploadListener));
        // The title part reuses the constructor's file name, which is also sent as the file part's
        // filename.
        MultipartBody.Part createFormData2 =
                MultipartBody.Part.createFormData("title", this.fileName);
        MultipartBody.Part createFormData3 =
                MultipartBody.Part.createFormData("type", this.fileType);
        MultipartBody.Part createFormData4 =
                MultipartBody.Part.createFormData("folderId", this.folderId);
        // The incoming object is changed in place, so any part values it held before are
        // overwritten.
        importFileParams.file = createFormData;
        importFileParams.title = createFormData2;
        importFileParams.type = createFormData3;
        importFileParams.folderId = createFormData4;
        return importFileParams;
    }
}
