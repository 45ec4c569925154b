/*
 * Supplies the full-screen variant of the album view: its layout, its grid adapter, and the
 * mapping from layout views to the roles AbstractAlbumPicker works with.
 */
package com.ss.android.lark.mediapicker.album;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.ss.android.lark.mediapicker.MediaPickerConfig;
import com.ss.android.lark.mediapicker.MediaPickerR;
import com.ss.android.lark.mediapicker.album.base.AbstractAlbumPicker;
import com.ss.android.lark.mediapicker.album.base.MediaGridAdapter;
import com.ss.android.lark.mediapicker.album.base.MediaItemViews;

/**
 * The full-screen album view of the album page.
 */
public final class AlbumPicker extends AbstractAlbumPicker {
    @Override
    public int getLayoutId() {
        // The layout that holds every id looked up in createViewHolder.
        return MediaPickerR.LayoutRes2.picker_album_activity;
    }

    @NonNull
    @Override
    public MediaGridAdapter createAdapter(Context context, MediaPickerConfig config) {
        // Returns a grid that has no header cell.
        return new AlbumSelectionAdapter(context, config);
    }

    @Override
    protected MediaItemViews createViewHolder(View root) {
        // Roles are assigned by id. The preview button acts as the subtitle, the send layout as
        // the container, the send button as the count, the original-photo layout as the mask, and
        // the original-photo checkbox as the check box.
        return new MediaItemViews.Builder()
                .setTitleView(root.findViewById(MediaPickerR.IdRes2.tv_album_title))
                .setSubtitleView(root.findViewById(MediaPickerR.IdRes2.btn_media_preview))
                .setContainerView(root.findViewById(MediaPickerR.IdRes2.layout_media_send))
                .setCountView(root.findViewById(MediaPickerR.IdRes2.btn_media_send))
                .setCheckBox(root.findViewById(MediaPickerR.IdRes2.cb_original_photo))
                .setMaskView(root.findViewById(MediaPickerR.IdRes2.layout_original_photo))
                .setRecyclerView(root.findViewById(MediaPickerR.IdRes2.recyclerview_photo))
                .setBadgeView(root.findViewById(MediaPickerR.IdRes2.tv_album_badge))
                .build();
    }
}
