package com.ss.android.lark.mediapicker.album.base;

import com.ss.android.lark.mediapicker.entity.AlbumEvent;
import com.ss.android.lark.mediapicker.entity.MediaItem;

import java.util.List;

/**
 * 共享数据接口定义
 */
public interface AlbumChangeListener {

    /**
     * 图片选中变化
     */
    void onMediaChanged(boolean isOriginal, List<MediaItem> selected);

    /**
     * 图片内容变化事件
     */
    void onAlbumEvent(AlbumEvent event);
}
