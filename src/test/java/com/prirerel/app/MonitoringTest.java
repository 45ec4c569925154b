/*
 * Checks the monitoring that a started app sends to the test server: APM reports of each type,
 * page-load trace spans, reported exceptions and the journal file of the app log. Each test starts
 * the app with AppStart.start(server) and then polls until the expected data appears. Report tests
 * go through reports(type), which moves the app's clock forward while it polls. The journal test
 * instead flushes the logger while it polls the log dir.
 */
package com.prirerel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.bytedance.ee.bear.service.ServiceLocator;
import com.bytedance.ee.log.Logger2;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.login.view.LoginActivity;
import com.evtedor.app.util.AppLogger;
import com.evtedor.splash.SplashActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prirerel.server.ApmArea;
import com.ss.android.lark.fastlogger.FastLogger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The monitoring the started app runs: APM reports to the collector, page-load traces, the Lark log's journal. */
@RunWith(RobolectricTestRunner.class)
public class MonitoringTest extends AppStart {

    /** The reports of one type that reached the collector, waiting report intervals (30 s) on the app's clock. */
    private List<JsonObject> reports(String type) throws InterruptedException {
        // The area collects every report that reaches the server, so reports from earlier polls
        // stay readable afterwards.
        ApmArea apm = server.area(ApmArea.class);
        MainApplicationTest.await(() -> {
            // Each poll moves the app's clock 5 s forward, so six polls cover one 30 s report
            // interval without real waiting.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
            return !apm.reports(type).isEmpty();
        });
        // The list is read again after the wait because the condition only checks that it is
        // non-empty.
        return apm.reports(type);
    }

    /** Cold start: the log report carries the app's header and the first battery sample. */
    @Test
    public void coldStartSendsTheLogReportWithTheAppsHeader() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The capacity is set on the shadow BatteryManager before the start, so the app's first
        // battery sample reads 80.
        shadowOf((BatteryManager) app.getSystemService(Context.BATTERY_SERVICE))
                .setLongProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 80L);
        // A sticky broadcast stays delivered, so a battery receiver that registers during the
        // start still gets this voltage.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_VOLTAGE, 3850));
        AppStart.start(server);

        // Only the first item of the first log report is checked; the header and the battery
        // sample both have to be in it.
        JsonObject item = reports("log").get(0).getAsJsonArray("list").get(0).getAsJsonObject();
        InfoProvideService info = ServiceLocator.getService(InfoProvideService.class);
        JsonObject header = item.getAsJsonObject("header");
        assertEquals(info.getAppId(), header.get("aid").getAsString());
        assertEquals(info.getVersionName(), header.get("app_version").getAsString());
        assertEquals(String.valueOf(info.getUpdateVersionCode()), header.get("update_version_code").getAsString());
        assertEquals(info.getChannel() + " " + info.getChannelSuffix(), header.get("channel").getAsString());
        // No account is set up for this start, and the header carries -1 as the user id.
        assertEquals(-1, header.get("user_id").getAsLong());
        // Starts at -1 so a report without a battery record fails the assertion; if there are
        // several battery records, the last one wins.
        long capacity = -1;
        for (JsonElement record : item.getAsJsonArray("data")) {
            if ("battery".equals(record.getAsJsonObject().get("log_type").getAsString())) {
                capacity = record.getAsJsonObject().get("capacity").getAsLong();
            }
        }
        assertEquals(80, capacity);
    }

    /** The login screen a signed-out start opens: its page load ends when its window gets focus, and is reported. */
    @Test
    public void pageLoadTraceEndsWhenTheScreenGetsFocus() throws Exception {
        AppStart.start(server);
        // Setting up the splash screen is what starts the login screen, because this start has no
        // signed-in user.
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The intent is taken from the application's shadow and replayed into a real
        // LoginActivity, because Robolectric does not start the next activity by itself.
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Window focus is the event that ends the page-load trace; without it no
        // onWindowFocusChanged span would be reported.
        Robolectric.buildActivity(LoginActivity.class, login).setup().windowFocusChanged(true);

        JsonArray spans = reports("trace").get(0).getAsJsonArray("data");
        // Spans are keyed by operation name; if two spans share a name, the later one replaces the
        // earlier.
        Map<String, JsonObject> byName = new HashMap<>();
        for (JsonElement span : spans) {
            byName.put(span.getAsJsonObject().get("operation_name").getAsString(), span.getAsJsonObject());
        }
        JsonObject focus = byName.get("onWindowFocusChanged");
        assertEquals("page_load", focus.get("service").getAsString());
        assertEquals(LoginActivity.class.getName(), focus.getAsJsonObject("tags").get("activity").getAsString());
        // An equal trace_id shows that the onCreate and focus spans belong to one page load.
        assertEquals(byName.get("onCreate").get("trace_id"), focus.get("trace_id"));
    }

    /** A caught exception the app reports (AppLogger, to the reporter the start sets) reaches the collector. */
    @Test
    public void reportedExceptionReachesTheCollectorAsAnExceptionRecord() throws Exception {
        AppStart.start(server);
        // The third argument is the extra info that the record must carry as defineErrorInfo.
        AppLogger.reportException("sync failed", new IllegalStateException("no answer"), "doc file-1");

        // A one-element array lets the polling lambda hand the found record back out.
        JsonObject[] record = new JsonObject[1];
        MainApplicationTest.await(() -> {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
            // Every exception report is scanned on each poll, since other exceptions can arrive
            // first; the record is matched by its title.
            for (JsonObject report : server.area(ApmArea.class).reports("exception")) {
                for (JsonElement data : report.getAsJsonArray("data")) {
                    if ("sync failed".equals(data.getAsJsonObject().get("title").getAsString())) {
                        record[0] = data.getAsJsonObject();
                    }
                }
            }
            return record[0] != null;
        });
        assertEquals("doc file-1", record[0].getAsJsonObject("data").get("defineErrorInfo").getAsString());
        // The stack must begin with the exception's own toString line: its class name, then its
        // message.
        assertTrue(record[0].get("stack").getAsString().startsWith("java.lang.IllegalStateException: no answer"));
    }

    /** The app's log lines through the Lark log go to the day's journal in the app's log dir. */
    @Test
    public void startWritesTheLarkJournalToTheLogDir() throws Exception {
        AppStart.start(server);
        Logger2.warn("Sync", "saved doc");

        // The journal dir is "log" under the app's files dir.
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "log");
        MainApplicationTest.await(() -> {
            // Flushing on each poll pushes lines still held in memory out to the file.
            FastLogger.flush();
            // Exactly one journal is expected, named journals_….csv.
            File[] journals = dir.listFiles((d, name) -> name.startsWith("journals_") && name.endsWith(".csv"));
            try {
                return journals != null && journals.length == 1
                        && new String(Files.readAllBytes(journals[0].toPath()), StandardCharsets.UTF_8)
                        .contains(",WARN,Bear_Sync,saved doc,");
            } catch (java.io.IOException e) {
                // A read that fails counts as "not yet", so the wait polls again instead of
                // failing.
                return false;
            }
        });
    }
}
