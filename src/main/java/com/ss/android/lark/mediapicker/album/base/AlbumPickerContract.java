/*
 * Declares the contract between the album picker view, its host container, a selection-action
 * delegate and a data presenter. The view receives a PickerContainer and config in initView, and
 * gets a PickerActions delegate separately. The presenter loads media and folders through a
 * LoaderManager and reports back through AlbumLoadCallback. The view renders the results and
 * forwards user actions to the container and the delegate; AbstractAlbumPicker is the view
 * implementation shown here.
 */
package com.ss.android.lark.mediapicker.album.base;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

import com.ss.android.lark.mediapicker.MediaPickerConfig;
import com.ss.android.lark.mediapicker.callback.OnMediaSelectedListener;
import com.ss.android.lark.mediapicker.entity.AlbumEvent;
import com.ss.android.lark.mediapicker.entity.MediaItem;
import com.ss.android.lark.mediapicker.entity.MediaFolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册选择器契约定义
 */
public interface AlbumPickerContract {

    /**
     * 相册视图接口定义
     */
    interface AlbumPickerView {

        /**
         * 初始化视图
         */
        void initView(Context context, PickerContainer container, MediaPickerConfig config);

        /**
         * 事件回调
         */
        void setSelectionListener(PickerActions callback);

        /**
         * 结果显示
         */
        void updateAlbumData(List<MediaFolder> folders, List<MediaItem> media, List<MediaItem> selected);

        /**
         * Sets the checkbox whose state is sent along with the preview, confirm and broadcast
         * calls.
         */
        void setOriginalChecked(boolean originalChecked);

        /**
         * Replaces only the selection and keeps the current media list.
         */
        void updateMediaList(List<MediaItem> selected);

        /**
         * Hands the chosen media to the container as the final result, together with the checkbox
         * state.
         */
        void submitSelection(List<MediaItem> media, List<MediaItem> selected);

        /**
         * 委托接口
         */
        interface PickerActions {
            /**
             * 是否可以选中
             */
            boolean shouldSelectItem(MediaItem item);

            /**
             * 预览
             */
            void onPreview();

            /**
             * 取消
             */
            void onCancel();
        }

        /**
         * Implemented by the hosting screen; the view calls it to open preview, show or hide
         * loading, and deliver the confirmed result.
         */
        interface PickerContainer {
            /**
             * 绑定数据
             */
            void bindData(MediaPickerConfig config, List<MediaItem> selected);

            /**
             * 选中完成
             */
            void onSelectionConfirmed(List<MediaItem> media, List<MediaItem> selected, boolean originalChecked);

            /**
             * 打开预览
             */
            void openPreview(List<MediaItem> media, List<MediaItem> selected, int position, boolean checkMode, MediaPickerConfig config);

            /**
             * 显示加载
             */
            void showLoading();

            /**
             * 关闭加载
             */
            void hideLoading();

            /**
             * 释放资源
             */
            void release();

            /**
             * 获取界面View
             */
            View getContentView();
        }

        /**
         * In AbstractAlbumPicker, -1 means the selection mixes types and -2 means the count limit
         * is reached; any other code shows nothing.
         */
        void showSelectionError(int errorCode);

        /**
         * Replaces both the media list and the selection, then refreshes the count area.
         */
        void refreshSelection(List<MediaItem> media, List<MediaItem> selected);

        /**
         * Broadcasts through AlbumEventBus rather than updating this view.
         */
        void postSelectionChanged(List<MediaItem> selected);

        /**
         * Reports the current checkbox state, which the picker also sends with results and events.
         */
        boolean isOriginalChecked();

        void onDestroy();
    }

    /**
     * 相册数据Presenter定义
     */
    interface AlbumDataPresenter {

        /**
         * 开启相册选择页
         */
        void openPicker(MediaPickerConfig config, @Nullable ArrayList<MediaItem> selected);

        /**
         * 加载所有媒体资源
         */
        void loadMediaList(androidx.loader.app.LoaderManager loaderManager, Context context, AlbumLoadCallback callback);

        /**
         * 加载Folder列表
         */
        void loadFolderList(androidx.loader.app.LoaderManager loaderManager, Context context, AlbumLoadCallback callback);

        /**
         * 获取选中列表
         */
        List<MediaItem> getSelectedList();

        /**
         * 获取当前图片列表
         */
        List<MediaItem> getMediaList();

        /**
         * 返回已选中的项
         */
        List<MediaItem> getCheckedList();

        /**
         * 释放资源
         */
        void release();

        /**
         * 过滤媒体列表
         */
        List<MediaItem> filterMediaList(List<MediaItem> selectedList);

        /**
         * 检测媒体项合法性
         */
        boolean checkMediaItem(MediaItem item, OnMediaSelectedListener listener);

        /**
         * 相册内容变化
         */
        void handleAlbumEvent(AlbumEvent event);
    }
}
