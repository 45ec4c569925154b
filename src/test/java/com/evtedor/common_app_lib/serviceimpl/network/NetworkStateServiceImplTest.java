/*
 * Installs the network-state service and changes the active network reported by the shadowed
 * ConnectivityManager. Each getNetworkState call reflects whatever network is active at that
 * moment.
 */
package com.evtedor.common_app_lib.serviceimpl.network;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bytedance.ee.bear.service.ServiceLocator;
import com.evtedor.app.contract.ConnectionService;
import com.evtedor.app.facade.TestServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkStateServiceImplTest {

    @Test
    public void reportsTheActiveConnection() {
        TestServices.install(new NetworkStateServiceImpl());
        ConnectionService connection = ServiceLocator.getService(ConnectionService.class);
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // A connected Wi-Fi network makes the state report both Wi-Fi and connected.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(connection.getNetworkState().isWifi());
        assertTrue(connection.getNetworkState().isConnected());

        // With no active network, the state reports not connected.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(connection.getNetworkState().isConnected());
    }
}
