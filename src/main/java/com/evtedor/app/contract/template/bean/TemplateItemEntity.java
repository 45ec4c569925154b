/*
 * Carries one template between screens as a Parcelable: the Parcel constructor and writeToParcel
 * move the same sixteen fields in one fixed order, and CREATOR rebuilds instances from a Parcel.
 * Several getters read the same field under two names, so a setter changes both readings at once.
 * Before running its own body, each of equals, hashCode, writeToParcel and the creator methods
 * asks MossProxy.iS whether to redirect, and if so returns MossProxy.aD's result instead. The
 * nested User carries the author and is parcelled inside the entity.
 */
package com.evtedor.app.contract.template.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;

import java.util.Objects;

/**
 * @description 模板
 */
public class TemplateItemEntity implements Parcelable {
    /**
     * Static and shared by every instance, this is the value each MossProxy.iS and aD call in this
     * class receives; the anonymous creators and User keep their own.
     */
    public static IMoss changeQuickRedirect;
    private long itemId;
    private String name;
    /**
     * 描述
     */
    private String description;
    /**
     * 封面
     */
    private String cover = "";
    /**
     * Like cover, this starts as "" instead of null, so an entity built with the String
     * constructor has "" here.
     */
    private String thumbnail = "";
    /**
     * 启用
     */
    private boolean enabled;
    private long createTime;
    /**
     * The same field is returned by getTemplateType, so the source type and the update time are
     * one value.
     */
    private long updateTime;
    private User author;
    private String mainDefinition;
    private String viewDefinition;
    /**
     * Both counts travel in the parcel but are left out of equals and hashCode.
     */
    private long useCount;
    private long viewCount;
    private long source;
    private String remark;
    /** The template's uuid, the id every caller keys on (empty for a title row). */
    private String name2;

    /**
     * Reads fields in exactly the order writeToParcel writes them; moving or dropping one read
     * shifts every later field onto the wrong bytes.
     */
    public TemplateItemEntity(Parcel in) {
        itemId = in.readLong();
        name = in.readString();
        description = in.readString();
        cover = in.readString();
        thumbnail = in.readString();
        // Any nonzero byte is read as true; writeToParcel only ever writes 1 or 0.
        enabled = in.readByte() != 0;
        createTime = in.readLong();
        updateTime = in.readLong();
        useCount = in.readLong();
        viewCount = in.readLong();
        // User's class loader is needed to resolve the author's class; a null author written by
        // writeParcelable comes back as null.
        author = in.readParcelable(User.class.getClassLoader());
        mainDefinition = in.readString();
        viewDefinition = in.readString();
        remark = in.readString();
        name2 = in.readString();
        source = in.readLong();
    }

    /**
     * Sets only cover, so name, description, the definitions, remark, name2 and author stay null,
     * the numbers stay 0 and enabled stays false.
     */
    public TemplateItemEntity(String cover) {
        this.cover = cover;
    }

    // The card's reads, over the fields TemplateItemMapper fills: cover holds the name, mainDefinition
    // and viewDefinition the default and dark images, remark the tag image, updateTime the source
    // (3 for the user's own), enabled the published flag.
    public final String getTitle() {
        // Reads the same field as getCover, and no setter exists for it, so the title is fixed by
        // whichever constructor made the entity.
        return cover;
    }

    public final String getCoverUrl() {
        // Shares mainDefinition with getMainDefinition, so setMainDefinition also changes the
        // cover URL.
        return mainDefinition;
    }

    public final String getFirstImageUrl() {
        // Shares viewDefinition with getViewDefinition, so setViewDefinition also changes this
        // URL.
        return viewDefinition;
    }

    public final String getTagUrl() {
        // Shares remark with getRemark, so setRemark also changes the tag URL.
        return remark;
    }

    public final long getTemplateType() {
        // Shares updateTime with getUpdateTime, so setUpdateTime also changes the type; a value of
        // 3 set there reads back here as 3.
        return updateTime;
    }

    public final boolean isChangeable() {
        // Same field as isEnabled, so setEnabled also changes this flag.
        return enabled;
    }

    public final void setAuthor(final User author) {
        this.author = author;
    }

    /**
     * name2 is parcelled but is not part of equals or hashCode, so two entities that differ only
     * here compare equal.
     */
    public final String getName2() {
        return name2;
    }

    public final void setName2(final String name2) {
        this.name2 = name2;
    }

    public final String getMainDefinition() {
        return mainDefinition;
    }

    public final void setMainDefinition(final String mainDefinition) {
        this.mainDefinition = mainDefinition;
    }

