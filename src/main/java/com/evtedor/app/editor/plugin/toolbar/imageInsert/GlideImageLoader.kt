/*
 * Adapts the media picker's ImageLoader interface to Glide by translating ImageOptions into Glide
 * request settings. Both load methods build a request from the path, apply the options in the same
 * order, then attach a target. loadIntoImageView shows a Drawable in an ImageView, while
 * loadIntoView decodes a Bitmap and passes it only to the callback. Parcelable support writes
 * nothing, and CREATOR builds a fresh instance, so a parceled loader comes back as a new object
 * with no state.
 */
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
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.target.ViewTarget
import com.bumptech.glide.request.transition.Transition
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

    constructor(parcel: Parcel) : this()

    /**
     * With a null callback the request goes straight into the ImageView; otherwise a
     * DrawableImageViewTarget displays the image and then forwards it to the callback.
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
            // DATA keeps the original downloaded data on disk; a mapped cacheStrategy applied at
            // the end replaces this choice.
            if (options.isCacheSource) {
                requestBuilder.diskCacheStrategy(DiskCacheStrategy.DATA)
            }
            // Glide's single-argument override sets width and height to the same value, and
            // because maxWidth is applied after maxHeight, a non-zero maxWidth takes effect.
            if (options.maxHeight != 0) {
                requestBuilder.override(options.maxHeight)
            }
            if (options.maxWidth != 0) {
                requestBuilder.override(options.maxWidth)
            }
            if (!options.isCacheResult) {
                requestBuilder.skipMemoryCache(true)
            }

            // Only fractions strictly between 0 and 1 are applied, so 0.5 loads at half the target
            // size, while 1 or 0 leave the size unchanged.
            if (options.aspectRatio > 0 && options.aspectRatio < 1) {
                requestBuilder.sizeMultiplier(options.aspectRatio)
            }
            // This runs after the max values, so a positive width and height pair replaces any
            // size they set.
            if (options.width > 0 && options.height > 0) {
                requestBuilder.override(options.width, options.height)
            }

            // Applied last, so it overrides the isCacheSource choice; a null strategy leaves the
            // earlier setting as it is.
            toDiskCacheStrategy(options.cacheStrategy)?.let { requestBuilder.diskCacheStrategy(it) }
        }
        if (callback == null) {
            requestBuilder.into(imageView)
            return
        }
        requestBuilder
            .into(object : DrawableImageViewTarget(imageView) {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    // The super call sets the drawable on the ImageView before the callback
                    // receives it.
                    super.onResourceReady(resource, transition)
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
        val requestBuilder = Glide.with(context).asBitmap().load(path)
        if (options != null) {
            if (options.isCacheSource) {
                requestBuilder.diskCacheStrategy(DiskCacheStrategy.DATA)
            }
            if (options.maxHeight != 0) {
                requestBuilder.override(options.maxHeight)
            }
            if (options.maxWidth != 0) {
                requestBuilder.override(options.maxWidth)
            }
            if (!options.isCacheResult) {
                requestBuilder.skipMemoryCache(true)
            }
            if (options.aspectRatio > 0 && options.aspectRatio < 1) {
                requestBuilder.sizeMultiplier(options.aspectRatio)
            }
            if (options.width > 0 && options.height > 0) {
                AppLogger.logDebug("FileUtils", "option:${options.width}|${options.height}")
                requestBuilder.override(options.width, options.height)
            }
            toDiskCacheStrategy(options.cacheStrategy)?.let { requestBuilder.diskCacheStrategy(it) }
        }
        requestBuilder
            .into(object : ViewTarget<View, Bitmap>(view) {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    callback?.onResourceReady(resource)
                }
            })
    }

    /**
     * Maps the picker's strategies onto Glide's: RESULT becomes RESOURCE (the transformed output)
     * and SOURCE becomes DATA (the original data); any other non-null value falls back to
     * AUTOMATIC.
     */
    private fun toDiskCacheStrategy(strategy: ImageOptions.DiskCacheStrategy?): DiskCacheStrategy? {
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

    /**
     * Writes nothing, matching the parcel constructor, which reads nothing.
     */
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
