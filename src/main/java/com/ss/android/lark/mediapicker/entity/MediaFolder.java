/*
 * Describes one album folder. It holds the folder's media list and the selection state that
 * callers set on it.
 */
package com.ss.android.lark.mediapicker.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of the album: its name, its media (newest first) and how many of them are selected.
 */
public final class MediaFolder {
    private final String name;
    /**
     * The list is returned directly, so callers such as AlbumLoader add items to it in place.
     */
    private final List<MediaItem> localMedia = new ArrayList<>();
    private boolean checked;
    /**
     * Set by callers and never derived from the list, so it is only as current as the last
     * setCheckedNum.
     */
    private int checkedNum;

    public MediaFolder(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<MediaItem> getLocalMedia() {
        return localMedia;
    }

    public int getLocalMediaNum() {
        return localMedia.size();
    }

    /**
     * The first item's path, or null for an empty folder.
     */
    public String getCoverPath() {
        return localMedia.isEmpty() ? null : localMedia.get(0).getPath();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getCheckedNum() {
        return checkedNum;
    }

    public void setCheckedNum(int checkedNum) {
        this.checkedNum = checkedNum;
    }
}
