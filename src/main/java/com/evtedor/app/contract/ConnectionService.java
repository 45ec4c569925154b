/*
 * Reports the network connection both as a current value and as LiveData for observers. Both carry
 * NetworkState, a value object that wraps one type code.
 */
package com.evtedor.app.contract;

import androidx.lifecycle.LiveData;

import com.bytedance.ee.bear.binder.annotation.LocalService;

/**
 * The device's network connection: now, and as it changes.
 */
@LocalService
public interface ConnectionService {

    NetworkState getNetworkState();

    LiveData<NetworkState> observeNetworkState();

    /**
     * A connection by type code: 1 wifi, 2 4G, 3 3G, 4 2G or unknown mobile, 5 other mobile,
     * 6 none.
     */
    final class NetworkState {
        public static final int WIFI = 1;
        public static final int NONE = 6;

        /**
         * getType and getNetworkType both return this same code.
         */
        private final int type;

        public NetworkState(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public int getNetworkType() {
            return type;
        }

        public boolean isConnected() {
            // Only code 6 counts as disconnected, so any other value, including codes outside 1 to
            // 6, reads as connected.
            return type != NONE;
        }

        public boolean isWifi() {
            return type == WIFI;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof NetworkState && ((NetworkState) o).type == type;
        }

        @Override
        public int hashCode() {
            return type;
        }

        @Override
        public String toString() {
            return "NetworkState{type=" + type + '}';
        }
    }
}
