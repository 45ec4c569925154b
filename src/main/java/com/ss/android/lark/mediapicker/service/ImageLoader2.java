/*
 * A static holder for one loader shared by the whole process. setImageLoader installs it, load
 * sends requests to it, and saveState and restoreState carry it through a Bundle. Without a
 * loader, load decodes on the calling thread and sets the result itself.
 */
package com.ss.android.lark.mediapicker.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

/**
 * Loads pictures through the host's {@link ImageLoader}. With none installed, the file is decoded
 * here, sampled down to the requested or the screen size.
 */
public final class ImageLoader2 {
    private static final String KEY = "imageLoader";
    /**
     * Volatile so that a loader set on one thread is seen by loads on another.
     */
    private static volatile ImageLoader loader;

    private ImageLoader2() {
    }

    public static void setImageLoader(ImageLoader value) {
        loader = value;
    }

    public static void load(Context context, String path, ImageView view, ImageOptions options) {
        load(context, path, view, options, null);
    }

    /**
     * An ImageView gets the picture as a drawable; any other view only through the callback, as a
     * bitmap.
     */
    @SuppressWarnings("unchecked")
    public static void load(Context context, String path, View view, ImageOptions options, Callback callback) {
        // Read once so that a concurrent setImageLoader cannot switch loaders partway through a
        // call.
        ImageLoader current = loader;
        if (current != null) {
            if (view instanceof ImageView) {
                current.loadIntoImageView(context, path, (ImageView) view, options, callback);
            } else {
                current.loadIntoView(context, path, view, options, callback);
            }
            return;
        }
        Bitmap bitmap = decode(context, path, options);
        if (bitmap == null) {
            // An unreadable file ends here silently: neither the view nor the callback hears of
            // it.
            return;
        }
        if (view instanceof ImageView) {
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            ((ImageView) view).setImageDrawable(drawable);
            if (callback != null) {
                callback.onResourceReady(drawable);
            }
        } else if (callback != null) {
            callback.onResourceReady(bitmap);
        }
    }

    private static Bitmap decode(Context context, String path, ImageOptions options) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        // With no options, or a width or height of zero or less, the screen's size is used for
        // that side.
        int maxWidth = options != null && options.getWidth() > 0 ? options.getWidth() : context.getResources().getDisplayMetrics().widthPixels;
        int maxHeight = options != null && options.getHeight() > 0 ? options.getHeight() : context.getResources().getDisplayMetrics().heightPixels;
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = 1;
        // The sample doubles while halving once more would still reach a limit, so it stays a
        // power of two. Example: a 4000x3000 file with limits 1080x1920 gets 2 and decodes to
        // 2000x1500, because 4 would give 1000x750, under both limits.
        while (bounds.outWidth / (decode.inSampleSize * 2) >= maxWidth || bounds.outHeight / (decode.inSampleSize * 2) >= maxHeight) {
            decode.inSampleSize *= 2;
        }
        return BitmapFactory.decodeFile(path, decode);
    }

    public static void saveState(Bundle outState) {
        outState.putParcelable(KEY, loader);
    }

    public static void restoreState(Bundle savedState) {
        // Only a saved loader replaces the current one, so a bundle saved before any loader was
        // set does not clear one set since.
        if (savedState != null && savedState.getParcelable(KEY) != null) {
            loader = savedState.getParcelable(KEY);
        }
    }

    /**
     * Receives the loaded picture.
     */
    public interface Callback<T> {
        void onResourceReady(T resource);
    }
}
