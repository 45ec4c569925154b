/*
 * Turns a list of files into ResourceDataBean entries, one per file in order. Each gets a
 * generated id, a file id of that id plus ".jpg", its absolute path, the type "image", pixel width
 * and height read from the file header, and its size in bytes.
 */
package com.evtedor.app.editor.plugin.toolbar.imageInsert.function;

import android.graphics.BitmapFactory;

import com.evtedor.app.editor.bean.ResourceDataBean;
import com.evtedor.app.util.FileUtil;

import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * paths - data
 */
public final class ImagePathToBeanFun implements Function {

    @Override
    public Object apply(Object o) throws Exception {
        // The input must be a List of File, or this cast fails.
        List<File> files = (List<File>) o;
        List<ResourceDataBean> dataBeans = new ArrayList<>(files.size());
        for (File file : files) {
            dataBeans.add(createImageBean(file.getAbsolutePath()));
        }
        return dataBeans;
    }

    private ResourceDataBean createImageBean(String path) {
        ResourceDataBean imageDataBean = new ResourceDataBean();
        // The id is the current milliseconds followed by the first four UUID characters: millis
        // 12345 and a UUID starting "a1b2" give "12345a1b2". Two beans made in the same
        // millisecond differ only in those four characters.
        String uuid = System.currentTimeMillis() + UUID.randomUUID().toString()
                .substring(0, 4);
        imageDataBean.setId(uuid);
        imageDataBean.setFileId(uuid + ".jpg");
        imageDataBean.setLocalPath(path);
        imageDataBean.setResType("image");
        // decode only the bounds to read the picture size
        int[] pictureSize = new int[2];
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // A sample size of 1 keeps the reported bounds at the image's full pixel size.
        options.inSampleSize = 1;
        // With bounds-only decoding no bitmap is kept; if the file cannot be decoded, outWidth and
        // outHeight come back as -1 and are stored as is.
        BitmapFactory.decodeFile(path, options);
        pictureSize[0] = options.outWidth;
        pictureSize[1] = options.outHeight;
        imageDataBean.setResWidth(pictureSize[0]);
        imageDataBean.setResHeight(pictureSize[1]);
        imageDataBean.setResSize(FileUtil.getFileSize(new File(path)));
        return imageDataBean;
    }
}
