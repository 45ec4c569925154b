package com.prirerel.app;

import static com.prirerel.app.MainApplicationTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.bytedance.frankie.FrankieHost;
import com.bytedance.inline.moss.InlineProxy;
import com.bytedance.moss.executor.MossLoader;
import com.bytedance.moss.executor.cipher.XorCipher;
import com.prirerel.server.PatchArea;
import com.ss.android.common.applog.AppLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Hot patches: the app asks the patch server for its version's patches as it starts, with nothing else asking. */
@RunWith(RobolectricTestRunner.class)
public class HotPatchTest extends AppStart {
    /** Makes inlineMethodProxy1 (id 1) return the text. */
    private static final String PATCH = "{\"methods\":[{\"cn\":\"com.bytedance.inline.moss.InlineProxy\",\"id\":\"1\","
            + "\"name\":\"inlineMethodProxy1\",\"order\":1,\"ins\":[{\"name\":\"const-string\",\"ps\":[\"v0\",\"%1$s\"]},"
            + "{\"name\":\"return-object\",\"ps\":[\"v0\"]}]}]}";

    @After
    public void unloadPatches() throws Exception {
        MossLoader.unloadAll();
    }

    @Test
    public void aColdStartFetchesThePublishedPatchAndItChangesThePatchedMethod() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File keys = Files.createTempDirectory("keys").toFile();
        String store = new File(keys, "keys.p12").getPath();
        // keytool and jarsigner come from the JDK running the tests; run fails the test with the
        // tool's output if either exits non-zero.
        run("keytool", "-genkeypair", "-keystore", store, "-storetype", "PKCS12", "-storepass", "secret",
                "-alias", "app", "-keyalg", "EC", "-dname", "CN=app", "-validity", "3650");
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            keyStore.load(in, "secret".toCharArray());
        }
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // The app's recorded signature becomes this certificate, the same key jarsigner signs the
        // patch jar with below.
        info.signatures = new Signature[]{new Signature(keyStore.getCertificate("app").getEncoded())};

        // %1$s in PATCH is filled with "patched", the value the await below waits for.
        byte[] json = String.format(PATCH, "patched").getBytes(StandardCharsets.UTF_8);
        // The JSON bytes go through XorCipher in place, so moss.json in the jar holds the ciphered
        // bytes, not plain JSON.
        new XorCipher().decrypt(json, json.length);
        File jar = new File(keys, "patch.jar");
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            out.putNextEntry(new JarEntry("moss.json"));
            out.write(json);
        }
        run("jarsigner", "-keystore", store, "-storetype", "PKCS12", "-storepass", "secret", jar.getPath(), "app");
        // published for the app's version code
        server.area(PatchArea.class).publish("2291", "fix", Files.readAllBytes(jar.toPath()), null, false);

        AppStart.start(server);
        // Polls until the proxy method, called with null, false, empty arrays and a String result
        // type, returns the patch's string.
        await(() -> "patched".equals(InlineProxy.inlineMethodProxy1(null, false, new Object[0], new Class[0], String.class)));
    }

    /** The patch-list request names the device by the id the collector registered for it. */
    @Test
    public void thePatchListRequestSendsTheRegisteredDeviceId() throws Exception {
        AppStart.start(server);
        await(() -> !TextUtils.isEmpty(AppLog.getDeviceId()));
        // what the start's patch timer runs on each tick
        FrankieHost.getInstance().loadPatches();
        assertEquals(AppLog.getDeviceId(), server.area(PatchArea.class).lastListQuery().get("device_id"));
    }

    private static void run(String... command) throws Exception {
        // Merging stderr into stdout and reading it all before waitFor keeps the tool from
        // stalling on a full pipe, and puts its output in the failure message.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(output, 0, process.waitFor());
    }
}
