/*
 * Wraps one Parcel so that values are written and later read back in the same order, using
 * Parcel's generic value format.
 */
package com.bytedance.ee.bear.service.remote;

import android.os.Parcel;

/**
 * Writes a value to a Parcel and reads it back: anything Parcel.writeValue takes (null, strings,
 * boxed primitives, arrays, lists, maps, Bundles, Parcelables, Serializables, binders).
 */
public final class ValueCodec {
    private final Parcel parcel;

    public ValueCodec(Parcel parcel) {
        this.parcel = parcel;
    }

    public void encode(Object value) {
        parcel.writeValue(value);
    }

    public Object decode() {
        // Reads with this class's loader, so Parcelable and Serializable classes must be visible
        // to that loader.
        return parcel.readValue(ValueCodec.class.getClassLoader());
    }
}
