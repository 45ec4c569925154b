/*
 * Runs Word and PDF export against a server started on a free local port. open registers an
 * account, builds the export API on that server and hands the document definition to the export
 * through the RN bridge service. choose taps a menu row so the view model holds a layout, and run
 * then adds ExportFileFragment. For Word, the test waits for the share chooser, checks the
 * provider authority and reads the saved docx. It then checks that closing clears the selection.
 * For an unreadable definition with PDF, it waits for the failure text and checks that nothing was
 * shared or saved.
 */
package com.evtedor.app.editor.plugin.export.filetype;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.bytedance.ee.bear.service.ServiceLocator;
import com.bytedance.ee.bear.service.base.BaseService;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.AppDependencies;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.LocaleService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.rnbridge.RNBridgeService;
import com.evtedor.app.contract.skinsupport.AppSkinService;
import com.evtedor.app.contract.template.bean.GetDefJSBody;
import com.evtedor.app.editor.PluginTestHost;
import com.evtedor.app.editor.R;
import com.evtedor.app.editor.plugin.export.menu.ExportSelectMenu;
import com.evtedor.app.editor.pluginmanage.EditorViewModel;
import com.evtedor.app.facade.TestServices;
import com.evtedor.app.util.ExportUtils;
import com.evtedor.common_app_lib.serviceimpl.network2.ServerNet;
import com.evtedor.common_app_lib.serviceimpl.permission.PermissionCheckServiceImpl;
import com.prirerel.server.StandInServer;
import com.prirerel.server.UserArea;
import com.tencent.mmkv.MMKV;

import io.reactivex.Flowable;

import java.io.File;
import java.time.Duration;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Export to Word and PDF from the export menu: the server converts the page's definition, the file is shared. */
@RunWith(RobolectricTestRunner.class)
public class ExportFileTest {
    /**
     * Set by open and stopped after every test, so each test must call open first.
     */
    private StandInServer server;

    @After
    public void stop() {
        server.stop();
    }

