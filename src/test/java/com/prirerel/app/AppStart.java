/*
 * Shared base for the app-start tests: before each test a server is started on a free port and the
 * stored user accounts are deleted, and after each test the process-wide singletons the started
 * app left behind are reset and the server stopped. start points the cached host replacement at
 * the server for every name in HOSTS, then runs the application's attachBaseContext and onCreate
 * in that order. front follows every activity the app has asked to start, and show prints and
 * captures a screen. stop must run between two starts in one test so the second start finds the
 * singletons unset.
 */
package com.prirerel.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.HandlerThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.apm.ApmAgent;
import com.bytedance.apm.block.FluencyMonitor;
import com.bytedance.apm.report.ReportDataManager;
import com.bytedance.apm.report.ReportPayload;
import com.bytedance.apm.report.ReportSender;
import com.bytedance.ee.bear.service.ServiceLocator;
import com.bytedance.monitor.collector.CollectorManager;
import com.bytedance.monitor.collector.graphics.GraphicsMonitor;
import com.evtedor.app.contract.VersionService;
import com.evtedor.app.database.DataBaseManager;
import com.evtedor.app.facade.network.NetworkClient;
import com.evtedor.common_app_lib.serviceimpl.CachedHostReplace;
import com.evtedor.app.util.AppLogger;
import com.evtedor.rn.common_business.RNBridge;
import com.evtedor.app.database.filemeta.model.User;
import com.orhanobut.logger.Logger;
import com.prirerel.server.StandInServer;
import com.ss.android.common.applog.AppLog;
import com.ss.battery.BatteryMonitor;

import io.reactivex.disposables.Disposable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;

/**
 * Starts the app the way Android does (MainApplication attached to its base context, then created), with its cached
 * cloud config naming the stand-in server for every host the app calls (the app's own host replacement).
 */
abstract class AppStart {
    /**
     * Every host name the started app may contact; start passes the whole list to
     * CachedHostReplace.pointAt so requests to each of them go to the server, and a host left out
     * here would not be redirected.
     */
    static final String[] HOSTS = {"api.staging.example", "api.global.example", "api.home.example",
            "www.staging.example", "global.example", "settings.example", "settings-overseas.example",
            "log-mva.isnssdk.com", "rtlog-mva.isnssdk.com", "device.example", "updates.example", "abtest-va.example",
            "apm.example"};

    /** The app-start tests' stand-in server, started on a free port before each test (with a fresh install). */
    protected StandInServer server;

    @Before
    public void serveFreshInstall() throws Exception {
        // Port 0 lets the server take any free port, so the tests never compete for a fixed one.
        server = StandInServer.start(0);
        // The account store outlives each test in this process, so it is emptied before every
        // test, not only the first.
        install();
    }

    /** After each test: the started app's leftovers cleared, then the server stopped. */
    @After
    public void stopAppAndServer() throws Exception {
        stop();
        server.stop();
    }

    /** A fresh install: no signed-in account in the store, which lives as long as the process. */
    static void install() {
        // The store is set up with the test application before any realm work below can run.
        DataBaseManager.init(RuntimeEnvironment.getApplication());
        // Deletes every User row in one transaction; the returned true only gives blockingGet a
        // value to wait for, so install returns once the delete has committed.
        DataBaseManager.runOnDefaultRealm(realm -> {
            realm.executeTransaction(r -> r.delete(User.class));
            return true;
        }).blockingGet();
    }

    /**
     * Order matters: the host replacement is in place before the application object exists, so any
     * request made during onCreate already goes to the server.
     */
    static MainApplication start(StandInServer server) throws Exception {
        Application host = RuntimeEnvironment.getApplication();
        CachedHostReplace.pointAt(server, HOSTS);
        MainApplication app = new MainApplication();
        app.attachBaseContext(host);
        app.onCreate();
        return app;
    }

