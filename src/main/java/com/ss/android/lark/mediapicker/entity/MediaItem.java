/*
 * Holds one media entry as a Parcelable, so items can be passed between screens in intents.
 */
package com.ss.android.lark.mediapicker.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.ss.android.lark.mediapicker.util.MimeTypeUtils;

/**
 * One image or video of the device's media store. Two items are the same when their ids are.
 * num is the 1-based position in the selection (0 when not selected).
 */
public final class MediaItem implements Parcelable {
    private final int id;
    /**
     * The only mutable field besides num, so an item can point to a new file while keeping its id
     * and equality.
     */
    private String path;
    private final String mimeType;
    private final int width;
    private final int height;
    private final long duration;
    private int num;

    public MediaItem(int id, String path, String mimeType, int width, int height, long duration) {
        this.id = id;
        this.path = path;
        this.mimeType = mimeType;
        this.width = width;
        this.height = height;
        this.duration = duration;
    }

    /**
     * Fields are read in the same order that writeToParcel writes them. Changing either method
     * alone breaks unparceling.
     */
    private MediaItem(Parcel in) {
        this(in.readInt(), in.readString(), in.readString(), in.readInt(), in.readInt(), in.readLong());
        // num is read last because writeToParcel writes it last.
        num = in.readInt();
    }

    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMimeType() {
        return mimeType;
    }

    public boolean isVideo() {
        // Whether an item counts as a video depends only on its MIME type.
        return MimeTypeUtils.isVideo(mimeType);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * In milliseconds; 0 for images.
     */
    public long getDuration() {
        return duration;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    @Override
    public boolean equals(Object o) {
        // Path, num and the other fields are ignored, so an item with a changed path still matches
        // the copy held in a selection.
        return o instanceof MediaItem && ((MediaItem) o).id == id;
    }

    @Override
    public int hashCode() {
        // Returning the id keeps hashCode consistent with equals.
        return id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(path);
        dest.writeString(mimeType);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(duration);
        dest.writeInt(num);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by Parcel and Intent to rebuild items, including the selected list that AlbumPage
     * returns.
     */
    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel source) {
            return new MediaItem(source);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };
}