    public final String getViewDefinition() {
        return viewDefinition;
    }

    public final void setViewDefinition(final String viewDefinition) {
        this.viewDefinition = viewDefinition;
    }

    public final String getRemark() {
        return remark;
    }

    public final void setRemark(final String remark) {
        this.remark = remark;
    }

    public final void setSource(final long source) {
        this.source = source;
    }

    public final long getUseCount() {
        return useCount;
    }

    public final void setUseCount(final long useCount) {
        this.useCount = useCount;
    }

    public final long getViewCount() {
        return viewCount;
    }

    public final void setViewCount(final long viewCount) {
        this.viewCount = viewCount;
    }

    public final long getUpdateTime() {
        return updateTime;
    }

    public final void setUpdateTime(final long updateTime) {
        this.updateTime = updateTime;
    }

    public final long getCreateTime() {
        return createTime;
    }

    public final void setCreateTime(final long createTime) {
        this.createTime = createTime;
    }

    /**
     * itemId feeds hashCode, so changing it while the entity is a key in a hash-based collection
     * leaves it filed under its old hash.
     */
    public final void setItemId(final long itemId) {
        this.itemId = itemId;
    }

    public final String getName() {
        return name;
    }

    public final void setName(final String name) {
        this.name = name;
    }

    public final String getDescription() {
        return description;
    }

    public final void setDescription(final String description) {
        this.description = description;
    }

    public final String getCover() {
        return cover;
    }

