/*
 * Parcelable settings for a recording, filled through a chained Builder that edits one private
 * instance and copies it on build. The copy constructor copies every field, including the
 * listener, but the parcel form carries only the string, boolean and int fields. A config rebuilt
 * from a parcel therefore has a null listener.
 */
package com.ss.android.lark.mediarecorder;

import android.os.Parcel;
import android.os.Parcelable;

import com.ss.android.lark.mediarecorder.util.DocMetaBatch;

public final class RecordConfig implements Parcelable {
    public String path;
    public String thumbnailPath;
    public boolean audioEnabled;
    public int bitrate;
    /**
     * These defaults carry into build when the matching setter is not called: mode 1, width and
     * height -1.
     */
    public int mode = 1;
    public boolean mirrored;
    public int width = -1;
    public int height = -1;
    public DocMetaBatch.Listener listener;

    public RecordConfig() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private RecordConfig config = new RecordConfig();

        public final Builder setPath(String path) {
            config.path = path;
            return this;
        }

        public final Builder setThumbnailPath(String thumbnailPath) {
            config.thumbnailPath = thumbnailPath;
            return this;
        }

        public final Builder setMirrored(boolean mirrored) {
            config.mirrored = mirrored;
            return this;
        }

        public final Builder setWidth(int width) {
            config.width = width;
            return this;
        }

        public final Builder setHeight(int height) {
            config.height = height;
            return this;
        }

        public final Builder setMode(int mode) {
            config.mode = mode;
            return this;
        }

        public final Builder setBitrate(int bitrate) {
            config.bitrate = bitrate;
            return this;
        }

        public final Builder setListener(DocMetaBatch.Listener listener) {
            // The listener goes through DocMetaBatch.checkListener before it is stored.
            DocMetaBatch.checkListener(listener);
            config.listener = listener;
            return this;
        }

        /**
         * Returns a copy, so later setter calls on the same builder leave configs already built
         * unchanged; the listener reference is shared, not copied.
         */
        public final RecordConfig build() {
            return new RecordConfig(config);
        }
    }

    /**
     * Reads must follow the order in writeToParcel exactly: two strings, a byte, two ints, a byte,
     * two ints. Any mismatch shifts every later field.
     */
    protected RecordConfig(Parcel in) {
        this.path = in.readString();
        this.thumbnailPath = in.readString();
        // Booleans travel as one byte, 1 for true and 0 for false.
        this.audioEnabled = in.readByte() != 0;
        this.bitrate = in.readInt();
        this.mode = in.readInt();
        this.mirrored = in.readByte() != 0;
        this.width = in.readInt();
        this.height = in.readInt();
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
        dest.writeString(this.thumbnailPath);
        dest.writeByte(audioEnabled ? (byte) 1 : (byte) 0);
        dest.writeInt(this.bitrate);
        dest.writeInt(this.mode);
        dest.writeByte(this.mirrored ? (byte) 1 : (byte) 0);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
    }

    @Override
    public final int describeContents() {
        // The parcel holds no file descriptors, so no content flags are set.
        return 0;
    }

    public static final Creator<RecordConfig> CREATOR = new Creator<RecordConfig>() {
        @Override
        public RecordConfig createFromParcel(Parcel source) {
            return new RecordConfig(source);
        }

        @Override
        public RecordConfig[] newArray(int size) {
            return new RecordConfig[size];
        }
    };

    public RecordConfig(RecordConfig config) {
        path = config.path;
        thumbnailPath = config.thumbnailPath;
        audioEnabled = config.audioEnabled;
        mode = config.mode;
        bitrate = config.bitrate;
        mirrored = config.mirrored;
        width = config.width;
        height = config.height;
        listener = config.listener;
    }
}
