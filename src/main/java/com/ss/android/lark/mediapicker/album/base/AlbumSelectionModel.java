/*
 * Holds the album picker's state: loaded folders, the media of the first folder, the ordered
 * selection and path overrides keyed by media id. openPicker has to run before any load or
 * selection check, since both read the config it stores. Loads go through AlbumLoader; when they
 * finish, the first folder's media becomes the current list, recorded overrides are reapplied to
 * it, and the selection may be pruned to items still present. Every change to the selection keeps
 * each selected item's number equal to its 1-based position. handleAlbumEvent stores an override
 * and updates the matching item in both lists.
 */
package com.ss.android.lark.mediapicker.album.base;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;

import com.ss.android.lark.mediapicker.MediaPickerConfig;
import com.ss.android.lark.mediapicker.album.base.AlbumPickerContract.AlbumDataPresenter;
import com.ss.android.lark.mediapicker.callback.OnMediaSelectedListener;
import com.ss.android.lark.mediapicker.entity.AlbumEvent;
import com.ss.android.lark.mediapicker.entity.MediaFolder;
import com.ss.android.lark.mediapicker.entity.MediaItem;
import com.ss.android.lark.mediapicker.entity.MediaResult;
import com.ss.android.lark.mediapicker.loader.AlbumLoader;
import com.ss.android.lark.mediapicker.util.MimeTypeUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * AlbumDataPresenter实现。
 * 负责数据管理。
 */
public final class AlbumSelectionModel implements AlbumDataPresenter {
    private List<MediaFolder> albums = new ArrayList<>();
    private List<MediaItem> currentMedia = new ArrayList<>();
    /**
     * Ordered selection; each item's num equals its 1-based position in this list.
     */
    private List<MediaItem> selectedItems = new ArrayList<>();
    /**
     * Path changes keyed by media id; they outlive reloads and are reapplied to freshly loaded
     * items.
     */
    private SparseArray<AlbumEvent> pathOverrides = new SparseArray<>(2);
    private MediaPickerConfig config;

    public AlbumSelectionModel() {
    }

    @Override
    public void openPicker(MediaPickerConfig config, @Nullable ArrayList<MediaItem> preSelected) {
        // The selection is replaced, not merged, and renumbered 1..n in the given order.
        selectedItems.clear();
        if (preSelected != null) {
            selectedItems.addAll(preSelected);
        }
        renumberSelected();
        this.config = config;
    }

    @Override
    public void loadMediaList(LoaderManager loaderManager, Context context,
                              AlbumLoadCallback callback) {
        loadAlbumsInternal(loaderManager, context, false, callback);
    }

    @Override
    public void loadFolderList(LoaderManager loaderManager, Context context,
                               AlbumLoadCallback callback) {
        loadAlbumsInternal(loaderManager, context, true, callback);
    }

    private void loadAlbumsInternal(LoaderManager loaderManager, Context context,
                                    final boolean pruneSelection,
                                    final AlbumLoadCallback callback) {
        final Bundle args = new Bundle();
        // Both flags come from config, so calling a load before openPicker throws a
        // NullPointerException here.
        args.putBoolean("SHOW_GIF", config.showGif);
        args.putBoolean("SHOW_VIDEO", config.enableVideo);

        AlbumLoader.loadAlbums(loaderManager, context, args,
                new AlbumLoader.LoadCallback() {
                    @Override
                    public void onLoadFinished(@NonNull List<MediaFolder> mediaFolders) {
                        albums.clear();
                        currentMedia.clear();
                        if (!mediaFolders.isEmpty()) {
                            albums.addAll(mediaFolders);
                            // Only the first folder's media become the current list; with no
                            // folders both lists stay empty.
                            MediaFolder allMedia = mediaFolders.get(0);
                            currentMedia.addAll(allMedia.getLocalMedia());
                            for (MediaItem item : currentMedia) {
                                AlbumEvent event = pathOverrides.get(item.getId());
                                // An override with an empty path is skipped, keeping the path the
                                // loader gave.
                                if (event != null && !TextUtils.isEmpty(event.path)) {
                                    item.setPath(event.path);
                                }
                            }
                        }

                        // 对专辑选择进行修剪
                        if (pruneSelection) {
                            List<MediaItem> mediaInSelection = currentMedia;
                            Iterator<MediaItem> iterator = selectedItems.iterator();
                            while (iterator.hasNext()) {
                                MediaItem item = iterator.next();
                                // contains compares with MediaItem.equals, unlike the id
                                // comparisons used elsewhere in this class.
                                if (!mediaInSelection.contains(item)) {
                                    iterator.remove();
                                }
                            }

                        }

                        // The callback receives the model's own lists, not copies.
                        if (callback != null) {
                            callback.onAlbumsLoaded(albums, currentMedia, selectedItems);
                        }
                    }
                });
    }

