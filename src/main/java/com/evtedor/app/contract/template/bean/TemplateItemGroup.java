/*
 * Gathers a named, described list of TemplateItemEntity objects into one Parcelable group. The
 * Parcel constructor and writeToParcel move the name, then the description, then the items as a
 * typed list, with the list's elements going through TemplateItemEntity.CREATOR. getItemCount,
 * equals, hashCode, writeToParcel and the creator methods each first ask MossProxy.iS whether to
 * redirect and, if so, return MossProxy.aD's result.
 */
package com.evtedor.app.contract.template.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;

import java.util.ArrayList;
import java.util.Objects;

/**
 * @description 模板分组
 */
public class TemplateItemGroup implements Parcelable {

    /**
     * Static and shared by every group; it is passed to each MossProxy call in this class but not
     * to the creator's.
     */
    public static IMoss changeQuickRedirect;
    private String name;
    /**
     * 描述
     */
    private String description;
    /**
     * May be null, either from the constructor or from a parcel written with a null list.
     */
    private ArrayList<TemplateItemEntity> items;

    /**
     * The caller's list is kept by reference, so later changes to it show through getItems,
     * getItemCount and equals.
     */
    public TemplateItemGroup(String name, String description, ArrayList<TemplateItemEntity> items) {
        this.name = name;
        this.description = description;
        this.items = items;
    }

    /**
     * Reads in writeToParcel's order; createTypedArrayList returns null when a null list was
     * written.
     */
    public TemplateItemGroup(Parcel in) {
        name = in.readString();
        description = in.readString();
        items = in.createTypedArrayList(TemplateItemEntity.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // On a redirect nothing is written here, so the group's parcel data then comes only from
        // MossProxy.aD.
        if (MossProxy.iS(new Object[]{dest, Integer.valueOf(flags)}, this, changeQuickRedirect, false, 338, new Class[]{Parcel.class, Integer.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{dest, Integer.valueOf(flags)}, this, changeQuickRedirect, false, 338, new Class[]{Parcel.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        dest.writeString(name);
        dest.writeString(description);
        // writeTypedList writes the size and then each entity through its own writeToParcel; a
        // null list is written as -1.
        dest.writeTypedList(items);
    }

    public final String getName() {
        return name;
    }

    public final ArrayList<TemplateItemEntity> getItems() {
        // Returns the stored list itself, so edits through it change this group.
        return items;
    }

    public final String getDescription() {
        return description;
    }

    public final int getItemCount() {
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 339, new Class[0], Integer.TYPE)) {
            return ((Integer) MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 339, new Class[0], Integer.TYPE)).intValue();
        }
        ArrayList<TemplateItemEntity> list = items;
        // A null list counts as 0, so a group made with null items reports 0 instead of throwing;
        // a three-entity list reports 3.
        return list == null ? 0 : list.size();
    }

    @Override
    public boolean equals(Object o) {
        if (MossProxy.iS(new Object[]{o}, this, changeQuickRedirect, false, 340, new Class[]{Object.class}, Boolean.TYPE)) {
            return ((Boolean) MossProxy.aD(new Object[]{o}, this, changeQuickRedirect, false, 340, new Class[]{Object.class}, Boolean.TYPE)).booleanValue();
        }
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        TemplateItemGroup group = (TemplateItemGroup) o;
        // The lists compare element by element through TemplateItemEntity.equals, so groups whose
        // items differ only in counts or name2 are equal.
        return Objects.equals(name, group.name) &&
                Objects.equals(description, group.description) &&
                Objects.equals(items, group.items);
    }

    @Override
    public int hashCode() {
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 341, new Class[0], Integer.TYPE)) {
            return ((Integer) MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 341, new Class[0], Integer.TYPE)).intValue();
        }
        // Hashes the same three fields equals compares.
        return Objects.hash(name, description, items);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds groups through the Parcel constructor unless one of the two redirect checks fires
     * first.
     */
    public static final Creator<TemplateItemGroup> CREATOR = new Creator() {
        public static IMoss changeQuickRedirect;

        @Override
        public final Object createFromParcel(Parcel in) {
            if (MossProxy.iS(new Object[]{in}, this, changeQuickRedirect, false, 344, new Class[]{Parcel.class}, Object.class)) {
                return MossProxy.aD(new Object[]{in}, this, changeQuickRedirect, false, 344, new Class[]{Parcel.class}, Object.class);
            }
            if (MossProxy.iS(new Object[]{in}, this, changeQuickRedirect, false, 342, new Class[]{Parcel.class}, TemplateItemGroup.class)) {
                return (TemplateItemGroup) MossProxy.aD(new Object[]{in}, this, changeQuickRedirect, false, 342, new Class[]{Parcel.class}, TemplateItemGroup.class);
            }
            return new TemplateItemGroup(in);
        }

        @Override
        public final Object[] newArray(int size) {
            if (MossProxy.iS(new Object[]{Integer.valueOf(size)}, this, changeQuickRedirect, false, 343, new Class[]{Integer.TYPE}, Object[].class)) {
                return (Object[]) MossProxy.aD(new Object[]{Integer.valueOf(size)}, this, changeQuickRedirect, false, 343, new Class[]{Integer.TYPE}, Object[].class);
            }
            return new TemplateItemGroup[size];
        }
    };
}
