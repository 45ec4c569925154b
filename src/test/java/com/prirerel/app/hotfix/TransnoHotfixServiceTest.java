package com.prirerel.app.hotfix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.bytedance.ee.bear.service.ServiceLocator;
import com.bytedance.ee.bear.service.base.BaseService;
import com.bytedance.inline.moss.InlineProxy;
import com.bytedance.moss.executor.MossLoader;
import com.bytedance.moss.executor.cipher.XorCipher;
import com.evtedor.app.contract.AppDependencies;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.VersionService;
import com.evtedor.app.facade.TestServices;
import com.evtedor.app.util.ProcessUtil;
import com.prirerel.server.PatchArea;
import com.prirerel.server.StandInServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TransnoHotfixServiceTest {
    /** Makes inlineMethodProxy1 (id 1) return the text. */
    private static final String PATCH = "{\"methods\":[{\"cn\":\"com.bytedance.inline.moss.InlineProxy\",\"id\":\"1\","
            + "\"name\":\"inlineMethodProxy1\",\"order\":1,\"ins\":[{\"name\":\"const-string\",\"ps\":[\"v0\",\"%1$s\"]},"
            + "{\"name\":\"return-object\",\"ps\":[\"v0\"]}]}]}";

    private StandInServer server;

    @After
    public void stop() throws Exception {
        MossLoader.unloadAll();
        server.stop();
    }

    @Test
    public void aPublishedPatchReachesTheAppAndChangesTheGuardedMethod() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProcessUtil.setProcessName(app.getPackageName());
        server = StandInServer.start(0);
        File keys = Files.createTempDirectory("keys").toFile();
        String store = new File(keys, "keys.p12").getPath();
        run("keytool", "-genkeypair", "-keystore", store, "-storetype", "PKCS12", "-storepass", "secret",
                "-alias", "app", "-keyalg", "EC", "-dname", "CN=app", "-validity", "3650");
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            keyStore.load(in, "secret".toCharArray());
        }
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[]{new Signature(keyStore.getCertificate("app").getEncoded())};

        byte[] json = String.format(PATCH, "patched").getBytes(StandardCharsets.UTF_8);
        new XorCipher().decrypt(json, json.length);
        File jar = new File(keys, "patch.jar");
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            out.putNextEntry(new JarEntry("moss.json"));
            out.write(json);
        }
        run("jarsigner", "-keystore", store, "-storetype", "PKCS12", "-storepass", "secret", jar.getPath(), "app");
        server.area(PatchArea.class).publish("2291", "fix", Files.readAllBytes(jar.toPath()), null, false);

        // the env in use names the stand-in server as its API host
        AppDependencies.EnvConfig env = new AppDependencies.EnvConfig() {
            @Override
            public String getApiBaseUrl() {
                return server.baseUrl();
            }

            @Override
            public String getWebBaseUrl() {
                return server.baseUrl();
            }

            @Override
            public String getApiHost() {
                return "127.0.0.1";
            }
        };
        List<BaseService> services = List.of(new TransnoHotfixService(),
                TestServices.plain(Map.of("getVersionCode", 2291, "getChannel", "test"), InfoProvideService.class),
                TestServices.plain(Map.of("getAppName", "device-1"), ReportService.class),
                TestServices.plain(Map.of("getEnvConfig", env), AppDependencies.class));
        ServiceLocator.init(app, () -> services);
        VersionService hotfix = ServiceLocator.getService(VersionService.class);

        // the service polls the patch list on its timer
        for (int i = 0; i < 100 && hotfix.getVersion().isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertEquals("patched", InlineProxy.inlineMethodProxy1(null, false, new Object[0], new Class[0], String.class));
    }

    private static void run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(output, 0, process.waitFor());
    }
}
