/*
 * One receiver, registered on the application context for CONNECTIVITY_ACTION. Each broadcast
 * resolves the network type once and passes it to every observer in a static list. Observers are
 * added and removed independently of registration.
 */
package com.bytedance.ee.bear.connection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hears the system's connectivity changes and tells its observers the new network type.
 */
public final class NetStateChangeReceiver extends BroadcastReceiver {
    public interface Observer {
        void onNetworkChanged(NetworkType type);
    }

    /**
     * Iteration walks a snapshot, so observers may be added or removed while onReceive is
     * notifying them.
     */
    private static final CopyOnWriteArrayList<Observer> OBSERVERS = new CopyOnWriteArrayList<>();
    /**
     * Set under the class lock in register. Once it is non-null, later register calls do nothing,
     * and no code here unregisters it.
     */
    private static NetStateChangeReceiver registered;

    /** Starts hearing connectivity changes (once per process). */
    @SuppressWarnings("deprecation")
    public static synchronized void register(Context context) {
        if (registered == null) {
            registered = new NetStateChangeReceiver();
            // Registered on the application context, so the receiver does not depend on the
            // lifetime of the caller's context.
            context.getApplicationContext().registerReceiver(registered,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public static void addObserver(Observer observer) {
        // addIfAbsent keeps an observer added twice from being notified twice.
        OBSERVERS.addIfAbsent(observer);
    }

    public static void removeObserver(Observer observer) {
        OBSERVERS.remove(observer);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The type is read from the current system state, not from the intent's extras, and shared
        // by all observers of this broadcast.
        NetworkType type = NetworkTypeResolver.getNetworkType(context);
        for (Observer observer : OBSERVERS) {
            observer.onNetworkChanged(type);
        }
    }
}
