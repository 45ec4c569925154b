/*
 * While it has active observers, it listens to NetStateChangeReceiver and publishes a new
 * NetworkType only when that type differs from the current value.
 */
package com.bytedance.ee.bear.connection;

import android.content.Context;

import androidx.lifecycle.LiveData;

/**
 * The network type as LiveData: the current one when observed, then each change.
 */
public class ConnectionLiveData extends LiveData<NetworkType> implements NetStateChangeReceiver.Observer {
    private final Context context;

    public ConnectionLiveData(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    protected void onActive() {
        // register acts only once per process, and onInactive only removes the observer, so the
        // receiver stays registered.
        NetStateChangeReceiver.register(context);
        NetStateChangeReceiver.addObserver(this);
        // LiveData calls onActive on the main thread, where setValue is allowed. New observers get
        // the current type without waiting for a broadcast.
        setValue(NetworkTypeResolver.getNetworkType(context));
    }

    @Override
    protected void onInactive() {
        NetStateChangeReceiver.removeObserver(this);
    }

    @Override
    public void onNetworkChanged(NetworkType type) {
        // Repeated broadcasts with an unchanged type publish nothing; postValue may be called from
        // any thread.
        if (type != getValue()) {
            postValue(type);
        }
    }
}
