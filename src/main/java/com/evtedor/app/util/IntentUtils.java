/*
 * Sets an intent's data and type so another app can read a local file, picking the uri scheme by
 * platform level.
 */
package com.evtedor.app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.bytedance.moss.IMoss;

import java.io.File;

/**
 * Intent helpers.
 */
public final class IntentUtils {
    public static IMoss mossHandle;

    private IntentUtils() {
    }

    /**
     * Points intent at file with the given type: a content uri of the app's file provider
     * (authority "&lt;package&gt;.fileprovider") with read access granted on N and later, a file uri
     * before.
     */
    public static void setFileIntentData(Context context, Intent intent, String type, File file) {
        Uri uri;
        // From N on, a file uri sent out of the app makes the start throw FileUriExposedException,
        // so a FileProvider content uri is used; the provider must be declared with this authority
        // and cover the file's folder, or getUriForFile throws IllegalArgumentException.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            // The grant lets the receiving app read this one uri without holding a storage
            // permission.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        // Both are set in one call because setData clears the type and setType clears the data.
        intent.setDataAndType(uri, type);
    }
}
