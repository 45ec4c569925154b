/*
 * Parcelable wrapper that carries one IBinder across a Parcel, so a binder object can travel
 * inside parcelable data. The Parcel constructor and writeToParcel are mirror images; each reads
 * or writes exactly one strong binder.
 */
package com.bytedance.ee.bear.service.remote;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public class BinderHolder implements Parcelable {
    public static final Creator<BinderHolder> CREATOR = new Creator<BinderHolder>() {
        @Override
        public BinderHolder createFromParcel(Parcel in) {
            return new BinderHolder(in);
        }

        @Override
        public BinderHolder[] newArray(int size) {
            return new BinderHolder[size];
        }
    };

    private final IBinder binder;

    public BinderHolder(Parcel dest) {
        // Reads the binder written by writeToParcel; the binder is the only value in this parcel's
        // layout.
        binder = dest.readStrongBinder();
    }

    public BinderHolder(IBinder binder) {
        this.binder = binder;
    }

    public final IBinder getBinder() {
        return binder;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeStrongBinder(binder);
    }

    @Override
    public int describeContents() {
        // Returns 0, meaning no file descriptors are flagged for this content.
        return 0;
    }
}
