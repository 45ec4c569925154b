/*
 * Binds album media to grid cells. Images and videos share one cell layout and one holder type,
 * and only videos have their duration shown. The base MediaGridAdapter decides which create and
 * bind methods are called, so these overrides supply cells and per-type details.
 */
package com.ss.android.lark.mediapicker.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ss.android.lark.mediapicker.MediaPickerConfig;
import com.ss.android.lark.mediapicker.MediaPickerR;
import com.ss.android.lark.mediapicker.album.base.MediaGridAdapter;
import com.ss.android.lark.mediapicker.entity.MediaItem;
import com.ss.android.lark.mediapicker.util.DurationFormatter;


/**
 * The album grid: a thumbnail per item with its select mark, and a video's length.
 */
public final class AlbumSelectionAdapter extends MediaGridAdapter<AlbumSelectionAdapter.ItemHolder, AlbumSelectionAdapter.ItemHolder> {

    public AlbumSelectionAdapter(Context context, MediaPickerConfig config) {
        super(context, config);
    }

    @Override
    protected boolean hasHeader() {
        // Without a header, the grid's positions map directly to media items.
        return false;
    }

    @Override
    protected void bindVideoItem(ItemHolder holder, MediaItem item) {
        holder.duration.setVisibility(View.VISIBLE);
        // The duration is in milliseconds and is narrowed to int before formatting.
        holder.duration.setText(DurationFormatter.format((int) item.getDuration()));
    }

    @NonNull
    @Override
    protected MediaViewHolder createHeaderHolder(LayoutInflater inflater, ViewGroup parent) {
        // A header holder is still required, so it reuses the image cell.
        return createImageHolder(inflater, parent);
    }

    @Override
    protected ItemHolder createImageHolder(LayoutInflater inflater, ViewGroup parent) {
        return new ItemHolder(inflater.inflate(MediaPickerR.LayoutRes2.picker_media_picker_view_item, parent, false));
    }

    @Override
    protected ItemHolder createVideoHolder(LayoutInflater inflater, ViewGroup parent) {
        // Videos use the same cell as images. bindVideoItem then fills in the duration view.
        return createImageHolder(inflater, parent);
    }

    /**
     * Holds one cell's views, looked up once when the holder is created.
     */
    public static final class ItemHolder extends MediaViewHolder {
        final ImageView thumbnail;
        final View select;
        final View mask;
        final TextView duration;

        ItemHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(MediaPickerR.IdRes2.image_photo_preview);
            select = itemView.findViewById(MediaPickerR.IdRes2.v_selected);
            mask = itemView.findViewById(MediaPickerR.IdRes2.v_mask);
            duration = itemView.findViewById(MediaPickerR.IdRes2.tv_duration);
        }

        @Override
        public ImageView getThumbnail() {
            return thumbnail;
        }

        @Override
        public View getSelectView() {
            return select;
        }

        @Override
        public View getMaskView() {
            return mask;
        }
    }
}
