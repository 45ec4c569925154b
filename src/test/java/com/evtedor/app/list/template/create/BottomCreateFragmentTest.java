/*
 * Robolectric tests that open the create sheets inside a bare FragmentActivity, using a
 * StandInServer and services from TemplateServiceImplTest.install. open puts a folder id and level
 * 1 in the arguments, commits the fragment synchronously and drains the looper. layOut measures a
 * list so that its rows get holders. One test uses BottomCreateFragment to make a document, caught
 * by a proxy navigation service, and then a named folder, both checked through DocMetaService. The
 * others use CreateBottomSheetFragment to check its own, used and recommended sections, open a
 * preview, and follow the section row as templates are deleted and used.
 */
package com.evtedor.app.list.template.create;

import static com.evtedor.app.list.ListTestApp.waitFor;
import static com.evtedor.common_app_lib.serviceimpl.docmeta.DocMetaServiceTest.await;
import static com.evtedor.common_app_lib.serviceimpl.docmeta.DocMetaServiceTest.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.ee.bear.service.ServiceComponent;
import com.bytedance.ee.bear.service.ServiceLocator;
import com.bytedance.ee.bear.service.base.BaseService;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.template.TemplateService;
import com.evtedor.app.contract.template.bean.GetDefJSBody;
import com.evtedor.app.contract.backup.PageNavigationService;
import com.evtedor.app.contract.docmeta.DocMetaService;
import com.evtedor.app.contract.template.bean.CreateFileJSBody;
import com.evtedor.app.facade.TestServices;
import com.evtedor.app.list.R;
import com.evtedor.app.list.template.preview.TemplatePreViewActivity;
import com.evtedor.common_app_lib.serviceimpl.route.RouteServiceImpl;
import com.evtedor.common_app_lib.serviceimpl.template.TemplateServiceImplTest;
import com.prirerel.server.StandInServer;

