/*
 * Contract between DragImageLayout and a loader: load resolves an image for a view and reports
 * either a LoadResult holding the local file and its detected type, or a failure message.
 */
package com.evtedor.app.editor.plugin.imageviewer;

import android.view.View;

import com.bumptech.glide.load.ImageHeaderParser;

import java.io.File;

public interface ImageLoader {
    void load(final View v, final String altSrc, final String token, final LoadCallback callback);

    interface LoadCallback {
        void onSuccess(LoadResult result);

        void onFailure(String msg);
    }

    class LoadResult {
        File file;
        ImageHeaderParser.ImageType imageType;

        LoadResult(final File file, final ImageHeaderParser.ImageType imageType) {
            this.file = file;
            this.imageType = imageType;
        }
    }
}
