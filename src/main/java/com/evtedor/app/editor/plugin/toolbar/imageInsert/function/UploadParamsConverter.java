/*
 * Turns ResourceDataBean entries into OkHttp multipart parts, one per bean in order, all under the
 * form field "files". Each part streams the bean's local file through a ProgressRequestBody, so
 * the single listener given at construction hears progress for every part.
 */
package com.evtedor.app.editor.plugin.toolbar.imageInsert.function;

import com.evtedor.app.editor.bean.ResourceDataBean;
import com.evtedor.app.facade.net.ProgressRequestBody;
import com.evtedor.app.util.AppLogger;

import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * resource beans - upload parts
 */
public final class UploadParamsConverter implements Function {

    /**
     * One listener is shared by all parts this converter builds.
     */
    private ProgressRequestBody.ProgressListener progressListener;

    public UploadParamsConverter(ProgressRequestBody.ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public Object apply(Object o) throws Exception {
        // The input must be a List of ResourceDataBean, or this cast fails.
        List<ResourceDataBean> images = (List<ResourceDataBean>) o;
        AppLogger.logWarning("ConvertImageUpParamsFun", "apply: size: " + images.size());

        List<MultipartBody.Part> parts = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            ResourceDataBean imageBean = images.get(i);

            // Every file body gets the "multipart/form-data" media type, whatever the image
            // format.
            RequestBody requestBody = RequestBody
                    .create(MediaType.parse("multipart/form-data"),
                            new File(imageBean.getLocalPath()));
            // The part's file name is the bean id plus ".jpg", which matches the file id that
            // ImagePathToBeanFun sets.
            MultipartBody.Part part = MultipartBody
                    .Part.createFormData("files", imageBean.getId() + ".jpg",
                            new ProgressRequestBody(requestBody, this.progressListener));
            parts.add(part);
        }
        return parts;
    }
}
