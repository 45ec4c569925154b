package com.evtedor.common_app_lib.serviceimpl.update.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.bytedance.ee.bear.service.ServiceLocator;
import com.bytedance.ee.bear.thread.SchedulerProvider;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.AppDependencies;
import com.evtedor.app.contract.ConnectivityService;
import com.evtedor.app.contract.H5PageJumpService;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.PermissionService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.facade.TestServices;
import com.evtedor.app.util.ProcessUtil;
import com.evtedor.app.widgets.R;
import com.liulishuo.okdownload.OkDownloadProvider;
import com.evtedor.common_app_lib.serviceimpl.AppCloudConfigImpl;
import com.evtedor.common_app_lib.serviceimpl.CachedHostReplace;
import com.evtedor.common_app_lib.serviceimpl.LocaleServiceImpl;
import com.evtedor.common_app_lib.serviceimpl.SkinThemeServiceImpl;
import com.prirerel.server.SettingArea;
import com.prirerel.server.StandInServer;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateServiceTest {
    private StandInServer server;
    private PermissionService updates;
    private AppCompatActivity activity;
    private byte[] apk;

    @Before
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        SchedulerProvider.init(app);
        ProcessUtil.setProcessName(app.getPackageName());
        server = StandInServer.start(0);
        CachedHostReplace.pointAt(server, "updates.example", "settings.example");
        Properties config = new Properties();
        // Robolectric's test config names the built resources APK, whose manifest becomes the
        // published APK.
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("com/android/tools/test_config.properties")) {
            config.load(in);
        }
        // The published APK is the app's manifest alone, under the 1 MB from which OkDownload splits a
        // download into blocks: its 1.0.7 loses a multi-block download on apps targeting Android 10 and
        // above when one block ends before the other (its last sync reads the closed block's stream).
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (ZipFile resources = new ZipFile(config.getProperty("android_resource_apk"));
             ZipOutputStream out = new ZipOutputStream(zipped)) {
            out.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            resources.getInputStream(resources.getEntry("AndroidManifest.xml")).transferTo(out);
        }
        apk = zipped.toByteArray();

        // The info stub reports version code 300 and name 3.0.0; the tests publish 400 to be newer
        // and 300 to be up to date.
        ServiceLocator.init(app, () -> Arrays.asList(new AppUpdateServiceImpl(), new SkinThemeServiceImpl(),
                TestServices.plain(Map.of("getAppId", "4321", "getPlatform", "android", "getChannel", "local",
                        "getVersionCode", 300, "getVersionName", "3.0.0", "isHostReplaceEnabled", true,
                        "getInstallId", "6800000000002"), InfoProvideService.class),
                new AppCloudConfigImpl(), new LocaleServiceImpl(), TestServices.plain(AccountService.class),
                TestServices.plain(Map.of("observeConnectivity", io.reactivex.Observable.never()), ConnectivityService.class),
                TestServices.plain(Map.of("getDeviceId", "6800000000001"), AppDependencies.class, ReportService.class,
                        H5PageJumpService.class)));
        // checkForUpdate treats the value observePermissionChanged emits as whether a newer
        // version exists.
        updates = ServiceLocator.getService(PermissionService.class);
        // A plain resumed AppCompatActivity hosts the update prompt, the result dialog and the
        // progress DialogFragment.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The provider the manifest declares hands OkDownload the app.
        Robolectric.setupContentProvider(OkDownloadProvider.class);
        // Reports 100,000 free and available blocks so free-space checks on the data directory
        // pass.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 100_000, 100_000);
        // The download writes under the app's cache, where OkDownload checks the free space.
        ShadowStatFs.registerStats(app.getCacheDir(), 100_000, 100_000, 100_000);
    }

    @After
    public void stop() throws Exception {
        server.stop();
        CachedHostReplace.reset();
    }

    /**
     * Polls at most 400 rounds of pumping the main looper and sleeping 25 ms, about 10 seconds,
     * then returns without failing; the caller's assertion reports a timeout.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
    }

    /** Checks for an update as the account center does, answering the way it does. */
    private boolean checkForUpdate() throws InterruptedException {
        // Starting at null lets the loop tell "no answer yet" from false. A newer version opens
        // the version prompt through requestPermissionWithOptions; otherwise checkPermission shows
        // the up-to-date dialog.
        AtomicReference<Boolean> newer = new AtomicReference<>();
        updates.observePermissionChanged().subscribe(newer::set);
        idleUntil(() -> newer.get() != null);
        if (newer.get()) {
            updates.requestPermissionWithOptions(activity, true);
        } else {
            updates.checkPermission(activity);
        }
        return newer.get();
    }

    private static String title(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void aNewerVersionIsDownloadedCheckedAndOfferedForInstall() throws Exception {
        // Version code 400 beats the installed 300; null here leaves the checksum out, where the
        // second test passes one the download does not match.
        server.area(SettingArea.class).publishRelease("4321", "android", 400, "4.0.0", apk, null, "Faster sync");
        assertTrue(checkForUpdate());
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("Version 4.0.0", title(prompt));

        // The right button accepts the update and the download runs off the main thread.
        // getNextStartedActivity consumes the intent, so compareAndSet keeps the first one found
        // instead of overwriting it with a later null.
        prompt.findViewById(R.id.button_right).performClick();
        Application app = RuntimeEnvironment.getApplication();
        AtomicReference<Intent> started = new AtomicReference<>();
        idleUntil(() -> {
            started.compareAndSet(null, shadowOf(app).getNextStartedActivity());
            return started.get() != null;
        });
        assertEquals(InstallApkActivity.class.getName(), started.get().getComponent().getClassName());

        // With package installs allowed, InstallApkActivity must start an ACTION_VIEW intent with
        // the APK MIME type.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        InstallApkActivity install = Robolectric.buildActivity(InstallApkActivity.class, started.get()).create().get();
        Intent view = shadowOf(install).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/vnd.android.package-archive", view.getType());
    }

    @Test
    public void aDownloadWhoseMd5DiffersIsNotInstalled() throws Exception {
        server.area(SettingArea.class).publishRelease("4321", "android", 400, "4.0.0", apk,
                "00000000000000000000000000000000", "Faster sync");
        assertTrue(checkForUpdate());
        ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
        Application app = RuntimeEnvironment.getApplication();
        // The progress dialog is found by its fragment tag. Once the checksum fails, its error tip
        // shows the network message and no install activity is started.
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("ProgressDialog") != null);
        Dialog progress = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ProgressDialog")).getDialog();
        TextView error = progress.findViewById(R.id.tv_error_tip);
        idleUntil(() -> error.isShown());
        assertEquals("Network error, please try again later", error.getText().toString());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The update check names the device and the install by their ids. */
    @Test
    public void theUpdateCheckSendsTheDeviceAndInstallIds() throws Exception {
        checkForUpdate();
        // lastCheckQuery holds the query of the latest update check, which must carry the
        // getDeviceId and getInstallId stub answers.
        Map<String, String> check = server.area(SettingArea.class).lastCheckQuery();
        assertEquals("6800000000001", check.get("device_id"));
        assertEquals("6800000000002", check.get("iid"));
    }

    @Test
    public void noNewerVersionSaysTheAppIsUpToDate() throws Exception {
        // The same version code as installed, 300, makes the check answer false and show the
        // up-to-date dialog.
        server.area(SettingArea.class).publishRelease("4321", "android", 300, "3.0.0", apk, null, "");
        assertEquals(false, checkForUpdate());
        assertEquals("Up to date", title(ShadowDialog.getLatestDialog()));
    }
}
