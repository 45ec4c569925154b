/*
 * Tests AppLog against the collector area of a test server. The tests cover batching and retry of
 * refused uploads, page session durations, block lists, the event filter from settings, fetched
 * log settings, and the keys of the upload header. setUp starts the server and builds a plain
 * activity for resume and pause calls. start() initialises AppLog with URLs under the server.
 * tearDown stops the process-wide AppLog singleton through reflection, so each test builds a new
 * one. await and flushUntil poll the collector, the latter also asking AppLog's sender to upload
 * on each poll.
 */
package com.ss.android.common.applog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prirerel.server.CollectorArea;
import com.prirerel.server.StandInServer;
import com.ss.android.common.AppContext;
import com.ss.android.common.event.EventSender;
import com.ss.android.deviceregister.core.PrefsKeys;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AppLogTest {
    private StandInServer server;
    private CollectorArea collector;
    private Context app;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        collector = server.area(CollectorArea.class);
        app = RuntimeEnvironment.getApplication();
        // The activity is only built, not resumed; the tests drive AppLog.onResume and onPause
        // with it directly.
        activity = Robolectric.buildActivity(Activity.class).get();
    }

    @After
    public void tearDown() throws Exception {
        stop();
        server.stop();
    }

    /** AppLog is a process singleton: stop its threads and drop it, as the end of the process would. */
    private static void stop() throws Exception {
        // The singleton sits in a private static field named instance, reached through reflection.
        Field field = AppLog.class.getDeclaredField("instance");
        field.setAccessible(true);
        AppLog log = (AppLog) field.get(null);
        // The shutdown flag is set first, and then the threads waiting on both queues are woken so
        // they see it.
        AppLog.shutdown = true;
        if (log != null) {
            synchronized (log.actionQueue) {
                log.actionQueue.notifyAll();
            }
            synchronized (log.eventQueue) {
                log.eventQueue.notifyAll();
            }
            // The woken threads get 200 ms to leave before the instance is dropped.
            Thread.sleep(200);
        }
        // Clearing the field and the flag means the next start() builds a fresh AppLog bound to
        // the new server.
        field.set(null, null);
        AppLog.shutdown = false;
    }

    private void start() {
        // Every endpoint is a path under /service/2/ on this server; the same app_log URL array is
        // passed in three places.
        String base = server.baseUrl() + "/service/2/";
        String[] appLog = {base + "app_log/"};
        AppLog.init(app, true, new UrlConfig(appLog, appLog, new String[] {base + "device_register/"},
                base + "app_alert_check/", base + "log_settings/", appLog, base + "log_settings/", ""));
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 200 × 50 ms, about 10 s. The final check is made once more, so a timeout
        // fails with "timed out".
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Asks the Sender for an upload now (as a settings change does) until the condition holds. */
    private void flushUntil(BooleanSupplier condition) throws InterruptedException {
        await(() -> {
            // The upload is asked for on every poll, so a retry is not left waiting for a batch
            // interval.
            AppLog.getInstance(app).sender.flush();
            return condition.getAsBoolean();
        });
    }

    private List<String> v3Names() {
        // Names of the event_v3 items received, in the order the collector holds them.
        return collector.items("event_v3").stream().map(e -> e.get("event").getAsString()).collect(Collectors.toList());
    }

    @Test
    public void eventsGoOutInBatchesAndARefusedBatchIsKeptForTheNextTry() throws Exception {
        start();
        AppLog.onEvent("event_v3", "doc_open", new JSONObject().put("from", "list"));
        AppLog.onEvent("umeng", "click", "save", 2, 0, false, null);
        // Events sent before onResume belong to an event-only session; the resume closes it, and
        // the upload carries launch and terminate records.
        AppLog.onResume(activity); // a page session begins: the event-only session ends and is uploaded
        await(() -> v3Names().contains("doc_open"));
        JsonObject click = collector.items("event").get(0);
        assertEquals("click", click.get("tag").getAsString());
        assertEquals("save", click.get("label").getAsString());
        assertEquals("list", collector.items("event_v3").get(0).getAsJsonObject("params").get("from").getAsString());
        assertFalse(collector.items("launch").isEmpty());
        assertFalse(collector.items("terminate").isEmpty());

        // From here the collector refuses uploads, so the pause and doc_close batch cannot get
        // through.
        collector.setUploadsAccepted(false);
        AppLog.onPause(activity);
        AppLog.onEvent("event_v3", "doc_close", null);
        // Polls until at least one upload has been refused.
        flushUntil(() -> collector.refusedUploads() > 0);
        // The refused batch stays in the EventStore, ready for the next try.
        assertFalse(EventStore.getInstance(app).getPacks().isEmpty());

        collector.setUploadsAccepted(true);
        // With uploads accepted again, the kept batch goes out on a later flush, and then the
        // store empties.
        flushUntil(() -> v3Names().contains("doc_close"));
        await(() -> EventStore.getInstance(app).getPacks().isEmpty());
    }

    @Test
    public void aPageSessionEndsWithItsPageDurations() throws Exception {
        start();
        AppLog.onResume(activity);
        AppLog.onPause(activity);
        // an event more than the session interval (30 s) after the page ended opens a new session
        long later = System.currentTimeMillis() + 31000L;
        // The reserved time stamp field sets the event's time 31 s ahead, which is past the 30 s
        // session interval.
        AppLog.onEvent("event_v3", "later", new JSONObject().put("event_v3_reserved_field_time_stamp", later));
        await(() -> !collector.items("terminate").isEmpty());
        // The page of the ended session is listed under "activites" in the terminate record,
        // spelled as the collector receives it.
        JsonObject page = collector.items("terminate").get(0).getAsJsonArray("activites").get(0).getAsJsonObject();
        assertEquals(activity.getClass().getName(), page.get("name").getAsString());
        assertEquals(1, page.get("duration").getAsInt());
    }

    @Test
    public void theCollectorsBlockListDropsTheEventsItNames() throws Exception {
        // The block lists are set before the start; they reach AppLog only in the answer to an
        // upload.
        collector.block(true, "ad_shown");
        collector.block(false, "clickad");
        List<String> errors = new CopyOnWriteArrayList<>();
        AppLog.setErrorListener((type, code, extra) -> errors.add(type + ":" + code));
        start();
        AppLog.onEvent("event_v3", "warm_up", null);
        AppLog.onResume(activity);
        await(() -> v3Names().contains("warm_up")); // the answer to this upload carries the block lists
        // An empty store shows that the upload was answered, so the block lists are in force.
        await(() -> EventStore.getInstance(app).getPacks().isEmpty());

        AppLog.onEvent("event_v3", "ad_shown", null);
        // The umeng event's tag and label, click and ad, are what the name clickad given to
        // block(false, …) has to match.
        AppLog.onEvent("umeng", "click", "ad", 0, 0, false, null);
        // Each dropped event reports type 1, code 2 to the error listener at once, before any
        // upload.
        assertEquals(List.of("1:2", "1:2"), errors);
        AppLog.onEvent("event_v3", "doc_open", null);
        // doc_open is not on either list, so it adds no error.
        assertEquals(2, errors.size());
    }

    @Test
    public void theEventFilterFromTheSettingsDropsTheEventsItNames() throws Exception {
        // The filter level arrives in the answer to an upload and applies only from the next
        // start, hence the stop() and second start below.
        collector.setEventFilterLevel(1);
        JsonObject rules = new JsonObject();
        rules.addProperty("type", "block");
        rules.add("events", JsonParser.parseString("[\"scroll\"]"));
        // The event_list setting blocks events by name; here it names only scroll.
        collector.putSetting("event_list", rules);
        start();
        AppLog.onEvent("event_v3", "warm_up", null);
        AppLog.onResume(activity);
        await(() -> v3Names().contains("warm_up")); // the answer sets the filter level for the next start
        await(() -> EventStore.getInstance(app).getPacks().isEmpty());
        // The first AppLog is stopped so the second start reads the level that was saved.
        stop();

        AppLog.setHeaderProvider(() -> 2); // a new config version fetches the settings on the next heartbeat
        start();
        AppLog.onResume(activity);
        SharedPreferences prefs = app.getSharedPreferences(PrefsKeys.getPrefsName(), 0);
        // A stored config version of 2 shows that the settings, and their event_list, were fetched
        // and saved.
        await(() -> prefs.getInt("app_log_last_config_version", 0) == 2);
        // The header provider is cleared again so it does not stay set for later tests.
        AppLog.setHeaderProvider(null);
        AppLog.onEvent("event_v3", "scroll", null);
        AppLog.onEvent("event_v3", "doc_open", null);
        flushUntil(() -> v3Names().contains("doc_open"));
        // scroll was sent before doc_open, so once doc_open has arrived, the absence of scroll
        // shows it was filtered out.
        assertFalse(v3Names().contains("scroll"));
    }

    @Test
    public void logSettingsAreFetchedDecryptedAndApplied() throws Exception {
        // The intervals are served in seconds and stored in milliseconds: 30 becomes 30000 and 45
        // becomes 45000.
        collector.putSetting("batch_event_interval", 30);
        collector.putSetting("session_interval", 45);
        collector.putSetting("real_time_events", new String[] {"pay"});
        start();
        SharedPreferences prefs = app.getSharedPreferences(PrefsKeys.getPrefsName(), 0);
        // A stored value shows that the settings were fetched and applied.
        await(() -> prefs.getLong("batch_event_interval", 0) == 30000L);
        assertEquals(45000L, prefs.getLong("session_interval", 0));

        // a real-time event goes out at once, while the batch waits for its interval
        EventSender.send("pay", new JSONObject().put("amount", 3));
        // doc_open is not a real-time event, so it waits for the 30 s batch interval, which is far
        // longer than this check takes.
        AppLog.onEvent("event_v3", "doc_open", null);
        await(() -> v3Names().contains("pay"));
        assertFalse(v3Names().contains("doc_open"));
    }

    @Test
    public void theHeaderCarriesTheAppDeviceAndIdKeys() throws Exception {
        Bundle custom = new Bundle();
        custom.putString("plan", "free");
        AppLog.addCustomHeaders(custom);
        AppLog.setAppLanguageRegion("fr", "CA");
        AppLog.setUserUniqueId("u-42");
        // Fixed app values, so the header's channel, version, version code and aid can be checked
        // against known numbers.
        AppLog.setAppContext(new AppContext() {
            public String getAppName() { return "Outliner"; }
            public String getVersion() { return "3.2.1"; }
            public String getChannel() { return "beta"; }
            public int getVersionCode() { return 321; }
            public int getUpdateVersionCode() { return 32100; }
            public int getAid() { return 1234; }
        });
        start();
        AppLog.onEvent("event_v3", "doc_open", null);
        AppLog.onResume(activity);
        // The first batch that reaches the collector carries the header.
        await(() -> !collector.batches().isEmpty());

        JsonObject header = collector.batches().get(0).getAsJsonObject("header");
        assertEquals(AppLog.getDeviceId(), header.get("device_id").getAsString());
        assertEquals(AppLog.getInstallId(), header.get("install_id").getAsString());
        assertEquals(AppLog.getClientUdid(), header.get("clientudid").getAsString());
        assertEquals(app.getPackageName(), header.get("package").getAsString());
        assertEquals("2.15.0", header.get("sdk_version").getAsString());
        assertEquals("beta", header.get("channel").getAsString());
        assertEquals("3.2.1", header.get("app_version").getAsString());
        assertEquals(321, header.get("version_code").getAsInt());
        assertEquals(1234, header.get("aid").getAsInt());
        assertEquals("Android", header.get("os").getAsString());
        assertEquals("fr", header.get("app_language").getAsString());
        assertEquals("CA", header.get("app_region").getAsString());
        assertEquals("u-42", header.get("user_unique_id").getAsString());
        assertEquals("free", header.getAsJsonObject("custom").get("plan").getAsString());
        // These keys depend on the device, so only their presence is checked.
        assertTrue(header.has("openudid") && header.has("os_api") && header.has("version_code"));
        // Every header key must be listed in AppLog.headerKeys, so an unlisted key fails the test
        // and the assertion names it.
        for (String key : header.keySet()) {
            assertTrue(key, List.of(AppLog.headerKeys).contains(key));
        }
    }
}
