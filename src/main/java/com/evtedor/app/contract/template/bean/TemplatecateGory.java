/*
 * Pairs a category id with its list of Template entries and parcels the pair. The only constructor
 * reads from a Parcel in the same order writeToParcel writes: the id first, then the typed list
 * through Template.CREATOR. writeToParcel and the creator methods first ask MossProxy.iS whether
 * to redirect and, if so, return MossProxy.aD's result.
 */
package com.evtedor.app.contract.template.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;

import java.util.ArrayList;

/**
 * @description 模板类别
 */
@Keep
public class TemplatecateGory implements Parcelable {

    /**
     * Static and shared by every instance; the anonymous creator below keeps its own.
     */
    public static IMoss changeQuickRedirect;
    private long categoryId;
    /**
     * Can be null, since setItems accepts null and a parcel holding a null list reads back as
     * null.
     */
    private ArrayList<Template> items;

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public ArrayList<Template> getItems() {
        return items;
    }

    /**
     * Stores the list by reference, so the caller's later changes show through getItems.
     */
    public void setItems(ArrayList<Template> items) {
        this.items = items;
    }

    /**
     * The read order must mirror writeToParcel: a long first, then the list, or the list would be
     * read from the id's bytes.
     */
    public TemplatecateGory(Parcel in) {
        categoryId = in.readLong();
        items = in.createTypedArrayList(Template.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // On a redirect nothing is written here, so the category's parcel data then comes only
        // from MossProxy.aD.
        if (MossProxy.iS(new Object[]{dest, Integer.valueOf(flags)}, this, changeQuickRedirect, false, 365, new Class[]{Parcel.class, Integer.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{dest, Integer.valueOf(flags)}, this, changeQuickRedirect, false, 365, new Class[]{Parcel.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        dest.writeLong(categoryId);
        // writeTypedList writes the size and then each Template through its own writeToParcel; a
        // null list is written as -1.
        dest.writeTypedList(items);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Runs the Object-typed redirect check first, then the TemplatecateGory-typed one, and only
     * then the Parcel constructor.
     */
    public static final Creator<TemplatecateGory> CREATOR = new Creator() {
        public static IMoss changeQuickRedirect;

        @Override
        public final Object createFromParcel(Parcel in) {
            if (MossProxy.iS(new Object[]{in}, this, changeQuickRedirect, false, 368, new Class[]{Parcel.class}, Object.class)) {
                return MossProxy.aD(new Object[]{in}, this, changeQuickRedirect, false, 368, new Class[]{Parcel.class}, Object.class);
            }
            if (MossProxy.iS(new Object[]{in}, this, changeQuickRedirect, false, 366, new Class[]{Parcel.class}, TemplatecateGory.class)) {
                return (TemplatecateGory) MossProxy.aD(new Object[]{in}, this, changeQuickRedirect, false, 366, new Class[]{Parcel.class}, TemplatecateGory.class);
            }
            return new TemplatecateGory(in);
        }

        @Override
        public final Object[] newArray(int size) {
            if (MossProxy.iS(new Object[]{Integer.valueOf(size)}, this, changeQuickRedirect, false, 367, new Class[]{Integer.TYPE}, Object[].class)) {
                return (Object[]) MossProxy.aD(new Object[]{Integer.valueOf(size)}, this, changeQuickRedirect, false, 367, new Class[]{Integer.TYPE}, Object[].class);
            }
            // The array starts filled with nulls for the caller to populate.
            return new TemplatecateGory[size];
        }
    };
}
