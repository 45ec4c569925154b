/*
 * Adapts the shared media grid for the bottom bar's thumbnail strip. Images and videos inflate the
 * same item layout and cache the same thumbnail, selection and mask views. The video holder also
 * finds a duration label, which bindVideoItem fills for each video item. The strip has no header
 * row.
 */
package com.ss.android.lark.mediapicker.c;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ss.android.lark.mediapicker.MediaPickerConfig;
import com.ss.android.lark.mediapicker.MediaPickerR;
import com.ss.android.lark.mediapicker.entity.MediaItem;
import com.ss.android.lark.mediapicker.util.DurationFormatter;

public final class BottomBarMediaAdapter extends com.ss.android.lark.mediapicker.album.base.MediaGridAdapter {

    public BottomBarMediaAdapter(Context context, MediaPickerConfig pickerConfig) {
        super(context, pickerConfig);
    }

    /**
     * Reports no header, and bindHeader and createHeaderHolder do no work here.
     */
    @Override
    protected final boolean hasHeader() {
        return false;
    }

    @Override
    protected final void bindHeader(MediaViewHolder holder) {
    }

    @Override
    protected final MediaViewHolder createImageHolder(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(MediaPickerR.LayoutRes2.picker_media_picker_view_item, parent, false);
        return new ImageViewHolder(root);
    }

    /**
     * Looks up the thumbnail, selection overlay and mask once at construction, so the getters
     * return cached views.
     */
    protected static final class ImageViewHolder extends MediaViewHolder {
        ImageView thumbnail;
        View selectedMask;
        View mask;

        ImageViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(MediaPickerR.IdRes2.image_photo_preview);
            selectedMask = itemView.findViewById(MediaPickerR.IdRes2.v_selected);
            mask = itemView.findViewById(MediaPickerR.IdRes2.v_mask);
        }

        @Override
        public final ImageView getThumbnail() {
            return thumbnail;
        }

        @Override
        public final View getSelectView() {
            return selectedMask;
        }

        @Override
        public final View getMaskView() {
            return mask;
        }
    }

    /**
     * Uses the same layout as images; VideoViewHolder adds the duration label on top.
     */
    @Override
    protected final MediaViewHolder createVideoHolder(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(MediaPickerR.LayoutRes2.picker_media_picker_view_item, parent, false);
        return new VideoViewHolder(root);
    }

    /**
     * Assumes the holder came from createVideoHolder, because the cast fails for any other holder
     * type. The duration is narrowed to int before formatting, and the label is made visible on
     * every bind.
     */
    @Override
    protected final void bindVideoItem(MediaViewHolder holder, MediaItem media) {
        // 视频文件显示长度
        VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
        videoViewHolder.durationText.setVisibility(View.VISIBLE);
        videoViewHolder.durationText.setText(DurationFormatter.format((int) media.getDuration()));
    }


    /**
     * Works like ImageViewHolder plus the tv_duration label, with all four views looked up once.
     */
    protected static final class VideoViewHolder extends MediaViewHolder {
        TextView durationText;
        ImageView thumbnail;
        View selectedMask;
        View mask;

        VideoViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(MediaPickerR.IdRes2.image_photo_preview);
            selectedMask = itemView.findViewById(MediaPickerR.IdRes2.v_selected);
            mask = itemView.findViewById(MediaPickerR.IdRes2.v_mask);
            durationText = itemView.findViewById(MediaPickerR.IdRes2.tv_duration);
        }


        @Override
        public final ImageView getThumbnail() {
            return thumbnail;
        }

        @Override
        public final View getSelectView() {
            return selectedMask;
        }

        @Override
        public final View getMaskView() {
            return mask;
        }
    }

    @NonNull
    @Override
    protected final MediaViewHolder createHeaderHolder(LayoutInflater inflater, ViewGroup parent) {
        return null;
    }
}
