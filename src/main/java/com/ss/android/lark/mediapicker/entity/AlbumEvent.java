/*
 * Event carrying the media id and the item's new file path.
 */
package com.ss.android.lark.mediapicker.entity;

/**
 * The file of a media item changed, e.g. after it was edited.
 */
public final class AlbumEvent {
    public final int id;
    public final String path;

    public AlbumEvent(int id, String path) {
        this.id = id;
        this.path = path;
    }
}
