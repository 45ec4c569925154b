/*
 * Keeps export output in two cache subfolders, names new image files there, cuts tall images into
 * strips with BitmapRegionDecoder, and copies finished images into the shared gallery through
 * MediaStore. The folder getters create their folder on demand, so callers can write to the
 * returned path directly. Slicing and gallery saving log failures instead of throwing, and report
 * them as a shorter list or a false result.
 */
package com.evtedor.app.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Where exported documents and images go, and how exported images reach the gallery.
 */
public final class ExportUtils {
    private ExportUtils() {
    }

    private static File dir(Context context, String name) {
        File dir = new File(context.getCacheDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** Exported document files. */
    public static File getExportDir(Context context) {
        return dir(context, "export");
    }

    /** Exported images, until they are saved or shared. */
    public static File getImageDir(Context context) {
        return dir(context, "export_images");
    }

    /** A new, unused image path in the image folder. */
    public static String newImageFilePath(Context context) {
        // Milliseconds plus nanoTime modulo 1000 separate names made within the same millisecond,
        // as in image_<millis>_417.png.
        return new File(getImageDir(context), "image_" + System.currentTimeMillis() + "_"
                + System.nanoTime() % 1000 + ".png").getAbsolutePath();
    }

    /**
     * Cuts a long image into slices of at most sliceHeight px, top to bottom, saved beside it.
     */
    public static List<File> sliceImage(Context context, File image, int width, int height, int sliceHeight) {
        List<File> slices = new ArrayList<>();
        // Returns no strips for a non-positive slice height or image height; a zero slice height
        // would otherwise keep the loop from ever advancing.
        if (sliceHeight <= 0 || height <= 0) {
            return slices;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(image);
            BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(in, false);
            // Example: height 2500 with sliceHeight 1000 gives regions 0-1000, 1000-2000 and
            // 2000-2500, saved as <name>_0.png to <name>_2.png; the last strip is shorter.
            for (int top = 0, index = 0; top < height; top += sliceHeight, index++) {
                Rect region = new Rect(0, top, width, Math.min(height, top + sliceHeight));
                Bitmap slice = decoder.decodeRegion(region, new BitmapFactory.Options());
                File out = new File(getImageDir(context), image.getName() + "_" + index + ".png");
                OutputStream os = new FileOutputStream(out);
                try {
                    slice.compress(Bitmap.CompressFormat.PNG, 100, os);
                } finally {
                    FileUtil.closeSilently(os);
                    // Each strip bitmap is freed right after it is written, so only one strip is
                    // held in memory at a time.
                    slice.recycle();
                }
                slices.add(out);
            }
            decoder.recycle();
        } catch (IOException e) {
            AppLogger.logError("ExportUtils", "sliceImage failed", e);
        } finally {
            FileUtil.closeSilently(in);
        }
        return slices;
    }

    /** Copies each image into the device's picture gallery; false when any could not be saved. */
    public static boolean saveImages3(Context context, List<File> images) {
        boolean saved = true;
        ContentResolver resolver = context.getContentResolver();
        for (File image : images) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, image.getName());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            // RELATIVE_PATH exists only from API 29; earlier versions use MediaStore's default
            // place.
            if (Build.VERSION.SDK_INT >= 29) {
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            }
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // A failed insert marks the result false, but the remaining images are still tried.
            if (uri == null) {
                saved = false;
                continue;
            }
            InputStream in = null;
            OutputStream out = null;
            try {
                in = new FileInputStream(image);
                // openOutputStream may return null; the write then throws NullPointerException,
                // which is caught together with IO errors and marks the result false.
                out = resolver.openOutputStream(uri);
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            } catch (IOException | NullPointerException e) {
                saved = false;
                AppLogger.logError("ExportUtils", "saving " + image + " to the gallery failed", e);
            } finally {
                FileUtil.closeSilently(in, out);
            }
        }
        return saved;
    }
}