    /** Opens each screen the app starts, as Android would, and returns the one in front. */
    static Activity front(Activity first) throws ClassNotFoundException {
        // If no further start is queued, the given activity itself is returned.
        Activity front = first;
        Intent next;
        // getNextStartedActivity removes each intent as it is read, and every activity set up here
        // may queue another start, so the loop follows a chain such as splash then login until
        // nothing is queued.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // The intents are expected to name their component; its class is loaded and checked to
            // be an Activity.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // setup takes the activity through create, start, resume and visible, so it is laid
            // out and may queue the next start itself.
            front = Robolectric.buildActivity(type, next).setup().get();
        }
        return front;
    }

    /** Prints the screen's visible views (id and text) and writes it to a PNG. */
    static void show(Activity activity, File png) throws IOException {
        // The decor view is the window's whole tree, not only the content.
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getName());
        print(root, "  ");
        // Width and height are held at 1 or more because createBitmap rejects zero sizes, which a
        // view not yet laid out reports.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates the output folder when missing; png must have a parent folder.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The quality value is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static void print(View view, String indent) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A view without an id prints an empty id; otherwise the entry name of its resource id is
        // used, for example mRvList.
        String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        // Only views with an id or text are printed, but every visible child is still visited,
        // each level indented two spaces deeper.
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + id + (text.isEmpty() ? "" : " \"" + text + "\""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    /** AppLog and APM are process singletons: stop and clear them, as the end of the process would. */
    static void stop() throws Exception {
        // the start's patch-list timer: a tick during the next start would wait for the registry that start holds
        Object hotfix = ServiceLocator.getService(VersionService.class);
        // No registered service means no timer to stop.
        if (hotfix != null) {
            // The timer sits in a private field, read by reflection and disposed only when set.
            Field timer = hotfix.getClass().getDeclaredField("timerDisposable");
            timer.setAccessible(true);
            if (timer.get(hotfix) != null) {
                ((Disposable) timer.get(hotfix)).dispose();
            }
        }
        // AppLog keeps its singleton in the static field instance and a static shutdown flag, both
        // reached through field.
        Field instance = field("instance");
        Object log = instance.get(null);
        // shutdown is raised before the queue locks are notified, so any thread woken from a wait
        // on them already reads it set.
        field("shutdown").set(null, true);
        if (log != null) {
            for (String queue : new String[] {"actionQueue", "eventQueue"}) {
                Object lock = field(queue).get(log);
                // notifyAll needs the lock's monitor, hence the synchronized block.
                synchronized (lock) {
                    lock.notifyAll();
                }
            }
            // A fixed 200 ms pause gives the woken threads time to run before the singleton and
            // flag are cleared.
            Thread.sleep(200);
        }
        // With instance cleared and shutdown lowered again, AppLog is as in a fresh process and
        // the next start makes a new one.
        instance.set(null, null);
        field("shutdown").set(null, false);
        // the facade's shared HTTP client no longer points at the start's server
        NetworkClient.initialize(RuntimeEnvironment.getApplication());
        // so does the update service's download client
        CachedHostReplace.reset();
        // the RN bridge forgets the start's services
        Field listeners = RNBridge.class.getDeclaredField("listeners");
        // The RN bridge's listener list is private and reached by reflection on its singleton.
        listeners.setAccessible(true);
        ((List<?>) listeners.get(RNBridge.getInstance())).clear();
        // the APM side too: the start's collectors, report schedule, battery sampling and pending records go, APM and
        // its fluency and GPU monitors may start again
        CollectorManager.getInstance().collectors.clear();
        // ReportSender keeps its thread in a static field; quitting stops its looper, and nulling
        // it lets a later start create a new thread.
        Field sender = ReportSender.class.getDeclaredField("thread");
        sender.setAccessible(true);
        if (sender.get(null) != null) {
            ((HandlerThread) sender.get(null)).quit();
            sender.set(null, null);
        }
        BatteryMonitor.stop();
        // One pack call for each record kind, log, trace and exception, each with an empty payload
        // of that kind.
        ReportDataManager.getInstance().pack(new ReportPayload.LogPayload());
        ReportDataManager.getInstance().pack(new ReportPayload.TracePayload());
        ReportDataManager.getInstance().pack(new ReportPayload.ExceptionPayload());
        Field apm = ApmAgent.class.getDeclaredField("context");
        apm.setAccessible(true);
        apm.set(ApmAgent.getInstance(), null);
        // the start's Lark log outputs and exception reporter (each start adds its own)
        Logger.clearLogAdapters();
        Field reporters = AppLogger.class.getDeclaredField("reporters");
        reporters.setAccessible(true);
        ((List<?>) reporters.get(null)).clear();
        // One loop resets two static states: the field's type chooses false for the boolean isInit
        // and null for the FluencyMonitor instance.
        for (Field state : new Field[] {GraphicsMonitor.class.getDeclaredField("isInit"),
                FluencyMonitor.class.getDeclaredField("instance")}) {
            state.setAccessible(true);
            state.set(null, state.getType() == boolean.class ? false : null);
        }
    }

    /**
     * Looks up a field declared on AppLog by name and makes it accessible; a wrong name throws
     * NoSuchFieldException and fails the test.
     */
    private static Field field(String name) throws NoSuchFieldException {
        Field field = AppLog.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