    private PluginTestHost open(String definition) throws Exception {
        // Port 0 lets the system pick a free port; baseUrl reports the one chosen.
        server = StandInServer.start(0);
        String token = server.area(UserArea.class).register("ann@example.com", 0);
        // A network layer bound to this server and token; getApi below yields the ExportFileApi
        // client from it.
        AppDependencies net = (AppDependencies) ServerNet.on(server, token);
        // Every EnvConfig method, whatever its name, answers with the server's base URL, so any
        // address the export reads from it points at this server.
        Object env = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{AppDependencies.EnvConfig.class},
                (proxy, method, args) -> server.baseUrl());
        // The definition reaches the export only as this body, emitted once by requestMessage
        // below.
        GetDefJSBody body = new GetDefJSBody();
        body.content = definition;
        LocaleService.LocaleHolder.currentLocale = Locale.ENGLISH;
        MMKV.initialize(RuntimeEnvironment.getApplication());
        List<BaseService> services = List.of(
                TestServices.plain(Map.of("getService", net.getApi(ExportFileApi.class), "getEnvConfig", env),
                        AppDependencies.class),
                TestServices.plain(Map.of("requestMessage", Flowable.just(body)), RNBridgeService.class),
                TestServices.plain(Map.of("getCurrentAccount", new AccountService.Account()), AccountService.class,
                        ReportService.class),
                TestServices.plain(InfoProvideService.class, AppSkinService.class));
        ServiceLocator.init(RuntimeEnvironment.getApplication(), () -> services);
        // Write storage is granted up front so the permission check passes without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestServices.clearFileProviderRoots();
        return Robolectric.buildActivity(PluginTestHost.class).setup().get();
    }

    /** Picks a row of the export menu. */
    private static void choose(PluginTestHost host, int row) throws Exception {
        // Built like the editor's own menu: the located ReportService, a fresh permission check
        // and the host's view model.
        ExportSelectMenu menu = new ExportSelectMenu.Builder(host, ServiceLocator.getService(ReportService.class), new PermissionCheckServiceImpl(),
                host.viewModel).create();
        menu.show();
        // Idling a second lets the menu finish showing; allowTap then clears the click throttle's
        // mark so the row click is not dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestServices.allowTap();
        menu.findViewById(row).performClick();
        // run waits until the row has stored its layout in the view model, because the fragment is
        // added right after.
        settle(() -> host.viewModel.getStyleSelection().getValue() != null);
        run(host);
    }

    /** Opens the export page for the chosen type, as the export plugin does. */
    private static void run(PluginTestHost host) {
        // commit is asynchronous, so the fragment only starts once the main looper is idled, as
        // settle does.
        host.getSupportFragmentManager().beginTransaction()
                .add(R.id.editor_plugin_container, ExportFileFragment.newInstance(), "ExportFragment").commit();
    }

    /**
     * Idles the main looper and sleeps 10 ms per round until the condition holds or 10 seconds
     * pass; it returns either way, so callers assert the condition again afterwards.
     */
    private static void settle(java.util.function.BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void wordExportIsConvertedSavedAndShared() throws Exception {
        // One parent node and one child whose text holds bold tags and an ampersand.
        PluginTestHost host = open("{\"nodes\":[{\"id\":\"n1\",\"text\":\"Groceries\","
                + "\"children\":[{\"id\":\"n2\",\"text\":\"<b>milk</b> & eggs\"}]}]}");
        choose(host, R.id.ll_doc);
        // The ll_doc row stores the docx layout.
        assertEquals("docx", host.viewModel.getStyleSelection().getValue().getLayoutName());

        // The share goes out as a chooser wrapping the real intent in EXTRA_INTENT; the file
        // travels as a content URI in EXTRA_STREAM.
        settle(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(host).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.prirerel.app.provider", uri.getAuthority());
        // Saved in the export directory under the document title "Doc" set by PluginTestHost, plus
        // the .docx extension.
        File file = new File(ExportUtils.getExportDir(host), "Doc.docx");
        // A docx is a zip archive, and its body text sits in word/document.xml.
        try (ZipFile docx = new ZipFile(file)) {
            String text = new String(docx.getInputStream(docx.getEntry("word/document.xml")).readAllBytes(),
                    StandardCharsets.UTF_8);
            // The tags are dropped and & is escaped, so "<b>milk</b> & eggs" is expected as >milk
            // &amp; eggs<.
            assertTrue(text, text.contains(">Groceries<") && text.contains(">milk &amp; eggs<"));
        }
        // the page closes with the dialog: the selection is cleared
        settle(() -> host.viewModel.getStyleSelection().getValue() == null);
        assertEquals(null, host.viewModel.getStyleSelection().getValue());
    }

    @Test
    public void pdfExportOfAnUnreadablePageShowsTheError() throws Exception {
        // Not JSON, so the conversion cannot read it.
        PluginTestHost host = open("not a definition");
        // The menu is skipped: the pdf layout goes into the view model directly before the page is
        // added.
        EditorViewModel.LayoutMode pdf = new EditorViewModel.LayoutMode();
        pdf.setLayoutName("pdf");
        host.viewModel.setStyleSelection(pdf);
        run(host);
        // The error text comes from resources, so the check follows the English locale set in
        // open.
        String error = host.getString(R.string.MubuNative_ImportAndExport_ExportFailedAndTry);
        settle(() -> shownError(host, error));
        assertTrue(shownError(host, error));
        // No chooser was started and no Doc.pdf was written.
        assertEquals(null, shadowOf(host).getNextStartedActivity());
        assertTrue(!new File(ExportUtils.getExportDir(host), "Doc.pdf").exists());
    }

    /**
     * True only when the ExportFileFragment dialog exists with its dialog created, and the first
     * view whose text matches the error is shown, not merely inflated.
     */
    private static boolean shownError(PluginTestHost host, String error) {
        DialogFragment dialog = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("ExportFileFragment");
        if (dialog == null || dialog.getDialog() == null) {
            return false;
        }
        ArrayList<View> found = new ArrayList<>();
        dialog.getDialog().getWindow().getDecorView().findViewsWithText(found, error, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty() && found.get(0).isShown();
    }
}
