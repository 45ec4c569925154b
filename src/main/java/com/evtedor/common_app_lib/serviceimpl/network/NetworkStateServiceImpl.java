/*
 * Converts connection types from the connection library into the contract's numeric network state
 * codes, either on demand or as a LiveData stream. init must run first, because both queries use
 * the application context it stores and it registers the library's state-change receiver.
 */
package com.evtedor.common_app_lib.serviceimpl.network;

import android.app.Application;
import android.content.Context;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import com.bytedance.ee.bear.connection.ConnectionLiveData;
import com.bytedance.ee.bear.connection.NetStateChangeReceiver;
import com.bytedance.ee.bear.connection.NetworkType;
import com.bytedance.ee.bear.connection.NetworkTypeResolver;
import com.evtedor.app.contract.ConnectionService.NetworkState;
import com.evtedor.app.contract.ConnectionServiceModule;

public class NetworkStateServiceImpl extends ConnectionServiceModule {

    private Context appContext;

    @Override
    public final LiveData<NetworkState> observeNetworkState() {
        // Each call builds a new ConnectionLiveData, so each observer gets its own mapped source
        // and sees a new state on every type change.
        return Transformations.map(new ConnectionLiveData(appContext), new Function<NetworkType, NetworkState>() {
            @Override
            public NetworkState apply(NetworkType networkType) {
                return toNetworkState(networkType);
            }
        });
    }

    @Override
    public final NetworkState getNetworkState() {
        return toNetworkState(NetworkTypeResolver.getNetworkType(appContext));
    }

    // Maps the connection type to the contract's network state code
    private NetworkState toNetworkState(NetworkType networkType) {
        // Wi-Fi keeps 1, 4G maps to 2, 3G to 3, 2G and UNKNOWN to 4, and MOBILE to 5. Every other
        // type, including NETWORK_NO and null, falls to 6.
        int status = 1;
        if (networkType == NetworkType.NETWORK_2G) {
            status = 4;
        } else if (networkType == NetworkType.NETWORK_3G) {
            status = 3;
        } else if (networkType == NetworkType.NETWORK_4G) {
            status = 2;
        } else if (networkType == NetworkType.NETWORK_MOBILE) {
            status = 5;
        } else if (networkType != NetworkType.NETWORK_WIFI) {
            if (networkType == NetworkType.NETWORK_UNKNOWN) {
                status = 4;
            } else {
                // NETWORK_NO and any other type
                status = 6;
            }
        }
        return new NetworkState(status);
    }

    @Override
    public final void init(Application application) {
        appContext = application.getApplicationContext();
        // The receiver is registered with the application context, so it is not tied to any one
        // activity.
        NetStateChangeReceiver.register(appContext);
    }
}
