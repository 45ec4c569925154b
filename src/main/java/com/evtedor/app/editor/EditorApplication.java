/*
 * Application class for the editor module. After the base class's onCreate runs, it logs and then
 * sets up the media picker with a logger and a Glide-based image loader.
 */
package com.evtedor.app.editor;

import com.evtedor.app.editor.plugin.toolbar.imageInsert.GlideImageLoader;
import com.evtedor.app.editor.plugin.toolbar.imageInsert.MediaPickerLogger;
import com.evtedor.app.facade.common.BaseApplication;
import com.evtedor.app.util.AppLogger;
import com.ss.android.lark.mediapicker.MediaPicker;

/**
 * editor module application类
 */
public final class EditorApplication extends BaseApplication {

    private static final String TAG = "EditorApplication";

    @Override
    public final void onCreate() {
        super.onCreate();
        AppLogger.logDebug(TAG, "EditorApplication onCreate: ");
        initMediaPicker();
    }

    private void initMediaPicker() {
        AppLogger.logWarning(TAG, "initMediaPicker");
        // init runs only while the picker reports it is not yet initialized, so an earlier setup
        // is kept.
        if (!MediaPicker.isInitialized()) {
            MediaPicker.init(new MediaPickerLogger(), new GlideImageLoader());
        }
    }
}
