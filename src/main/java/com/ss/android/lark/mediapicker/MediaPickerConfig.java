/*
 * Carries the media picker's options as public fields with defaults and moves them between
 * components as a Parcelable. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them. The copy constructor copies every field, and the Builder relies on
 * it: it edits one private instance, and build returns a copy of it. Booleans travel as single
 * bytes, Class fields as Serializable values and the selected items as a typed list.
 */
package com.ss.android.lark.mediapicker;

import android.os.Parcel;
import android.os.Parcelable;

import com.ss.android.lark.mediapicker.entity.MediaItem;

import java.util.ArrayList;

/**
 * 配置类，用于设置MediaPicker参数
 *
 */
public final class MediaPickerConfig implements Parcelable {
    public int theme = 1;
    public boolean enableCamera = true; // 显示相机入口
    public boolean enableSound = true;
    public boolean showOriginal = false;
    public boolean enableCrop = false;
    public boolean enableFlip = false;
    public boolean enableSelectAll = false;
    public boolean enableHint = true;
    /**
     * enableRotate and enableLongPress start false; only enableLongPress has a Builder method.
     */
    public boolean enableRotate;
    public boolean enableLongPress;
    public int maxSelectCount = 9; // 用户最多同时选择的个数
    public int minSelectCount = 1; // 用户最少同时选择的个数
    public int maxImageCount = 9;
    public int maxVideoCount = 9;
    /**
     * Both limits start at -1 and are parceled as plain ints; no Builder method changes them.
     */
    public int limitSize = -1;
    public int limitDuration = -1;
    /**
     * spanCount, previewCount and imageQuality start at 0, and no Builder method sets them; they
     * change only by direct field writes or parceling.
     */
    public int spanCount;
    public int previewCount;
    public int imageQuality;
    public int gridSpan = 3; // 列表列数，默认是每行3个
    public boolean enableVideo = false; // 是否显示视频
    public boolean enableEdit = false; // 是否可编辑
    public boolean showGif = false;
    public boolean enableOriginal = false; // 是否可以选择原图
    /**
     * Both start null; they are parceled with writeSerializable, which works because Class is
     * Serializable.
     */
    public Class<?> resultClass;
    public Class<?> cropClass;
    public boolean enableCompress = true; // 是否压缩，默认为true
    public boolean enableSort = true; // 是否支持排序
    public int sortType = 0; // 排序方式
    public String title = ""; // 标题
    public String subtitle = ""; // 子标题
    /**
     * Starts as an empty list so callers can add items without a null check.
     */
    public ArrayList<MediaItem> selectedItems = new ArrayList<>();
    /**
     * Defaults to {0, 0}; setCropSize replaces the array reference rather than filling this one.
     */
    public int[] cropSize = new int[2]; // 裁剪时的宽高

    public MediaPickerConfig() {
    }

    /**
     * Must read in the same order and with the same types as writeToParcel; a swapped pair, such
     * as two ints, would silently land in the wrong fields. A nonzero byte reads back as true.
     */
    protected MediaPickerConfig(Parcel in) {
        enableCamera = in.readByte() != 0;
        showOriginal = in.readByte() != 0;
        enableCrop = in.readByte() != 0;
        maxSelectCount = in.readInt();
        minSelectCount = in.readInt();
        maxImageCount = in.readInt();
        spanCount = in.readInt();
        previewCount = in.readInt();
        imageQuality = in.readInt();
        gridSpan = in.readInt();
        enableVideo = in.readByte() != 0;
        enableEdit = in.readByte() != 0;
        showGif = in.readByte() != 0;
        enableOriginal = in.readByte() != 0;
        resultClass = (Class<?>) in.readSerializable();
        cropClass = (Class<?>) in.readSerializable();
        enableCompress = in.readByte() != 0;
        enableRotate = in.readByte() != 0;
        enableFlip = in.readByte() != 0;
        enableSort = in.readByte() != 0;
        sortType = in.readInt();
        theme = in.readInt();
        title = in.readString();
        subtitle = in.readString();
        enableLongPress = in.readByte() != 0;
        limitSize = in.readInt();
        limitDuration = in.readInt();
        enableHint = in.readByte() != 0;
        enableSound = in.readByte() != 0;
        enableSelectAll = in.readByte() != 0;
        // Rebuilds the list with MediaItem.CREATOR, matching writeTypedList on the write side.
        selectedItems = in.createTypedArrayList(MediaItem.CREATOR);
        cropSize = in.createIntArray();
        // maxVideoCount comes last on both sides; any new field must be appended at the same
        // position in both methods.
        maxVideoCount = in.readInt();
    }

