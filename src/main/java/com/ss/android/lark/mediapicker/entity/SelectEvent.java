/*
 * Event carrying the selected items and the state of the original-image box.
 */
package com.ss.android.lark.mediapicker.entity;

import java.util.List;

/**
 * The selection changed; isOriginal is the state of the original-image box.
 */
public final class SelectEvent {
    public final List<MediaItem> selectedList;
    public final boolean isOriginal;

    public SelectEvent(List<MediaItem> selectedList, boolean isOriginal) {
        this.selectedList = selectedList;
        this.isOriginal = isOriginal;
    }
}
