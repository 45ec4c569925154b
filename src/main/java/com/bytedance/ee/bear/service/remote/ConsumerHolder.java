/*
 * Parcelable carrier for an IConsumer under a string tag, which lets a consumer callback be passed
 * to another process, for example through IFlow.subscribe. The sending side keeps the consumer's
 * binder and writes the tag and then the binder. The receiving side reads both back in the same
 * order and turns the binder into an IConsumer through IConsumer.Stub.asInterface with the same
 * tag.
 */
package com.bytedance.ee.bear.service.remote;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public final class ConsumerHolder<T> implements Parcelable {
    private String tag;
    private IBinder binder;

    private IConsumer<T> consumer;

    final public static Creator<ConsumerHolder> CREATOR = new Creator<ConsumerHolder>() {
        @Override
        public ConsumerHolder createFromParcel(Parcel in) {
            return new ConsumerHolder(in);
        }

        @Override
        public ConsumerHolder[] newArray(int size) {
            return new ConsumerHolder[size];
        }
    };

    /**
     * Sends consumer's binder under tag; the receiving side reads it back as an IConsumer.
     */
    public ConsumerHolder(String tag, IConsumer<T> consumer) {
        this.tag = tag;
        this.consumer = consumer;
        // The binder is captured here so that writeToParcel can send it without calling back into
        // the consumer.
        this.binder = consumer.asBinder();
    }

    public final IConsumer<T> getConsumer() {
        return consumer;
    }

    protected ConsumerHolder(Parcel in) {
        tag = in.readString();
        binder = in.readStrongBinder();
        // In the consumer's own process this returns the original stub. Elsewhere it returns a
        // Proxy whose calls go through the binder.
        consumer = IConsumer.Stub.<T>asInterface(binder, tag);
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The tag must be written before the binder, because the Parcel constructor reads them in
        // that order.
        dest.writeString(tag);
        dest.writeStrongBinder(binder);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    public interface ConsumerCallback<T> {
    }
}
