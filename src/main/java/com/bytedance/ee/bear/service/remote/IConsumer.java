/*
 * Hand-written binder interface for a callback that receives either a result or an error message.
 * Stub is the receiving side: its constructor registers it under a descriptor made of a fixed
 * prefix plus a tag. onTransact checks the caller's token against that descriptor and dispatches
 * to onResult or onError. Proxy is the sending side: it writes the same token, the arguments and a
 * transaction code, then blocks in transact. The caller and the callee must use the same tag, or
 * enforceInterface rejects the call.
 */
package com.bytedance.ee.bear.service.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IConsumer<T> extends IInterface {

    void onResult(T result) throws RemoteException;

    void onError(String what) throws RemoteException;


    abstract class Stub<T> extends Binder implements IConsumer<T> {
        private static final String DESCRIPTOR = "com.bytedance.ee.bear.service.remote.IConsumer";

        /**
         * The two codes must stay distinct and must match between Proxy.transact and
         * Stub.onTransact.
         */
        static final int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 1;

        /**
         * For example, tag "a" gives the base descriptor with ".a" appended, so stubs with
         * different tags never satisfy each other's token check.
         */
        static String getDescriptor(String tag) {
            return DESCRIPTOR + "." + tag;
        }

        private String mTag;

        public Stub(String tag) {
            mTag = tag;
            attachInterface(this, getDescriptor(mTag)) ;
        }

        public static <T> IConsumer<T> asInterface(IBinder binder, String tag) {
            if (binder == null) {
                return null;
            }
            // A local query succeeds only when the binder is a Stub in this process that was
            // attached with the same tag; otherwise calls go through a Proxy.
            IInterface iIInterface = binder.queryLocalInterface(getDescriptor(tag));
            if (iIInterface != null && iIInterface instanceof IConsumer) {
                return (IConsumer<T>) iIInterface;
            }
            return new Proxy<>(binder, tag);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers the framework's interface query with the tagged descriptor, not the
                    // bare one.
                    reply.writeString(getDescriptor(mTag));
                    return true;
                }
                case TRANSACTION_onResult: {
                    data.enforceInterface(getDescriptor(mTag));
                    T processData;
                    // A flag of 0 means the sender passed null, and the value is not read. Any
                    // other flag means a ValueCodec-encoded value follows.
                    processData = (data.readInt() != 0) ? (T) new ValueCodec(data).decode() : null;
                    onResult(processData);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onError: {
                    data.enforceInterface(getDescriptor(mTag));
                    String what = data.readString();
                    onError(what);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy<T> implements IConsumer<T> {
            private String mTag;
            private IBinder mRemote;

            Proxy(IBinder binder, String tag) {
                mTag = tag;
                this.mRemote = binder;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return IConsumer.Stub.getDescriptor(mTag);
            }

            @Override
            public void onResult(T t) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // This token is what the receiving stub's enforceInterface checks, so it must
                    // use the same tag as the stub.
                    data.writeInterfaceToken(getDescriptor(mTag));
                    // The flag tells the stub whether to decode a value. Null results are sent as
                    // flag 0 with no payload.
                    if (t != null) {
                        data.writeInt(1);
                        new ValueCodec(data).encode(t);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onResult, data, reply, 0);
                    // Rethrows on this side any exception that the stub reported through the reply
                    // parcel.
                    reply.readException();
                } finally {
                    // Both parcels come from the framework's pool and are recycled even when
                    // transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onError(String what) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(getDescriptor(mTag));
                    data.writeString(what);
                    mRemote.transact(Stub.TRANSACTION_onError, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }


}