    public final void setThumbnail(final String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean equals(Object o) {
        // If MossProxy.iS reports a redirect, aD is called with the same arguments and its Boolean
        // replaces the comparison below.
        if (MossProxy.iS(new Object[]{o}, this, changeQuickRedirect, false, 354, new Class[]{Object.class}, Boolean.TYPE)) {
            return ((Boolean) MossProxy.aD(new Object[]{o}, this, changeQuickRedirect, false, 354, new Class[]{Object.class}, Boolean.TYPE)).booleanValue();
        }
        if (this == o) {
            return true;
        }
        // Comparing getClass instead of using instanceof keeps any subclass from ever equalling a
        // plain entity.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        TemplateItemEntity template = (TemplateItemEntity) o;
        // User has no equals of its own, so authors match only when both entities hold the same
        // User object; useCount, viewCount and name2 are not compared.
        return itemId == template.itemId &&
                enabled == template.enabled &&
                createTime == template.createTime &&
                updateTime == template.updateTime &&
                source == template.source &&
                Objects.equals(name, template.name) &&
                Objects.equals(description, template.description) &&
                Objects.equals(cover, template.cover) &&
                Objects.equals(thumbnail, template.thumbnail) &&
                Objects.equals(author, template.author) &&
                Objects.equals(mainDefinition, template.mainDefinition) &&
                Objects.equals(viewDefinition, template.viewDefinition) &&
                Objects.equals(remark, template.remark);
    }

    @Override
    public int hashCode() {
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 355, new Class[0], Integer.TYPE)) {
            return ((Integer) MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 355, new Class[0], Integer.TYPE)).intValue();
        }
        // Hashes exactly the fields equals compares, which keeps equal entities on equal hash
        // codes.
        return Objects.hash(itemId, name, description, cover, thumbnail, enabled, createTime, updateTime, author, mainDefinition, viewDefinition, remark, source);
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // On a redirect nothing is written here, so the parcel's contents then come only from
        // MossProxy.aD.
        if (MossProxy.iS(new Object[]{dest, Integer.valueOf(flags)}, this, changeQuickRedirect, false, 356, new Class[]{Parcel.class, Integer.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{dest, Integer.valueOf(flags)}, this, changeQuickRedirect, false, 356, new Class[]{Parcel.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        // This order must match the Parcel constructor field for field: itemId, name, description,
        // cover, thumbnail, enabled, the two times, the two counts, author, the definitions,
        // remark, name2, source.
        dest.writeLong(itemId);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(cover);
        dest.writeString(thumbnail);
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeLong(createTime);
        dest.writeLong(updateTime);
        dest.writeLong(useCount);
        dest.writeLong(viewCount);
        // writeParcelable records the author's class before its fields, which readParcelable needs
        // to rebuild it.
        dest.writeParcelable(author, flags);
        dest.writeString(mainDefinition);
        dest.writeString(viewDefinition);
        dest.writeString(remark);
        dest.writeString(name2);
        dest.writeLong(source);
    }

    @Override
    public int describeContents() {
        // Returns zero because no field holds a file descriptor.
        return 0;
    }

    /**
     * Parcel reads such as createTypedArrayList in TemplateItemGroup rebuild entities through this
     * field.
     */
    public static final Creator<TemplateItemEntity> CREATOR = new Creator() {
        public static IMoss changeQuickRedirect;

        @Override
        public final Object createFromParcel(Parcel in) {
            // Two redirect checks run in turn, the first typed as Object and the second as
            // TemplateItemEntity; only when neither fires is the Parcel constructor used.
            if (MossProxy.iS(new Object[]{in}, this, changeQuickRedirect, false, 360, new Class[]{Parcel.class}, Object.class)) {
                return MossProxy.aD(new Object[]{in}, this, changeQuickRedirect, false, 360, new Class[]{Parcel.class}, Object.class);
            }
            if (MossProxy.iS(new Object[]{in}, this, changeQuickRedirect, false, 358, new Class[]{Parcel.class}, TemplateItemEntity.class)) {
                return (TemplateItemEntity) MossProxy.aD(new Object[]{in}, this, changeQuickRedirect, false, 358, new Class[]{Parcel.class}, TemplateItemEntity.class);
            }
            return new TemplateItemEntity(in);
        }

        @Override
        public final Object[] newArray(int size) {
            if (MossProxy.iS(new Object[]{Integer.valueOf(size)}, this, changeQuickRedirect, false, 359, new Class[]{Integer.TYPE}, Object[].class)) {
                return (Object[]) MossProxy.aD(new Object[]{Integer.valueOf(size)}, this, changeQuickRedirect, false, 359, new Class[]{Integer.TYPE}, Object[].class);
            }
            // The array starts filled with nulls for the caller to populate.
            return new TemplateItemEntity[size];
        }
    };

    /**
     * @description 创建者
     */
    @Keep
    public static class User implements Parcelable {
        /**
         * Separate from the outer class's field, so User's redirects are looked up on their own.
         */
        public static IMoss changeQuickRedirect;
        private String userName;
        private String userPhoto;
        /* 用户ID */
        private long userId;

        public User(String name, String photo, long userId) {
            userName = name;
            userPhoto = photo;
            this.userId = userId;
        }


        /**
         * Reads name, photo and id in the same order writeToParcel writes them.
         */
        public User(Parcel in) {
            userName = in.readString();
            userPhoto = in.readString();
            userId = in.readLong();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            if (MossProxy.iS(new Object[]{dest, Integer.valueOf(flags)}, this, changeQuickRedirect, false, 361, new Class[]{Parcel.class, Integer.TYPE}, Void.TYPE)) {
                MossProxy.aD(new Object[]{dest, Integer.valueOf(flags)}, this, changeQuickRedirect, false, 361, new Class[]{Parcel.class, Integer.TYPE}, Void.TYPE);
                return;
            }
            dest.writeString(userName);
            dest.writeString(userPhoto);
            dest.writeLong(userId);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * readParcelable in the outer constructor looks this field up by name, so it has to stay a
         * public static field called CREATOR.
         */
        public static final Creator<User> CREATOR = new Creator() {
            public static IMoss changeQuickRedirect;

            @Override
            public final Object createFromParcel(Parcel in) {
                if (MossProxy.iS(new Object[]{in}, this, changeQuickRedirect, false, 364, new Class[]{Parcel.class}, Object.class)) {
                    return MossProxy.aD(new Object[]{in}, this, changeQuickRedirect, false, 364, new Class[]{Parcel.class}, Object.class);
                }
                if (MossProxy.iS(new Object[]{in}, this, changeQuickRedirect, false, 362, new Class[]{Parcel.class}, User.class)) {
                    return (User) MossProxy.aD(new Object[]{in}, this, changeQuickRedirect, false, 362, new Class[]{Parcel.class}, User.class);
                }
                return new User(in);
            }

            @Override
            public final Object[] newArray(int size) {
                if (MossProxy.iS(new Object[]{Integer.valueOf(size)}, this, changeQuickRedirect, false, 363, new Class[]{Integer.TYPE}, Object[].class)) {
                    return (Object[]) MossProxy.aD(new Object[]{Integer.valueOf(size)}, this, changeQuickRedirect, false, 363, new Class[]{Integer.TYPE}, Object[].class);
                }
                // The array starts filled with nulls.
                return new User[size];
            }
        };

        /**
         * Returns userName, the value the first constructor argument set.
         */
        public String getName() {
            return userName;
        }

        public void setName(String userName) {
            this.userName = userName;
        }

        public String getPhoto() {
            return userPhoto;
        }

        public void setPhoto(String userPhoto) {
            this.userPhoto = userPhoto;
        }

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }
    }

}
