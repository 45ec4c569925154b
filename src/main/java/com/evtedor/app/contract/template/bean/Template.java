/*
 * Holds a template's fields and passes it between components as a Parcelable. writeToParcel and
 * the Parcel constructor must keep one field order: the six strings, then publish, then the user
 * block, then the counters and times, then dataChanged as an int. The user is written as a 1 or 0
 * presence flag, followed by photo, name and userId only when present. Reading checks the same
 * flag before reading those three values. CREATOR is the entry the platform calls to rebuild
 * single instances and arrays.
 */
package com.evtedor.app.contract.template.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * A document template as the template service hands it out, from the server or the local store.
 */
@Keep
public class Template implements Parcelable {
    /**
     * uuid, name and remark are public and also have getters and setters, so code may change them
     * either way.
     */
    public String uuid;
    public String name;
    public String remark;
    private String defaultImage;
    private String darkImage;
    private String tag;
    private long publish;
    private User user;
    private long source;
    private long useCount;
    private long viewCount;
    /**
     * createTime and useTime are public as well as behind accessors, while the other times and
     * counters are private.
     */
    public long createTime;
    private long updateTime;
    private long deleted;
    public long useTime;
    private boolean dataChanged;
    private long id;
    private long templateCategoryId;
    private long priority;

    /**
     * Leaves every string null, the longs at 0 and user null until setters fill them.
     */
    public Template() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. A new field must be added at the same place
     * in both methods, or every later field is read from the wrong position.
     */
    protected Template(Parcel in) {
        uuid = in.readString();
        name = in.readString();
        remark = in.readString();
        defaultImage = in.readString();
        darkImage = in.readString();
        tag = in.readString();
        publish = in.readLong();
        // A nonzero flag means three more values follow. Java evaluates constructor arguments left
        // to right, so photo, name and userId are read in the order they were written.
        user = in.readInt() != 0 ? new User(in.readString(), in.readString(), in.readLong()) : null;
        source = in.readLong();
        useCount = in.readLong();
        viewCount = in.readLong();
        createTime = in.readLong();
        updateTime = in.readLong();
        deleted = in.readLong();
        useTime = in.readLong();
        // Booleans travel as ints: true is written as 1, and any nonzero value reads back as true.
        dataChanged = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uuid);
        dest.writeString(name);
        dest.writeString(remark);
        dest.writeString(defaultImage);
        dest.writeString(darkImage);
        dest.writeString(tag);
        dest.writeLong(publish);
        // The presence flag lets a null user make the round trip. With no user, only the 0 is
        // written and the reader skips the three user values.
        dest.writeInt(user != null ? 1 : 0);
        if (user != null) {
            // Reads User's private fields directly, which Java allows from the enclosing class.
            // The order photo, name, userId must match the argument order of the User constructor
            // the reader calls.
            dest.writeString(user.photo);
            dest.writeString(user.name);
            dest.writeLong(user.userId);
        }
        dest.writeLong(source);
        dest.writeLong(useCount);
        dest.writeLong(viewCount);
        dest.writeLong(createTime);
        dest.writeLong(updateTime);
        dest.writeLong(deleted);
        dest.writeLong(useTime);
        dest.writeInt(dataChanged ? 1 : 0);
    }

    @Override
    public int describeContents() {
        // 0 states that the parcel contents hold no file descriptors.
        return 0;
    }

    /**
     * The Parcelable contract finds this field by name, so it must stay public, static, final and
     * named CREATOR.
     */
    public static final Creator<Template> CREATOR = new Creator<Template>() {
        @Override
        public Template createFromParcel(Parcel in) {
            return new Template(in);
        }

        @Override
        public Template[] newArray(int size) {
            // Returns an array of nulls of the requested size for the platform to fill.
            return new Template[size];
        }
    };

    public long getId() {
        return id;
    }

    public long getTemplateCategoryId() {
        return templateCategoryId;
    }

    public long getPriority() {
        return priority;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getDefaultImage() {
        return defaultImage;
    }

    public void setDefaultImage(String defaultImage) {
        this.defaultImage = defaultImage;
    }

    public String getDarkImage() {
        return darkImage;
    }

    public void setDarkImage(String darkImage) {
        this.darkImage = darkImage;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public long getPublish() {
        return publish;
    }

    public void setPublish(long publish) {
        this.publish = publish;
    }

    /**
     * May return null, either when no user was set or when the parcel's flag was 0.
     */
    public User getUser() {
        return user;
    }

    /**
     * Accepts null, and writeToParcel then writes only the 0 flag for the user.
     */
    public void setUser(User user) {
        this.user = user;
    }

    public long getSource() {
        return source;
    }

    public void setSource(long source) {
        this.source = source;
    }

    public long getUseCount() {
        return useCount;
    }

    public void setUseCount(long useCount) {
        this.useCount = useCount;
    }

    public long getViewCount() {
        return viewCount;
    }

    public void setViewCount(long viewCount) {
        this.viewCount = viewCount;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * deleted is a long, not a boolean, and this class attaches no meaning to its value.
     */
    public long getDeleted() {
        return deleted;
    }

    public void setDeleted(long deleted) {
        this.deleted = deleted;
    }

    public long getUseTime() {
        return useTime;
    }

    public void setUseTime(long useTime) {
        this.useTime = useTime;
    }

    /**
     * Only stored and reported here; no method in this class sets it by itself.
     */
    public boolean isDataChanged() {
        return dataChanged;
    }

    public void setDataChanged(boolean dataChanged) {
        this.dataChanged = dataChanged;
    }

    /** The template's author. */
    @Keep
    public static class User {
        private String photo;
        private String name;
        private long userId;

        /**
         * Leaves photo and name null and userId at 0.
         */
        public User() {
        }

        /**
         * The parcel reader uses this constructor, so its argument order is part of the parcel
         * layout.
         */
        public User(String photo, String name, long userId) {
            this.photo = photo;
            this.name = name;
            this.userId = userId;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }
    }
}
