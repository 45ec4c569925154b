/*
 * Glide bitmap transformation that scales an image so its width matches the requested output
 * width, keeping the aspect ratio, then crops from the top-left corner to at most the requested
 * size. All instances are equal, and their disk cache key and hash code both come from the same
 * fixed string, so Glide treats them as one transformation. transform, updateDiskCacheKey and
 * hashCode can each be diverted through MossProxy before their own body runs.
 */
package com.evtedor.app.util.glide;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.util.AppLogger;

import java.security.MessageDigest;

public final class PreviewBitmapTransform extends BitmapTransformation {
    public static IMoss moss;

    /**
     * Encoded once with Glide's Key.CHARSET (UTF-8), then fed into every disk cache key digest.
     */
    private static final byte[] cacheKeyBytes =
        "com.evtedor.app.util.glide.transformation.PreviewBitmapTransformation.1"
            .getBytes(CHARSET);

    @Override
    public final Bitmap transform(@NonNull BitmapPool pool,
                                 @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        if (MossProxy.iS(new Object[]{pool, toTransform, outWidth, outHeight}, this, moss, false, 5925,
                new Class[]{BitmapPool.class, Bitmap.class, int.class, int.class}, Bitmap.class)) {
            return (Bitmap) MossProxy.aD(new Object[]{pool, toTransform, outWidth, outHeight}, this, moss, false, 5925,
                    new Class[]{BitmapPool.class, Bitmap.class, int.class, int.class}, Bitmap.class);
        }
        AppLogger.logDebug("PreviewBitmapTransform",
            "toTransform.getWidth() = " + toTransform.getWidth() + " toTransform.getHeight() = " + toTransform
                .getHeight());

        // Width alone sets the factor: for example, a 200x400 source with outWidth 100 gives 0.5
        // and a scaled 100x200 bitmap.
        float scale = outWidth * 1.0f / toTransform.getWidth();

        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        Bitmap temp = Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(),
            toTransform.getHeight(), matrix, true);
        int height = temp.getHeight();
        int width = temp.getWidth();
        // Clamps the crop to the output bounds: continuing the example with outHeight 100, height
        // 200 becomes 100, giving a 100x100 top-left crop.
        if (width == 0 || width > outWidth) {
            width = outWidth;
        }
        if (height == 0 || height > outHeight) {
            height = outHeight;
        }
        temp = Bitmap.createBitmap(temp, 0, 0, width, height);
        return temp;
    }

    @Override
    public final void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        if (MossProxy.iS(new Object[]{messageDigest}, this, moss, false, 5926, new Class[]{MessageDigest.class},
                void.class)) {
            MossProxy.aD(new Object[]{messageDigest}, this, moss, false, 5926, new Class[]{MessageDigest.class},
                    void.class);
            return;
        }
        messageDigest.update(cacheKeyBytes);
    }

    @Override
    public final boolean equals(Object o) {
        // Any two instances are equal because the transform holds no per-instance settings, which
        // matches the shared key and hash.
        return o instanceof PreviewBitmapTransform;
    }

    @Override
    public final int hashCode() {
        if (MossProxy.iS(new Object[0], this, moss, false, 5927, new Class[0], int.class)) {
            return (Integer) MossProxy.aD(new Object[0], this, moss, false, 5927, new Class[0], int.class);
        }
        return "com.evtedor.app.util.glide.transformation.PreviewBitmapTransformation.1".hashCode();
    }
}
