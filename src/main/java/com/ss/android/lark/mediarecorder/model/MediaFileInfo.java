/*
 * Instances are immutable and cross activities as parcels. writeToParcel writes the seven fields
 * in declaration order, and the private parcel constructor reads them back in the same order. The
 * recorder builds one after saving a picture.
 */
package com.ss.android.lark.mediarecorder.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A recorded or indexed media file: its MediaStore id (0 when not indexed), path, type, duration in
 * milliseconds, size in pixels and length in bytes. The recorder hands it back under "TOKEN_MEDIA".
 */
public final class MediaFileInfo implements Parcelable {
    private final int id;
    private final String path;
    private final String mimeType;
    private final int duration;
    private final int width;
    private final int height;
    private final long size;

    public MediaFileInfo(int id, String path, String mimeType, int duration, int width, int height, long size) {
        this.id = id;
        this.path = path;
        this.mimeType = mimeType;
        this.duration = duration;
        this.width = width;
        this.height = height;
        this.size = size;
    }

    private MediaFileInfo(Parcel in) {
        // Java evaluates arguments left to right, so the reads follow the write order. Adding,
        // removing or reordering a field must change both this line and writeToParcel, or every
        // later field is misread.
        this(in.readInt(), in.readString(), in.readString(), in.readInt(), in.readInt(), in.readInt(), in.readLong());
    }

    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getDuration() {
        return duration;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public long getSize() {
        return size;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(path);
        dest.writeString(mimeType);
        dest.writeInt(duration);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(size);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    /**
     * The Creator that the Parcelable contract requires; getParcelableExtra uses it to rebuild the
     * info from a result intent.
     */
    public static final Creator<MediaFileInfo> CREATOR = new Creator<MediaFileInfo>() {
        @Override
        public MediaFileInfo createFromParcel(Parcel source) {
            return new MediaFileInfo(source);
        }

        @Override
        public MediaFileInfo[] newArray(int size) {
            return new MediaFileInfo[size];
        }
    };
}
