/*
 * Robolectric tests that start AllTemplatesActivity against a StandInServer, with template
 * services put in place by TemplateServiceImplTest.install. The screen is read through the
 * TemplatesAdapter of each page's list. Helpers lay a list out so that cards get view holders,
 * click a MagicIndicator tab, and find the visible child page. One test checks that the
 * recommended page puts the newest template first and that tapping it starts the preview with the
 * right id and category. The other seeds own and used templates through TemplateService, then
 * walks the Mine tabs, the sort popup, and the rename and delete sheets.
 */
package com.evtedor.app.list.template.center;

import static com.evtedor.app.list.ListTestApp.waitFor;
import static com.evtedor.common_app_lib.serviceimpl.docmeta.DocMetaServiceTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.ee.bear.service.ServiceLocator;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.template.TemplateService;
import com.evtedor.app.contract.template.bean.CreateFileJSBody;
import com.evtedor.app.contract.template.bean.GetDefJSBody;
import com.evtedor.app.facade.TestServices;
import com.evtedor.app.list.R;
import com.evtedor.app.list.template.TemplatesAdapter;
import com.evtedor.app.list.template.preview.TemplatePreViewActivity;
import com.evtedor.app.util.flags.AppSettingsManager;
import com.evtedor.common_app_lib.serviceimpl.route.RouteServiceImpl;
import com.evtedor.common_app_lib.serviceimpl.template.TemplateServiceImplTest;
import com.prirerel.server.StandInServer;
import com.prirerel.server.TemplateArea;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AllTemplatesActivityTest {
    /**
     * stop calls this without checking for null, so every test must start a server first.
     */
    private StandInServer server;
    /**
     * Stays null until a test builds the activity; stop tears it down only when it is set.
     */
    private ActivityController<AllTemplatesActivity> controller;

    @After
    public void stop() {
        if (controller != null) {
            // The activity is destroyed before the looper drains and the server stops, so any
            // callbacks posted during teardown run while the server still answers.
            controller.pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    /** The template names the list shows, title rows left out. */
    private static List<String> names(View page, int listId) {
        RecyclerView list = page.findViewById(listId);
        TemplatesAdapter adapter = (TemplatesAdapter) list.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Only view type 1 is kept; every other type is treated as a title row.
            if (adapter.getItemViewType(i) == 1) {
                names.add(adapter.getItem(i).getTitle());
            }
        }
        return names;
    }

    /** The card at the position, laid out for the list's current items. */
    private static View card(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns view holders only for laid-out positions, so
        // the card asked for must fit in this 720 by 1280 area.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void clickTab(View root, int indicatorId, int index) {
        // The tab title views come from the indicator's navigator; index is the tab's position in
        // it.
        CommonNavigator navigator = (CommonNavigator) ((MagicIndicator) root.findViewById(indicatorId)).getNavigator();
        ((View) navigator.getPagerTitleView(index)).performClick();
        // Draining the main looper lets the tab switch finish before the caller reads the pages.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment shown(FragmentActivity activity) {
        // Returns the first child of the fragment hosted at R.id.fragment that is not hidden, or
        // null when there are no children or all of them are hidden.
        for (Fragment page : activity.getSupportFragmentManager().findFragmentById(R.id.fragment)
                .getChildFragmentManager().getFragments()) {
            if (!page.isHidden()) {
                return page;
            }
        }
        return null;
    }

    @Test
    public void recommendedPageListsTheNewestFirstAndOpensItWithItsCategory() throws Exception {
        // Port 0 lets the server choose any free port.
        server = StandInServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        // The route map binds the preview path to TemplatePreViewActivity, so a card tap starts a
        // real intent that the application's shadow records.
        TemplateServiceImplTest.install(server, Map.of(), TestServices.plain(ReportService.class),
                new RouteServiceImpl(Map.of("/list/template/preview/activity",
                        new RouteServiceImpl.ActivityRoute(app, TemplatePreViewActivity.class))));
        // The server dates each template after the one before it: Budget goes up after the "Work" ones.
        String budget = server.area(TemplateArea.class).addTemplate(1, "Budget", "Costs by month", "{\"nodes\":[]}");

        Intent intent = new Intent(app, AllTemplatesActivity.class)
                .putExtra("key_template_category", "recommend").putExtra("folder_id", "0");
        controller = Robolectric.buildActivity(AllTemplatesActivity.class, intent).setup();
        View recommend = controller.get().findViewById(R.id.fragment);
        // Templates load asynchronously, so the test polls until four cards are listed before
        // checking which one comes first.
        waitFor(() -> names(recommend, R.id.templates).size() == 4);
        assertEquals("Budget", names(recommend, R.id.templates).get(0));

        RecyclerView list = recommend.findViewById(R.id.templates);
        // Skips the title rows at the top to reach the first card; the wait above guarantees that
        // a card exists.
        int first = 0;
        while (list.getAdapter().getItemViewType(first) != 1) {
            first++;
        }
        card(list, first).performClick();
        // getNextStartedActivity returns the intent that the card tap launched.
        Intent preview = shadowOf(app).getNextStartedActivity();
        assertEquals(budget, preview.getStringExtra("KEY_TEMPLATE_ID"));
        // The category number 1 given to addTemplate reaches the preview as the string "1".
        assertEquals("1", preview.getStringExtra("key_category_id"));
    }

    @Test
    public void pagesListTemplatesSortRenameAndDelete() throws Exception {
        server = StandInServer.start(0);
        // Canned server replies: GetDefJSBody requests get this definition, and CreateFileJSBody
        // requests get file id "file-1".
        GetDefJSBody definition = new GetDefJSBody();
        definition.content = "{\"nodes\":[]}";
        CreateFileJSBody file = new CreateFileJSBody();
        file.fileId = "file-1";
        AccountService.Account account = TemplateServiceImplTest.install(server,
                Map.of(GetDefJSBody.class, definition, CreateFileJSBody.class, file), TestServices.plain(ReportService.class));
        TemplateService templates = ServiceLocator.getService(TemplateService.class);
        // await blocks until the service answers, here with the new template's id.
        String alpha = await(templates.createDocFromTemplate("doc-1", "Alpha", account));
        // The server dates each template after the one before it: Beta goes up after Alpha.
        waitFor(() -> server.area(TemplateArea.class).template(alpha) != null);
        await(templates.createDocFromTemplate("doc-2", "Beta", account));
        // Previewing sys-1 and rendering it into folder "0" as "My week" makes it a used template;
        // the poll confirms that the server has counted the use.
        await(templates.getTemplateSummary());
        await(templates.previewTemplate("sys-1"));
        await(templates.renderTemplate("sys-1", "0", "My week"));
        waitFor(() -> server.area(TemplateArea.class).template("sys-1").get("useCount").getAsLong() == 1);

        // The sort setting is stored before setup, so the pages read it on their first load.
        new AppSettingsManager().putValue("templateSort", "createTime");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllTemplatesActivity.class)
                .putExtra("key_template_category", "recommend").putExtra("folder_id", "0");
        controller = Robolectric.buildActivity(AllTemplatesActivity.class, intent).setup();
        AllTemplatesActivity activity = controller.get();
        View recommend = activity.findViewById(R.id.fragment);
        waitFor(() -> names(recommend, R.id.templates).size() == 3);
        // Only the three recommended templates are listed here; the user's own Alpha and Beta are
        // not among them.
        assertEquals(List.of("Meeting notes", "Weekly report", "Reading notes"), names(recommend, R.id.templates));

        // "Mine": recently used first, then the second tab lists the user's own, newest first.
        clickTab(activity.getWindow().getDecorView(), R.id.tabIndicator, 1);
        // After the tab click, the fragment at R.id.fragment is the Mine container, whose view
        // holds the group indicator and the filter button.
        Fragment mine = activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
        // The first group lists used templates, and only sys-1, shown as "Weekly report", was
        // rendered, so one card is expected.
        waitFor(() -> shown(activity) != null && names(shown(activity).getView(), R.id.my_templates).size() == 1);
        assertEquals(List.of("Weekly report"), names(shown(activity).getView(), R.id.my_templates));
        clickTab(mine.getView(), R.id.groupIndicator, 1);
        waitFor(() -> names(shown(activity).getView(), R.id.my_templates).size() == 2);
        View own = shown(activity).getView();
        // Beta comes before Alpha because it was created later and this group sorts newest first.
        assertEquals(List.of("Beta", "Alpha"), names(own, R.id.my_templates));

        // The sort popup orders them by title.
        mine.getView().findViewById(R.id.templates_filter).performClick();
        // getLatestPopupWindow picks up the popup that the filter button has just shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.ll_title_mode).performClick();
        // own is the same page view as before, so the test polls until its list has been
        // reordered.
        waitFor(() -> names(own, R.id.my_templates).get(0).equals("Alpha"));
        assertEquals(List.of("Alpha", "Beta"), names(own, R.id.my_templates));

        // Rename from the operation sheet: an empty name is refused, a new one is kept.
        RecyclerView list = own.findViewById(R.id.my_templates);
        // A long click on the first card, Alpha, opens the operation sheet; the looper must drain
        // before the dialog can be found.
        card(list, 0).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.mLlRename).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog rename = ShadowDialog.getLatestDialog();
        EditText input = rename.findViewById(R.id.et_folder_name);
        // Text made only of spaces leaves the confirm button disabled, so the check applies to the
        // trimmed text.
        input.setText("  ");
        assertFalse(rename.findViewById(R.id.btn_sure).isEnabled());
        input.setText("Trip list");
        rename.findViewById(R.id.btn_sure).performClick();
        waitFor(() -> names(own, R.id.my_templates).contains("Trip list"));
        // Under title order, the renamed Alpha, now "Trip list", sorts after Beta.
        assertEquals(List.of("Beta", "Trip list"), names(own, R.id.my_templates));

        // Delete from the sheet, confirmed.
        card(list, 1).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.mLlDelete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
        waitFor(() -> names(own, R.id.my_templates).size() == 1);
        assertEquals(List.of("Beta"), names(own, R.id.my_templates));
        // The server's record for alpha reads back with the new name, which shows the rename
        // reached the server.
        assertEquals("Trip list", server.area(TemplateArea.class).template(alpha).get("name").getAsString());
    }
}
