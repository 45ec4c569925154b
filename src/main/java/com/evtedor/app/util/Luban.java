/*
 * Shrinks a picture to fit a KB limit. with() gives a Builder, setMaxSize sets the limit (2048 KB
 * if unset), and launch() runs compress. compress caps the longest edge near MAX_EDGE by
 * power-of-two sampling. It then re-encodes, lowering JPEG quality or scaling PNGs down, and
 * writes the bytes into a "luban" folder in the cache. getCompressedFile finds an earlier copy by
 * the same naming rule, and a clears that folder.
 */
package com.evtedor.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Image compression: a copy of a picture, scaled and re-encoded until it fits a size, kept in the
 * app's cache under a name taken from the original's path.
 */
public final class Luban {
    /**
     * Longest edge, in pixels, that sampling tries to get the decoded bitmap under.
     */
    private static final int MAX_EDGE = 2048;

    private final Context context;
    private final File source;
    private final int maxSizeKb;

    private Luban(Builder builder) {
        this.context = builder.context;
        this.source = builder.source;
        this.maxSizeKb = builder.maxSizeKb;
    }

    public static Builder with(Context context, File source) {
        return new Builder(context, source);
    }

    /** The compressed copy of the picture at path, or null when there is none. */
    public static File getCompressedFile(Context context, String path) {
        File copy = targetFile(context, path);
        return copy.exists() ? copy : null;
    }

    /** Removes the compressed copies. */
    public static void a(Context context) {
        FileUtil.cleanDir(cacheDir(context));
    }

    private static File cacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "luban");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static File targetFile(Context context, String path) {
        // The hex hash of the full path plus the file name keeps same-named files from different
        // folders apart. getCompressedFile matches only when given the absolute path compress
        // used. Compressing the same path again overwrites the copy.
        return new File(cacheDir(context), Integer.toHexString(path.hashCode()) + "_" + new File(path).getName());
    }

    /** Compresses on the calling thread; get() gives the copy, or the original when it already fits. */
    public Future<File> launch() {
        // The task runs here, before it is returned, so the future is already done; an IOException
        // from compress comes out of get() as an ExecutionException.
        FutureTask<File> task = new FutureTask<>(this::compress);
        task.run();
        return task;
    }

    private File compress() throws IOException {
        long limit = maxSizeKb * 1024L;
        // A file already within the limit is returned as is, and no copy is written.
        if (source.length() <= limit) {
            return source;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // This pass reads only width, height and mime type, without allocating pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // For 5000x3000: 5000/1 and 5000/2 exceed 2048, 5000/4 = 1250 doesn't, so inSampleSize is
        // 4 and the decode is about 1250x750. Unreadable bounds are -1, the loop doesn't run, and
        // the decode below gives null.
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_EDGE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        // An undecodable file comes back unchanged rather than failing.
        if (bitmap == null) {
            return source;
        }
        // PNG stays PNG, keeping any alpha; every other type is written as JPEG.
        boolean png = "image/png".equals(bounds.outMimeType);
        Bitmap.CompressFormat format = png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        byte[] data;
        int quality = 90;
        do {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(format, quality, out);
            data = out.toByteArray();
            // JPEG tries 90, 80 … 10, at most nine encodes, and the last may still be over the
            // limit. PNG never lowers quality, so its loop ends only once the bytes fit, each
            // round keeping about 56% of the pixels.
            if (data.length <= limit || quality <= 10) {
                break;
            }
            if (png) {
                // PNG is lossless: only a smaller picture gets smaller.
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() * 3 / 4),
                        Math.max(1, bitmap.getHeight() * 3 / 4), true);
            } else {
                quality -= 10;
            }
        } while (true);
        // The bytes are written even when quality 10 still left them over the limit.
        File target = targetFile(context, source.getAbsolutePath());
        FileOutputStream out = new FileOutputStream(target);
        try {
            out.write(data);
        } finally {
            FileUtil.closeSilently(out);
        }
        return target;
    }

    public static final class Builder {
        private final Context context;
        private final File source;
        private int maxSizeKb = 2048;

        Builder(Context context, File source) {
            this.context = context;
            this.source = source;
        }

        /** The largest size, in KB, the copy may have. */
        public Builder setMaxSize(int maxSizeKb) {
            this.maxSizeKb = maxSizeKb;
            return this;
        }

        public Luban build() {
            return new Luban(this);
        }
    }
}
