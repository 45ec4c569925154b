package com.ss.android.lark.mediapicker.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Image loading backend for the picker. It is Parcelable so it can travel as the "imageLoader"
 * Intent extra that BaseActivity reads.
 */
public interface ImageLoader extends Parcelable {
    /**
     * 装载图片
     *
     * @param context 上下文
     * @param path {@code String}格式的路径
     * @param view 加载图片的视图
     * @param options 加载图片的选项
     * @param callback 图片加载的回调
     */
    void loadIntoView(@NonNull Context context, @NonNull String path, @NonNull View view, @Nullable ImageOptions options, @Nullable ImageLoader2.Callback<Bitmap> callback);

    /**
     * 装载图片
     *
     * @param context 上下文
     * @param path {@code String}格式的路径
     * @param view 加载图片的视图，是一个{@code ImageView}
     * @param options 加载图片的选项
     * @param callback 图片加载的回调
     */
    void loadIntoImageView(@NonNull Context context, @NonNull String path, @NonNull ImageView view, @Nullable ImageOptions options, ImageLoader2.Callback<Drawable> callback);
}
