package com.evtedor.app.editor.plugin.toolbar.imageInsert

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.d.a.c_2
import com.bumptech.glide.d.a.i
import com.bumptech.glide.d.b.b_2
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.evtedor.app.util.AppLogger
import com.ss.android.lark.mediapicker.service.ImageLoader
import com.ss.android.lark.mediapicker.service.ImageLoader2
import com.ss.android.lark.mediapicker.service.ImageOptions
import kotlin.jvm.JvmField

/**
 * 拖拽-Glide加载-图片
 */
class GlideImageLoader() : ImageLoader, Parcelable {

    /**
     * Nothing is read here because writeToParcel writes nothing. The loader holds no state, so
     * unparcelling gives an equivalent fresh instance.
     */
    constructor(parcel: Parcel) : this()

    /**
     * Return values of the option calls are discarded. The options take effect only through
     * changes to requestBuilder itself.
     */
    @SuppressLint("CheckResult")
    override fun loadIntoImageView(
        context: Context,
        path: String,
        imageView: ImageView,
        options: ImageOptions?,
        callback: ImageLoader2.Callback<Drawable>?
    ) {
        AppLogger.logDebug("FileUtils", "load")
        val requestBuilder = Glide.with(context).load(path)
        if (options != null) {
            if (options.isCacheSource) {
                requestBuilder.h()
            }
            // A zero maxHeight or maxWidth means unset and is skipped.
            if (options.maxHeight != 0) {
                requestBuilder.b(options.maxHeight)
            }
            if (options.maxWidth != 0) {
                requestBuilder.b(options.maxWidth)
            }
            if (!options.isCacheResult) {
                requestBuilder.k()
            }

            // Only ratios strictly between 0 and 1 are applied. For example, 0.5 is used, while
            // 1.0 or 1.5 are ignored.
            if (options.aspectRatio > 0 && options.aspectRatio < 1) {
                requestBuilder.a(options.aspectRatio)
            }
            // Both sides must be positive. If either one is zero, both are skipped.
            if (options.width > 0 && options.height > 0) {
                requestBuilder.a(options.width, options.height)
            }

            // A null strategy leaves the request's default disk caching untouched.
            toDiskCacheStrategy(options.cacheStrategy)?.let { requestBuilder.diskCacheStrategy(it) }
        }
        // Without a callback the request targets imageView directly.
        if (callback == null) {
            requestBuilder.into(imageView)
            return
        }
        requestBuilder
            .into(object : c_2<Drawable>(imageView) {
                override fun a(resource: Drawable, transition: b_2<in Drawable>?) {
                    // The super call runs first, and then the callback receives the same drawable.
                    super.a(resource, transition)
                    callback.onResourceReady(resource)
                }
            })
    }

    @SuppressLint("CheckResult")
    override fun loadIntoView(
        context: Context,
        path: String,
        view: View,
        options: ImageOptions?,
        callback: ImageLoader2.Callback<Bitmap>?
    ) {
        // asBitmap makes the result a Bitmap, matching the Bitmap callback type.
        val requestBuilder = Glide.with(context).asBitmap().load(path)
        if (options != null) {
            if (options.isCacheSource) {
                requestBuilder.h()
            }
            if (options.maxHeight != 0) {
                requestBuilder.b(options.maxHeight)
            }
            if (options.maxWidth != 0) {
                requestBuilder.b(options.maxWidth)
            }
            if (!options.isCacheResult) {
                requestBuilder.k()
            }
            if (options.aspectRatio > 0 && options.aspectRatio < 1) {
                requestBuilder.a(options.aspectRatio)
            }
            if (options.width > 0 && options.height > 0) {
                AppLogger.logDebug("FileUtils", "option:${options.width}|${options.height}")
                requestBuilder.a(options.width, options.height)
            }
            toDiskCacheStrategy(options.cacheStrategy)?.let { requestBuilder.diskCacheStrategy(it) }
        }
        requestBuilder
            .into(object : i<View, Bitmap>(view) {
                override fun a(resource: Bitmap, transition: b_2<in Bitmap>?) {
                    // The override only forwards the bitmap, so with a null callback it does
                    // nothing.
                    callback?.onResourceReady(resource)
                }
            })
    }

    private fun toDiskCacheStrategy(strategy: ImageOptions.DiskCacheStrategy?): DiskCacheStrategy? {
        // Names differ between the two enums: RESULT maps to RESOURCE and SOURCE to DATA. Any
        // other non-null value falls back to AUTOMATIC.
        return when {
            strategy == null -> null
            strategy == ImageOptions.DiskCacheStrategy.ALL -> DiskCacheStrategy.ALL
            strategy == ImageOptions.DiskCacheStrategy.RESULT -> DiskCacheStrategy.RESOURCE
            strategy == ImageOptions.DiskCacheStrategy.SOURCE -> DiskCacheStrategy.DATA
            strategy == ImageOptions.DiskCacheStrategy.NONE -> DiskCacheStrategy.NONE
            else -> DiskCacheStrategy.AUTOMATIC
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GlideImageLoader> =
            object : Parcelable.Creator<GlideImageLoader> {
                override fun createFromParcel(parcel: Parcel): GlideImageLoader {
                    return GlideImageLoader(parcel)
                }

                override fun newArray(size: Int): Array<GlideImageLoader?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
