package com.bytedance.frankie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.frankie.download.MultiUrlDownloader;
import com.bytedance.frankie.error.ErrorInfo;
import com.bytedance.frankie.patch.download.PatchInfo;
import com.bytedance.frankie.sync.MossSync;
import com.bytedance.inline.moss.InlineProxy;
import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.bytedance.moss.executor.MossLoader;
import com.bytedance.moss.executor.cipher.XorCipher;
import com.prirerel.server.PatchArea;
import com.prirerel.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

@RunWith(RobolectricTestRunner.class)
public class FrankieHostTest {
    /**
     * Used both as the config's app version and as the version each patch is published under; the
     * stored file name and the version preference are checked against it.
     */
    private static final String VERSION = "2291";
    /**
     * Instruction list shared by each patched method: load the formatted text (%1$s) into v0 and
     * return it. The trailing ]} closes both the instruction array and the method object, so it
     * must end each method entry.
     */
    private static final String BODY = "\"ins\":[{\"name\":\"const-string\",\"ps\":[\"v0\",\"%1$s\"]},"
            + "{\"name\":\"return-object\",\"ps\":[\"v0\"]}]}";
    /** inlineMethodProxy1 (id 1) and Shared.two (id 2) return the text. */
    private static final String PATCH = "{\"methods\":[{\"cn\":\"com.bytedance.inline.moss.InlineProxy\",\"id\":\"1\","
            + "\"name\":\"inlineMethodProxy1\",\"order\":1," + BODY + ",{\"cn\":\"" + Shared.class.getName()
            + "\",\"id\":\"2\",\"name\":\"two\"," + BODY + "]}";
    /** inlineMethodProxy1 returns the text, then a method with an instruction no loader knows. */
    private static final String HALF_BAD = "{\"methods\":[{\"cn\":\"com.bytedance.inline.moss.InlineProxy\",\"id\":\"1\","
            + "\"name\":\"inlineMethodProxy1\",\"order\":1," + BODY + ",{\"cn\":\"" + Shared.class.getName()
            + "\",\"id\":\"2\",\"name\":\"two\",\"ins\":[{\"name\":\"no-such-op\",\"ps\":[]}]}]}";

