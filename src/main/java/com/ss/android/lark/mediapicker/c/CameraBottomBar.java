/*
 * Provides the bottom bar for the camera screen. It builds MediaItemViews from its layout ids and
 * binds the camera, permission and album buttons to container callbacks. It also supplies a single
 * BottomBarMediaAdapter that the album button reads the selection from.
 */
package com.ss.android.lark.mediapicker.c;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.lark.mediapicker.MediaPickerConfig;
import com.ss.android.lark.mediapicker.MediaPickerR;
import com.ss.android.lark.mediapicker.album.base.MediaGridAdapter;
import com.ss.android.lark.mediapicker.album.base.MediaItemViews;
import com.ss.android.lark.mediapicker.widget.SingleClickListener;

public final class CameraBottomBar extends AbstractBottomBarPresenter {
    /**
     * Own copies of the adapter and views, kept apart from the base class fields of the same
     * names. The album click handler reads this adapter.
     */
    private BottomBarMediaAdapter adapter;
    private MediaItemViews views;

    @Override
    protected final MediaItemViews createViews(View root) {
        // Maps each role the base presenter needs to a view id. The footer is the
        // permission-denied layout, which the base hides when album data arrives.
        views = new MediaItemViews.Builder()
                .setSubtitleView((TextView) root.findViewById(MediaPickerR.IdRes2.btn_media_preview))
                .setContainerView(root.findViewById(MediaPickerR.IdRes2.layout_media_send))
                .setCountView((TextView) root.findViewById(MediaPickerR.IdRes2.btn_media_send))
                .setRecyclerView((RecyclerView) root.findViewById(MediaPickerR.IdRes2.recyclerview_photo))
                .setCheckBox((CheckBox) root.findViewById(MediaPickerR.IdRes2.cb_original_photo))
                .setMaskView(root.findViewById(MediaPickerR.IdRes2.layout_original_photo))
                .setFooterView(root.findViewById(MediaPickerR.IdRes2.photo_permission_denied_layout))
                .build();

        root.findViewById(MediaPickerR.IdRes2.camera_btn).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                callback.hideLoading();
            }
        });
        root.findViewById(MediaPickerR.IdRes2.btn_photo_permission_denied).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                callback.release();
            }
        });
        // Passes the config and the current selection to the container. The adapter field is
        // filled by createAdapter, which initView calls right after createViews, so it is set
        // before the handler can run.
        root.findViewById(MediaPickerR.IdRes2.btn_photo_album).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                callback.bindData(config, adapter.getSelectedMedia());
            }
        });
        return views;
    }

    @NonNull
    @Override
    public final MediaGridAdapter createAdapter(Context context, MediaPickerConfig config) {
        // Creates the adapter once and returns the same instance on later calls.
        if (adapter == null) {
            adapter = new BottomBarMediaAdapter(context, config);
        }
        return adapter;
    }
}
