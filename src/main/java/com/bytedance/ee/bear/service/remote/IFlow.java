/*
 * Hand-written binder interface through which a caller in another process subscribes a consumer to
 * a source. Stub registers under a descriptor suffixed with its tag and turns incoming subscribe
 * transactions into subscribe calls. It rebuilds the ConsumerHolder, and with it an IConsumer for
 * replies, from the parcel. Proxy writes the token, a presence flag and the holder, then blocks in
 * transact. Both ends must use the same tag for the token check to pass.
 */
package com.bytedance.ee.bear.service.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IFlow extends IInterface {

    void subscribe(ConsumerHolder t) throws RemoteException;

    abstract class Stub extends Binder implements IFlow {
        private static final String DESCRIPTOR = "com.bytedance.ee.bear.service.remote.IFlow";

        static final int TRANSACTION_subscribe = IBinder.FIRST_CALL_TRANSACTION;

        static String getDescriptor(String tag) {
            return DESCRIPTOR + "." + tag;
        }

        private final String mTag;

        public Stub(String tag) {
            mTag = tag;
            attachInterface(this, getDescriptor(tag) );
        }

        public static IFlow asInterface(IBinder iBinder, String tag) {
            if (iBinder == null) {
                return null;
            }
            // A local IFlow is returned only if it was attached with the same tagged descriptor;
            // otherwise a Proxy wraps the binder.
            IInterface iIInterface = iBinder.queryLocalInterface(getDescriptor(tag));
            if (iIInterface != null && iIInterface instanceof IFlow) {
                return (IFlow) iIInterface;
            }
            return new Proxy(iBinder, tag);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Reports the tagged descriptor, which matches the one used in
                    // attachInterface.
                    reply.writeString(getDescriptor(mTag));
                    return true;
                }
                case TRANSACTION_subscribe: {
                    data.enforceInterface(getDescriptor(mTag));
                    ConsumerHolder consumerHolder;
                    // A non-zero flag means a holder follows. ConsumerHolder's parcel constructor
                    // reads the tag and the binder and rebuilds the IConsumer the subscriber can
                    // call back.
                    consumerHolder = data.readInt() != 0 ? ConsumerHolder.CREATOR
                            .createFromParcel(data) : null;
                    subscribe(consumerHolder);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IFlow {
            private IBinder mRemote;

            private String mTag;

            Proxy(IBinder iBinder, String tag) {
                mRemote = iBinder;
                mTag = tag;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return IFlow.Stub.getDescriptor(mTag);
            }

            @Override
            public void subscribe(ConsumerHolder t) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    // The token must carry the same tag as the remote stub, or its
                    // enforceInterface throws.
                    parcel.writeInterfaceToken(getDescriptor(mTag));
                    if (t != null) {
                        parcel.writeInt(1);
                        // The flag 1 written above is what makes the stub read a holder from the
                        // parcel.
                        t.writeToParcel(parcel, 0);
                    }
                    mRemote.transact(Stub.TRANSACTION_subscribe, parcel, parcel2, 0);
                    // Propagates any exception that the remote subscribe wrote into the reply.
                    parcel2.readException();
                } finally {
                    parcel2.recycle();
                    parcel.recycle();
                }
            }
        }
    }

}