    /**
     * Every callback event in arrival order, as 'result <ok> <name>', 'download <status> <md5>' or
     * a raw exception message; assertions print the whole list on failure.
     */
    private final List<String> results = new ArrayList<>();
    private Application app;
    private StandInServer server;
    private File keys;
    /**
     * Read only when a TestConfig is constructed, so changing it affects configs created
     * afterwards, not one already handed to init.
     */
    private boolean mainProcess = true;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Port 0 lets the server take any free port; baseUrl reports the one it got.
        server = StandInServer.start(0);
        // Holds the keystore and the jar being built; each test gets a fresh directory.
        keys = Files.createTempDirectory("keys").toFile();
        // Two EC key pairs in one PKCS12 store: 'app' matches the package signature set below, and
        // 'foreign' signs patches that must be refused.
        for (String alias : new String[]{"app", "foreign"}) {
            run("keytool", "-genkeypair", "-keystore", keystore(), "-storetype", "PKCS12", "-storepass", "secret",
                    "-alias", alias, "-keyalg", "EC", "-dname", "CN=" + alias, "-validity", "3650");
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keystore())) {
            store.load(in, "secret".toCharArray());
        }
        // The package's signature is replaced by the 'app' certificate, so a jar signed by 'app'
        // and one signed by 'foreign' differ in whether their signer matches the app.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[]{new Signature(store.getCertificate("app").getEncoded())};
        // Runs after the signature change; the TestConfig built here captures mainProcess while it
        // is still true.
        FrankieHost.getInstance().init(new TestConfig(), new TestCallback());
        FrankieHost.getInstance().setServerUrl(server.baseUrl());
    }

    @After
    public void tearDown() throws Exception {
        // Unloading before stopping the server keeps a patch loaded in one test from altering
        // InlineProxy or Shared results in the next.
        MossLoader.unloadAll();
        server.stop();
    }

    @Test
    public void downloadsChecksStoresAndRecordsThePatch() throws Exception {
        byte[] jar = patchJar("patched", "app");
        // Published without an md5 override; the download event is then expected to carry the
        // jar's real digest.
        server.area(PatchArea.class).publish(VERSION, "fix", jar, null, true);

        FrankieHost.getInstance().loadPatches();

        assertTrue(results.toString(), results.contains("download 1 " + md5(jar)));
        assertTrue(results.toString(), results.contains("result true fix"));
        // The stored copy is named <name>_<version>_moss, here fix_2291_moss, and must be
        // byte-identical to the published jar.
        File stored = new File(FrankieHost.getPatchDir(app), "fix_" + VERSION + "_moss");
        assertEquals(md5(jar), md5(Files.readAllBytes(stored.toPath())));
        // After a load, the preference file holds the app version and, within moss_key, the md5 of
        // the patch.
        SharedPreferences sp = app.getSharedPreferences("ies_moss", 0);
        assertEquals(VERSION, sp.getString("moss_version_key", null));
        assertTrue(sp.getString("moss_key", "").contains(md5(jar)));
    }

    @Test
    public void refusesAWrongMd5AndAForeignSigner() throws Exception {
        // Two patches in one load: one published with a digest that does not match its bytes, and
        // one signed by the foreign key.
        server.area(PatchArea.class).publish(VERSION, "badmd5", patchJar("a", "app"), "0123456789abcdef0123456789abcdef", false);
        server.area(PatchArea.class).publish(VERSION, "foreign", patchJar("b", "foreign"), null, false);

        FrankieHost.getInstance().loadPatches();

        assertTrue(results.toString(), results.contains("result false badmd5"));
        assertTrue(results.toString(), results.contains("result false foreign"));
        // Each refusal logs one message naming MossTask.verifyInfo, so exactly two are expected.
        assertEquals(2, results.stream().filter(r -> r.contains("locationInfo:MossTask.verifyInfo")).count());
        // Text 'a' must not be active afterwards, which shows that the patch refused for its md5
        // was not applied.
        assertNotEquals("a", InlineProxy.inlineMethodProxy1(null, false, new Object[0], new Class[0], String.class));
    }

    @Test
    public void aPatchWithOneRefusedMethodChangesNothing() throws Exception {
        // The three-argument patchJar substitutes 'half' into HALF_BAD, whose second method holds
        // an instruction no loader knows.
        server.area(PatchArea.class).publish(VERSION, "half", patchJar(HALF_BAD, "half", "app"), null, false);

        FrankieHost.getInstance().loadPatches();

        assertTrue(results.toString(), results.contains("result false half"));
        // The first method was valid, yet the whole patch is refused, so inlineMethodProxy1 must
        // not return 'half'.
        assertNotEquals("half", InlineProxy.inlineMethodProxy1(null, false, new Object[0], new Class[0], String.class));
    }

    @Test
    public void loadedPatchRunsTheNamedMethodAndOtherProcessesFollow() throws Exception {
        server.area(PatchArea.class).publish(VERSION, "fix", patchJar("patched", "app"), null, true);
        FrankieHost.getInstance().loadPatches();

        // The patch's id 1 names the InlineProxy class, so inlineMethodProxy1 changes while
        // inlineMethodProxy2 does not.
        assertEquals("patched", InlineProxy.inlineMethodProxy1(null, false, new Object[0], new Class[0], String.class));
        assertNotEquals("patched", InlineProxy.inlineMethodProxy2(null, false, new Object[0], new Class[0], String.class));
        // Shared.two matches the second entry (cn Shared, id 2). Shared.one also uses id 1, but
        // the patch binds id 1 to InlineProxy, so one() keeps returning 'one'.
        assertEquals("patched", Shared.two());
        assertEquals("one", Shared.one());

        // Republishing under the same name with new text replaces the stored patch.
        byte[] second = patchJar("patched again", "app");
        server.area(PatchArea.class).publish(VERSION, "fix", second, null, true);
        FrankieHost.getInstance().loadPatches();
        // Unload, then re-init as a non-main process: the TestConfig created now captures
        // mainProcess false, so the host acts as another process reading what the main one stored.
        MossLoader.unloadAll();
        mainProcess = false;
        FrankieHost.getInstance().init(new TestConfig(), new TestCallback());
        // The patch list read from the patch directory must already name the second jar's md5
        // before start loads anything.
        List<PatchInfo> seen = MossSync.loadPatchList(app, FrankieHost.getPatchDir(app), false);
        assertEquals(md5(second), seen.get(0).getMd5());
        FrankieHost.start();
        // After start, this process runs the latest patch text.
        assertEquals("patched again", InlineProxy.inlineMethodProxy1(null, false, new Object[0], new Class[0], String.class));
    }

    @Test
    public void downloaderTriesEachUrlInTurn() throws Exception {
        // The body here is plain bytes, not a jar, because only the download is under test.
        server.area(PatchArea.class).publish(VERSION, "fix", "body".getBytes(), null, false);
        // A JSON array of two URLs: the first points at a name never published, the second at the
        // published file, so success means the downloader moved on after the first failed.
        String urls = "[\"" + server.baseUrl() + "/frankie/files/none\",\"" + server.baseUrl() + "/frankie/files/" + VERSION + "/fix\"]";
        File target = new File(app.getCacheDir(), "dl/fix");
        // createClient is overridden to return a plain client; the URL list is passed URL-encoded.
        new MultiUrlDownloader() {
            @Override
            protected OkHttpClient createClient() {
                return new OkHttpClient();
            }
        }.download(URLEncoder.encode(urls, "UTF-8"), target.getPath());
        assertEquals("body", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
    }

    /** Two error reports from one place are different reports when only one names its patch. */
    @Test
    public void errorInfosThatDifferInExtraInfoAreNotEqual() {
        ErrorInfo plain = new ErrorInfo();
        plain.setLocationInfo("MossTask.load");
        ErrorInfo named = new ErrorInfo();
        named.setLocationInfo("MossTask.load");
        named.setExtraInfo("patch fix md5 0");
        assertNotEquals(plain, named);
    }

    /** A guarded class whose method ids 1 and 2 are also used elsewhere. */
    public static final class Shared {
        public static IMoss moss;

        /**
         * Returns aD's result when iS answers true for id 1, else the literal 'one'; two() has the
         * same shape with id 2.
         */
        static String one() {
            return MossProxy.iS(new Object[0], null, moss, true, 1, new Class[0], String.class)
                    ? (String) MossProxy.aD(new Object[0], null, moss, true, 1, new Class[0], String.class) : "one";
        }

        static String two() {
            return MossProxy.iS(new Object[0], null, moss, true, 2, new Class[0], String.class)
                    ? (String) MossProxy.aD(new Object[0], null, moss, true, 2, new Class[0], String.class) : "two";
        }
    }

    private String keystore() {
        return new File(keys, "keys.p12").getPath();
    }

    /** A JAR whose moss.json (enciphered) makes inlineMethodProxy1 return text, signed by alias. */
    private byte[] patchJar(String text, String alias) throws Exception {
        return patchJar(PATCH, text, alias);
    }

    /** The same from another moss.json, its %1$s the text. */
    private byte[] patchJar(String patch, String text, String alias) throws Exception {
        // The text fills %1$s; the UTF-8 bytes are then transformed in place by the cipher's
        // decrypt before being written, so the jar holds moss.json in the form the loader reads
        // back.
        byte[] json = String.format(patch, text).getBytes(StandardCharsets.UTF_8);
        new XorCipher().decrypt(json, json.length);
        // Every call overwrites the same patch.jar; the bytes are read back before the next call
        // reuses the file.
        File jar = new File(keys, "patch.jar");
        // The stream is closed before signing, so the jar is complete when jarsigner adds its
        // signature entries.
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            out.putNextEntry(new JarEntry("moss.json"));
            out.write(json);
        }
        // Signs the jar in place with the chosen alias; run fails the test on a non-zero exit.
        run("jarsigner", "-keystore", keystore(), "-storetype", "PKCS12", "-storepass", "secret", jar.getPath(), alias);
        return Files.readAllBytes(jar.toPath());
    }

    private static void run(String... command) throws Exception {
        // Standard error is merged into standard output, and all output is read before waitFor, so
        // a full pipe cannot stall the tool; that output becomes the failure message.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(output, 0, process.waitFor());
    }

    /**
     * Lowercase hex with two digits per byte, giving 32 characters; this is the form compared
     * against callback reports and stored preferences.
     */
    private static String md5(byte[] bytes) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private class TestConfig implements FrankieConfig {
        /**
         * Captured at construction rather than read on each call, which is why switching
         * mainProcess needs a new TestConfig and a new init.
         */
        private final boolean main = mainProcess;

        @Override
        public Application getApplication() {
            return app;
        }

        @Override
        public String getAppVersion() {
            return VERSION;
        }

        @Override
        public String getPatchDir() {
            return FrankieHost.getPatchDir(app);
        }

        @Override
        public boolean isMainProcess() {
            return main;
        }

        @Override
        public String executePatchRequest(String url, byte[] local, NetworkUtils.CompressType compress, String type)
                throws java.io.IOException {
            // Posts an empty JSON object with the given media type to the URL with
            // version_code=2291 appended, and returns the response body as text.
            Request request = new Request.Builder().url(url + "?version_code=" + VERSION)
                    .post(RequestBody.create(MediaType.parse(type), "{}")).build();
            return new OkHttpClient().newCall(request).execute().body().string();
        }
    }

    private class TestCallback implements FrankieCallback {
        @Override
        public void onPatchResult(boolean result, PatchInfo patchInfo) {
            // Recorded as 'result <true|false> <patch name>', the form the tests search for.
            results.add("result " + result + " " + patchInfo.getName());
        }

        @Override
        public void onPatchInfoResponse(String message) {
        }

        @Override
        public void onPatchDownloadResult(int status, String patchMd5) {
            results.add("download " + status + " " + patchMd5);
        }

        @Override
        public void exceptionLog(String message) {
            // Exception messages are stored as they are; the refusal test counts the ones naming
            // MossTask.verifyInfo.
            results.add(message);
        }
    }
}
