package com.ss.android.lark.mediapicker.album.base;

import com.ss.android.lark.mediapicker.entity.MediaFolder;
import com.ss.android.lark.mediapicker.entity.MediaItem;

import java.util.List;

/**
 * 相册加载结果定义接口
 */
public interface AlbumLoadCallback {

    /**
     * 相册加载完成
     */
    void onAlbumsLoaded(List<MediaFolder> folders, List<MediaItem> media, List<MediaItem> selected);
}
