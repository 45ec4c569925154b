/*
 * Runs save-as-template against a local StandInServer. The template service is installed with a
 * definition whose content is a one-node document, and UploadTemplatePlugin is activated. Raising
 * the seventh flag opens the name dialog, where a blank name must disable the confirm button. The
 * test then saves under a real name, waits for the flag to drop, and reads the newest template
 * back through TemplateService. Network work finishes off the main thread, so every wait goes
 * through settle, and the server is stopped in finally even when an assert fails.
 */
package com.evtedor.app.editor.plugin.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.bytedance.ee.bear.service.ServiceLocator;
import com.evtedor.app.contract.LocaleService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.template.TemplateService;
import com.evtedor.app.contract.template.bean.GetDefJSBody;
import com.evtedor.app.editor.PluginTestHost;
import com.evtedor.app.editor.R;
import com.evtedor.app.editor.pluginmanage.WebPluginManager;
import com.evtedor.app.facade.TestServices;
import com.evtedor.common_app_lib.serviceimpl.template.TemplateServiceImplTest;
import com.prirerel.server.StandInServer;

import java.util.ArrayList;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** "Save as template" from the editor's menu: the name dialog, then the template service stores the document. */
@RunWith(RobolectricTestRunner.class)
public class SaveAsTemplateTest {

    @Test
    public void documentIsSavedUnderTheNameGivenAndAnEmptyNameIsRefused() throws Exception {
        StandInServer server = StandInServer.start(0);
        try {
            GetDefJSBody definition = new GetDefJSBody();
            definition.content = "{\"nodes\":[{\"text\":\"Monday\"}]}";
            LocaleService.LocaleHolder.currentLocale = Locale.ENGLISH;
            TemplateServiceImplTest.install(server, definition, TestServices.plain(ReportService.class));
            PluginTestHost host = Robolectric.buildActivity(PluginTestHost.class).setup().get();
            WebPluginManager plugins = new WebPluginManager(host);
            plugins.addPlugin(new UploadTemplatePlugin());
            plugins.activateAll();

            host.viewModel.setSeventhFlag(true);
            // The dialog does not appear after a single idle, so the test polls until one is
            // recorded.
            settle(() -> ShadowDialog.getLatestDialog() != null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            EditText name = dialog.findViewById(R.id.et_folder_name);
            // The name field starts filled with Doc before the user types.
            assertEquals("Doc", name.getText().toString());
            // Two spaces count as no name: the confirm button turns disabled, which is how
            // whitespace-only names are refused.
            name.setText("  ");
            assertFalse(dialog.findViewById(R.id.btn_sure).isEnabled());

            name.setText("Weekly plan");
            assertTrue(dialog.findViewById(R.id.btn_sure).isEnabled());
            dialog.findViewById(R.id.btn_sure).performClick();
            // The seventh flag returning to false marks the save as finished.
            settle(() -> Boolean.FALSE.equals(host.viewModel.getSeventhFlag().getValue()));
            TemplateService templates = ServiceLocator.getService(TemplateService.class);
            java.util.concurrent.atomic.AtomicReference<String> saved = new java.util.concurrent.atomic.AtomicReference<>();
            // The first template's name is stored, or on error the error's text, so a failure ends
            // the wait and shows up as a mismatch in the assert rather than a timeout.
            templates.getRecentTemplates().subscribe(list -> saved.set(list.get(0).getName()), e -> saved.set(e.toString()));
            settle(() -> saved.get() != null);
            assertEquals("Weekly plan", saved.get());
            ArrayList<View> toast = new ArrayList<>();
            // The success toast is searched for views showing the template tip text; exactly one
            // match is expected.
            ShadowToast.getLatestToast().getView().findViewsWithText(toast,
                    host.getString(R.string.MubuNative_List_TemplateLookTip), View.FIND_VIEWS_WITH_TEXT);
            assertEquals(1, toast.size());
            // the flag going down takes the page away
            settle(() -> host.getSupportFragmentManager().findFragmentByTag(UploadTemplateFragment.class.getName()) == null);
            assertNull(host.getSupportFragmentManager().findFragmentByTag(UploadTemplateFragment.class.getName()));
        } finally {
            server.stop();
        }
    }

    /**
     * Polls for up to 10 seconds, running queued main-thread work and then sleeping 10 ms so
     * background threads can deliver. On timeout it returns quietly and leaves the next assert to
     * report the failure.
     */
    private static void settle(BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
