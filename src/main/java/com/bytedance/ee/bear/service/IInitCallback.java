/*
 * Defines a two-method Binder callback, hasInit and onInit, in the usual Android AIDL shape so it
 * can be called across processes. The receiving side extends Stub and implements both methods, and
 * onTransact decodes each incoming transaction code and dispatches to them. A client turns a
 * received IBinder into an IInitCallback with asInterface. That returns the local object when one
 * of the right type is registered in this process, and otherwise wraps the binder in Proxy, which
 * packs each call into Parcels.
 */
package com.bytedance.ee.bear.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IInitCallback extends IInterface {
    boolean hasInit() throws RemoteException;

    void onInit() throws RemoteException;

    public abstract class Stub extends Binder implements IInitCallback {
        /**
         * Proxy writes this string as the interface token and onTransact checks it with
         * enforceInterface, so both ends must use the same text.
         */
        private static final String DESCRIPTOR = "com.bytedance.ee.bear.service.IInitCallback";
        /**
         * The codes must match between Proxy.transact and onTransact: onInit is 1 and hasInit is
         * 2. Changing one side alone would run the wrong method.
         */
        static final int TRANSACTION_hasInit = 2;
        static final int TRANSACTION_onInit = 1;

        private static class Proxy implements IInitCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public void onInit() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Flag 0 makes this a blocking two-way call; readException then rethrows any
                    // exception the remote side recorded.
                    this.mRemote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both Parcels come from Parcel.obtain's pool, so they are recycled even if
                    // transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            public boolean hasInit() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(2, data, reply, 0);
                    reply.readException();
                    // The boolean travels as an int: onTransact writes 1 or 0, and any non-zero
                    // value reads as true.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IInitCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A local interface of some other type also falls back to wrapping the binder in a
            // Proxy.
            if (iin == null || !(iin instanceof IInitCallback)) {
                return new Proxy(obj);
            }
            return (IInitCallback) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    data.enforceInterface(DESCRIPTOR);
                    onInit();
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = hasInit();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                // Writes only the descriptor, with no writeNoException header.
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Unrecognized codes get Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
