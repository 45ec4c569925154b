/*
 * Makes content uris under the authority <package>.provider. That authority must match a
 * FileProvider whose configured paths cover the file, or getUriForFile throws.
 */
package com.evtedor.app.util;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Content uris for the app's own files, through its file provider (authority "&lt;package&gt;.provider").
 */
public final class FileUriUtil {
    private FileUriUtil() {
    }

    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }
}
