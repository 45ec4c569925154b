/*
 * Holds global setup for the media picker. init installs a logger and an image loader once.
 * saveState and restoreState forward the same Bundle to the logger holder and then to the image
 * loader holder.
 */
package com.ss.android.lark.mediapicker;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ss.android.lark.mediapicker.service.ImageLoader;
import com.ss.android.lark.mediapicker.service.ImageLoader2;
import com.ss.android.lark.mediapicker.service.Logger;
import com.ss.android.lark.mediapicker.service.MediaPickerLogger;

public class MediaPicker {
    private static volatile boolean initialized = false;

    /**
     * Double-checked locking on the volatile flag lets only the first call install the services;
     * later calls, and a caller that loses the race, fall through and log that setup already ran.
     */
    public static void init(@Nullable Logger logger2, @NonNull ImageLoader imageLoader) {
        if (!initialized) {
            synchronized (MediaPicker.class) {
                if (!initialized) {
                    MediaPickerLogger.setLogger(logger2);
                    ImageLoader2.setImageLoader(imageLoader);
                    MediaPickerLogger.log("init media picker success");
                    initialized = true;
                    return;
                }
            }
        }
        MediaPickerLogger.log("media picker has init");
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void restoreState(Bundle savedState) {
        MediaPickerLogger.restoreState(savedState);
        ImageLoader2.restoreState(savedState);
    }

    public static void saveState(Bundle outState) {
        MediaPickerLogger.saveState(outState);
        ImageLoader2.saveState(outState);
    }
}