    /**
     * Android looks up this static field when it unparcels the class; newArray serves typed array
     * creation.
     */
    public static final Creator<MediaPickerConfig> CREATOR = new Creator<MediaPickerConfig>() {
        @Override
        public MediaPickerConfig createFromParcel(Parcel in) {
            return new MediaPickerConfig(in);
        }

        @Override
        public MediaPickerConfig[] newArray(int size) {
            return new MediaPickerConfig[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero: the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (enableCamera ? 1 : 0));
        dest.writeByte((byte) (showOriginal ? 1 : 0));
        dest.writeByte((byte) (enableCrop ? 1 : 0));
        dest.writeInt(maxSelectCount);
        dest.writeInt(minSelectCount);
        dest.writeInt(maxImageCount);
        dest.writeInt(spanCount);
        dest.writeInt(previewCount);
        dest.writeInt(imageQuality);
        dest.writeInt(gridSpan);
        dest.writeByte((byte) (enableVideo ? 1 : 0));
        dest.writeByte((byte) (enableEdit ? 1 : 0));
        dest.writeByte((byte) (showGif ? 1 : 0));
        dest.writeByte((byte) (enableOriginal ? 1 : 0));
        dest.writeSerializable(resultClass);
        dest.writeSerializable(cropClass);
        dest.writeByte((byte) (enableCompress ? 1 : 0));
        dest.writeByte((byte) (enableRotate ? 1 : 0));
        dest.writeByte((byte) (enableFlip ? 1 : 0));
        dest.writeByte((byte) (enableSort ? 1 : 0));
        dest.writeInt(sortType);
        dest.writeInt(theme);
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeByte((byte) (enableLongPress ? 1 : 0));
        dest.writeInt(limitSize);
        dest.writeInt(limitDuration);
        dest.writeByte((byte) (enableHint ? 1 : 0));
        dest.writeByte((byte) (enableSound ? 1 : 0));
        dest.writeByte((byte) (enableSelectAll ? 1 : 0));
        dest.writeTypedList(selectedItems);
        dest.writeIntArray(cropSize);
        dest.writeInt(maxVideoCount);
    }

    /**
     * Copies every field one by one, but the selectedItems list and the cropSize array are shared
     * with the source, so changing either through the copy also changes the source's.
     */
    public MediaPickerConfig(MediaPickerConfig config) {
        this.enableCamera = config.enableCamera;
        this.showOriginal = config.showOriginal;
        this.enableCrop = config.enableCrop;
        this.maxSelectCount = config.maxSelectCount;
        this.minSelectCount = config.minSelectCount;
        this.maxImageCount = config.maxImageCount;
        this.maxVideoCount = config.maxVideoCount;
        this.spanCount = config.spanCount;
        this.previewCount = config.previewCount;
        this.imageQuality = config.imageQuality;
        this.gridSpan = config.gridSpan;
        this.enableVideo = config.enableVideo;
        this.enableEdit = config.enableEdit;
        this.showGif = config.showGif;
        this.enableOriginal = config.enableOriginal;
        this.resultClass = config.resultClass;
        this.cropClass = config.cropClass;
        // A source with a null list leaves this copy with its own empty default list instead of
        // null.
        if (config.selectedItems != null) {
            this.selectedItems = config.selectedItems;
        }
        this.enableCompress = config.enableCompress;
        this.enableRotate = config.enableRotate;
        this.enableFlip = config.enableFlip;
        this.enableSort = config.enableSort;
        this.sortType = config.sortType;
        this.title = config.title;
        this.subtitle = config.subtitle;
        this.theme = config.theme;
        this.enableSound = config.enableSound;
        this.enableLongPress = config.enableLongPress;
        this.limitSize = config.limitSize;
        this.limitDuration = config.limitDuration;
        this.enableSelectAll = config.enableSelectAll;
        this.enableHint = config.enableHint;
        this.cropSize = config.cropSize;
    }

    /**
     * Starts from the field defaults; each method changes one field and returns the Builder for
     * chaining.
     */
    public static final class Builder {
        private MediaPickerConfig config;

        public Builder() {
            config = new MediaPickerConfig();
        }

        public Builder enableCamera() {
            this.config.enableCamera = true;
            return this;
        }

        /**
         * 将原图选项隐藏
         */
        public Builder hideOriginal() {
            config.showOriginal = false;
            return this;
        }

        /**
         * Sets the selection limit back to its default of 9.
         */
        public Builder resetMaxCount() {
            config.maxSelectCount = 9;
            return this;
        }

        /**
         * Sets the grid back to its default of 3 columns.
         */
        public Builder resetGridSpan() {
            config.gridSpan = 3;
            return this;
        }

        /**
         * 禁止选择视频，仅仅选取图片
         */
        public Builder disableVideo() {
            config.enableVideo = false;
            return this;
        }

        public Builder enableEdit() {
            config.enableEdit = true;
            return this;
        }

        public Builder setResultClass(Class<?> resultClass) {
            config.resultClass = resultClass;
            return this;
        }

        public Builder setCropClass(Class<?> cropClass) {
            config.cropClass = cropClass;
            return this;
        }

        /**
         * Sets sortType to 3, replacing the default 0.
         */
        public Builder setSortTypeDate() {
            config.sortType = 3;
            return this;
        }

        public Builder setTitle(String title) {
            config.title = title;
            return this;
        }

        public Builder setSubtitle(String subtitle) {
            config.subtitle = subtitle;
            return this;
        }

        public Builder enableLongPress() {
            config.enableLongPress = true;
            return this;
        }

        public Builder enableSelectAll() {
            config.enableSelectAll = true;
            return this;
        }

        /**
         * Keeps the caller's array itself, so a later change to that array shows up in every
         * config built afterwards and, through the shared reference, in configs already built.
         */
        public Builder setCropSize(int[] cropSize) {
            config.cropSize = cropSize;
            return this;
        }

        /**
         * Each call returns a fresh config, so one Builder can produce several; the fresh configs
         * still share the Builder's selectedItems list and cropSize array.
         */
        public MediaPickerConfig build() {
            return new MediaPickerConfig(config);
        }
    }
}