    @Override
    public List<MediaItem> filterMediaList(List<MediaItem> mediaList) {
        // Replaces the selection with mediaList, renumbers it and returns the live list, the same
        // one getMediaList returns.
        selectedItems.clear();
        selectedItems.addAll(mediaList);
        renumberSelected();
        return selectedItems;
    }

    @Override
    public List<MediaItem> getMediaList() {
        return selectedItems;
    }

    @Override
    public List<MediaItem> getSelectedList() {
        // Keeps loaded order and includes only items whose id has an override, even one with an
        // empty path.
        List<MediaItem> ret = new ArrayList<>(pathOverrides.size());
        for (MediaItem item : currentMedia) {
            AlbumEvent event = pathOverrides.get(item.getId());
            if (event != null) {
                ret.add(item);
            }
        }
        return ret;
    }

    @Override
    public List<MediaItem> getCheckedList() {
        return currentMedia;
    }

    @Override
    public boolean checkMediaItem(MediaItem item, OnMediaSelectedListener listener) {
        // 判断type是否一致
        String firstType = selectedItems.size() > 0 ? selectedItems.get(0).getMimeType() : "";

        if (!TextUtils.isEmpty(firstType)) {
            // With crop enabled any types may be mixed; otherwise a mismatch reports -1 and leaves
            // the selection unchanged.
            boolean typeSame = MimeTypeUtils.isSameType(firstType, item.getMimeType()) || config.enableCrop;
            if (!typeSame) {
                // 不同则返回
                listener.onMediaSelected(new MediaResult(-1, ""));
                return false;
            }
        }

        // 判断数量是否达到上限
        boolean found = false;
        for (MediaItem temp : selectedItems) {
            if (temp.getId() == item.getId()) {
                found = true;
                break;
            }
        }
        boolean overLimit;
        // With crop the limit is maxSelectCount for everything; otherwise maxVideoCount or
        // maxImageCount by the first item's type, and no limit while the selection is empty. E.g.
        // maxImageCount 9 with nine images picked rejects a tenth with -2, but tapping one of the
        // nine still deselects it.
        if (config.enableCrop) {
            overLimit = selectedItems.size() >= config.maxSelectCount;
        } else {
            overLimit = !TextUtils.isEmpty(firstType)
                    && (MimeTypeUtils.isVideo(firstType)
                    ? selectedItems.size() >= config.maxVideoCount
                    : selectedItems.size() >= config.maxImageCount);
        }

        if (overLimit && !found) {
            listener.onMediaSelected(new MediaResult(-2, ""));
            return false;
        }
        // An already-selected item is removed and the rest renumbered: removing number 2 of three
        // makes the old number 3 become 2.
        if (found) {
            Iterator<MediaItem> itemIter = selectedItems.iterator();
            while (itemIter.hasNext()) {
                MediaItem temp = itemIter.next();
                if (temp.getId() == item.getId()) {
                    itemIter.remove();
                    renumberSelected();
                    break;
                }
            }
        } else {
            // New picks go at the end and take the next number.
            selectedItems.add(item);
            item.setNum(selectedItems.size());
        }

        // True means the item is now selected; false means it was removed or rejected.
        return !found;
    }

    @Override
    public void handleAlbumEvent(AlbumEvent event) {
        // Stored even when no loaded item has this id, so a later load reapplies it.
        pathOverrides.put(event.id, event);
        // Only the first match in each list is updated.
        for (MediaItem item : currentMedia) {
            if (item.getId() == event.id) {
                item.setPath(event.path);
                break;
            }
        }
        for (MediaItem item : selectedItems) {
            if (item.getId() == event.id) {
                item.setPath(event.path);
                break;
            }
        }
    }

    @Override
    public void release() {
        // Clears only the selection; loaded media and path overrides are kept.
        selectedItems.clear();
    }


    private void renumberSelected() {
        int i = 0;
        for (MediaItem selectedItem : selectedItems) {
            selectedItem.setNum(i + 1);
            i++;
        }
    }
}