import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BottomCreateFragmentTest {
    /**
     * stop calls this without checking for null, so every test must start a server first.
     */
    private StandInServer server;
    private ActivityController<FragmentActivity> controller;

    @After
    public void stop() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    /** Opens the sheet in the folder as the folder list does (guest create panel). */
    private BottomCreateFragment open(String folderId) {
        // The plain create sheet opened with the given folder id.
        return open(new BottomCreateFragment(), folderId);
    }

    private <T extends androidx.fragment.app.Fragment> T open(T sheet, String folderId) {
        Bundle bundle = new Bundle();
        // The folder id and level are the only arguments set; level is always 1 here.
        bundle.putString("folder_id_key", folderId);
        bundle.putInt("folder_level", 1);
        sheet.setArguments(bundle);
        // commitNow attaches the fragment before it returns, so the caller can use getView at
        // once.
        controller.get().getSupportFragmentManager().beginTransaction().add(sheet, "javaClass").commitNow();
        // Draining the main looper runs tasks the sheet posted while its view was being created.
        shadowOf(Looper.getMainLooper()).idle();
        return sheet;
    }

    /** Lays the list out 720 pixels wide, so that its rows get view holders. */
    private static void layOut(View list, int height) {
        // The height varies per call: 4000 lays out all five rows of the outer list, and 400 is
        // enough for the single horizontal row.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, height);
    }

    @Test
    public void createsADocumentAndOpensItThenAFolderByName() throws Exception {
        server = StandInServer.start(0);
        AtomicReference<Bundle> opened = new AtomicReference<>();
        // The proxy acts as the PageNavigationService. handleIntent saves its Bundle in opened,
        // and getServiceClasses and getDependencies describe the service. hashCode and equals use
        // identity, and every other method returns null.
        BaseService navigation = (BaseService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{PageNavigationService.class, ServiceComponent.class, BaseService.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "handleIntent": opened.set((Bundle) args[0]); return null;
                        case "getServiceClasses": return new Class<?>[]{PageNavigationService.class};
                        case "getDependencies": return new Class<?>[0];
                        case "hashCode": return System.identityHashCode(proxy);
                        case "equals": return proxy == args[0];
                        default: return null;
                    }
                });
        CreateFileJSBody created = new CreateFileJSBody();
        created.fileId = "file-7";
        // The canned CreateFileJSBody reply gives every new file the id "file-7", and navigation
        // goes to the proxy.
        TemplateServiceImplTest.install(server, created, navigation, TestServices.plain(ReportService.class));
        DocMetaService docs = ServiceLocator.getService(DocMetaService.class);
        // Creates a folder named "Work" under "0" and returns its id, which the sheet then uses as
        // its target.
        String folder = await(docs.createDocMeta("folder", null, "Work", "0", 0));
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();

        // "New document": the RN side makes the file, its meta goes into the folder and the editor opens it.
        BottomCreateFragment sheet = open(folder);
        sheet.getView().findViewById(R.id.ll_create_doc).performClick();
        // The editor is reached only through handleIntent, so the saved bundle shows that the
        // document was opened, with source "create".
        waitFor(() -> opened.get() != null);
        assertEquals("create", opened.get().getString("openSource"));
        assertEquals(1, names(docs, folder).size());
        // After creating, the sheet dismisses itself, so it is either being removed or already
        // detached.
        assertTrue(sheet.isRemoving() || !sheet.isAdded());

        // "New folder": the name dialog's text, trimmed, names the new folder.
        open(folder).getView().findViewById(R.id.ll_create_folder).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_folder_name)).setText("  Plans ");
        dialog.findViewById(R.id.btn_sure).performClick();
        waitFor(() -> names(docs, folder).contains("Plans"));
        assertTrue(names(docs, folder).contains("Plans"));
    }

    @Test
    public void signedInSheetListsOwnUsedAndRecommendedTemplatesAndOpensAPreview() throws Exception {
        server = StandInServer.start(0);
        GetDefJSBody definition = new GetDefJSBody();
        definition.content = "{\"nodes\":[]}";
        Application app = RuntimeEnvironment.getApplication();
        // The preview route lets the card tap start TemplatePreViewActivity, which the
        // application's shadow records.
        AccountService.Account account = TemplateServiceImplTest.install(server, Map.of(GetDefJSBody.class, definition),
                TestServices.plain(ReportService.class), new RouteServiceImpl(Map.of("/list/template/preview/activity",
                        new RouteServiceImpl.ActivityRoute(app, TemplatePreViewActivity.class))));
        TemplateService templates = ServiceLocator.getService(TemplateService.class);
        // Alpha becomes the user's own template and should fill the own/used section.
        String alpha = await(templates.createDocFromTemplate("doc-1", "Alpha", account));
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();

        CreateBottomSheetFragment sheet = open(new CreateBottomSheetFragment(), "0");
        RecyclerView list = sheet.getView().findViewById(R.id.rv_create_list);
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        // Header, the own/used section, the two recommended categories, footer.
        layOut(list, 4000);
        // Position 1 is the own/used section, which holds its own horizontal list.
        View section = list.findViewHolderForAdapterPosition(1).itemView;
        RecyclerView own = section.findViewById(R.id.rv_horizontal_template_list);
        assertEquals("Work", ((TextView) list.findViewHolderForAdapterPosition(2).itemView
                .findViewById(R.id.tv_recommend_title)).getText().toString());
        assertEquals(1, own.getAdapter().getItemCount());

        // The nested list needs its own layout before its card has a holder that can be clicked.
        layOut(own, 400);
        own.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent preview = shadowOf(app).getNextStartedActivity();
        assertEquals(TemplatePreViewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(alpha, preview.getStringExtra("KEY_TEMPLATE_ID"));
    }

    @Test
    public void sectionRowRebindsFromOwnTemplatesOnlyToUsedOnesOnly() throws Exception {
        server = StandInServer.start(0);
        GetDefJSBody definition = new GetDefJSBody();
        definition.content = "{\"nodes\":[]}";
        CreateFileJSBody file = new CreateFileJSBody();
        file.fileId = "file-1";
        AccountService.Account account = TemplateServiceImplTest.install(server,
                Map.of(GetDefJSBody.class, definition, CreateFileJSBody.class, file), TestServices.plain(ReportService.class));
        TemplateService templates = ServiceLocator.getService(TemplateService.class);
        String alpha = await(templates.createDocFromTemplate("doc-1", "Alpha", account));
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();

        // The section row first holds the own template only.
        CreateBottomSheetFragment sheet = open(new CreateBottomSheetFragment(), "0");
        RecyclerView list = sheet.getView().findViewById(R.id.rv_create_list);
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        layOut(list, 4000);
        assertEquals(1, ((RecyclerView) list.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.rv_horizontal_template_list)).getAdapter().getItemCount());

        // Then the own template goes and a recommended one is used: the row comes back with the used one only.
        await(templates.deleteTemplate(alpha));
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        // Previewing and then rendering sys-1 makes it a used template, so the section row returns
        // and the count goes back to 5.
        await(templates.previewTemplate("sys-1"));
        await(templates.renderTemplate("sys-1", "0", "My week"));
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        // The test lays the list out again because the returned row needs a new holder.
        layOut(list, 4000);
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        RecyclerView used = row.findViewById(R.id.rv_horizontal_template_list);
        assertEquals(1, used.getAdapter().getItemCount());
        // The recent-templates title shows when the row holds used templates.
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_recent_templates).getVisibility());
    }
}
