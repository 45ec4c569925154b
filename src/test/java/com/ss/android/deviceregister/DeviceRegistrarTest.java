/*
 * Checks device registration end to end against a local HTTP server whose collector records every
 * registration request. The registrar's listener and register URL are set before the reaper is
 * started, so the first start sends exactly one request and reports the issued ids. A second start
 * must report the same ids again without a second request reaching the collector. The server is
 * created fresh before each test and stopped after it, so the collector's count starts empty every
 * time.
 */
package com.ss.android.deviceregister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.prirerel.server.CollectorArea;
import com.prirerel.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class DeviceRegistrarTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void firstStartRegistersAndLaterStartReusesTheIssuedIds() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CollectorArea collector = server.area(CollectorArea.class);
        // The listener may run off the test thread while the test polls and reads, so the list is
        // a thread-safe copy-on-write list; each entry is "did/iid".
        List<String> heard = new CopyOnWriteArrayList<>();
        DeviceRegistrar.setListener((DeviceRegisterListener) (did, iid) -> heard.add(did + "/" + iid));
        // Registration is aimed at the local server, so the collector sees the request and the ids
        // come from its reply.
        DeviceRegistrar.setRegisterUrl(new String[] {server.baseUrl() + "/service/2/device_register/"});

        LogReaper.start(context, false, null, false, false, false);
        // Polls for up to 200 × 50 ms = 10 s and stops as soon as the listener has fired once.
        for (int i = 0; i < 200 && heard.isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals(1, collector.registrations().size());
        String ids = DeviceRegistrar.getDeviceId() + "/" + DeviceRegistrar.getInstallId();
        // Both ids must be digits only, e.g. "123/456"; the string is also the failure message.
        assertTrue(ids, ids.matches("\\d+/\\d+"));
        assertEquals(List.of(ids), heard);

        // Clearing first means any entry seen below comes from the second start, not the first.
        heard.clear();
        LogReaper.start(context, false, null, false, false, false);
        // A fixed wait is used because this path is expected to call the listener from the ids
        // already held, with no request to poll for.
        Thread.sleep(200);
        assertEquals(List.of(ids), heard);
        assertEquals(1, collector.registrations().size());
    }
}
