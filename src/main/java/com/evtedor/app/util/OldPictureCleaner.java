/*
 * Lists the image folder given by ExportUtils once and deletes each file last changed more than 24
 * hours before now.
 */
package com.evtedor.app.util;

import android.content.Context;

import java.io.File;

/**
 * Removes exported pictures left in the app's image folder for more than a day.
 */
public final class OldPictureCleaner {
    private static final long MAX_AGE_MS = 24L * 60 * 60 * 1000;

    private OldPictureCleaner() {
    }

    public static void deleteOldPictures(Context context) {
        File[] pictures = ExportUtils.getImageDir(context).listFiles();
        // listFiles gives null when the folder is missing or can't be read.
        if (pictures == null) {
            return;
        }
        long now = System.currentTimeMillis();
        for (File picture : pictures) {
            // lastModified is 0 for a file that has gone or can't be read, so such an entry counts
            // as old.
            if (now - picture.lastModified() > MAX_AGE_MS) {
                FileUtil.delete(picture);
            }
        }
    }
}
