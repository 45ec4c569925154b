/*
 * Drives the home folder list inside a real activity: Home loads a FolderListFragment for the root
 * folder, and the helpers read rows, tap them, open item menus and pick dialog entries. The data
 * comes from ListTestApp, which creates folders and documents and owns the server. A proxied
 * navigation service records the bundles the list hands over for opening a document, instead of
 * opening an editor. The UI work runs partly in the background, so every action is followed by
 * settle or a waitFor on the expected row count before anything is asserted. Each test builds its
 * own app and activity, and stop tears both down.
 */
package com.evtedor.app.list.folderlist;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.ee.bear.service.ServiceComponent;
import com.bytedance.ee.bear.service.base.BaseService;
import com.evtedor.app.contract.ObserverRegistry;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.backup.PageNavigationService;
import com.evtedor.app.facade.TestServices;
import com.evtedor.app.facade.fragmentation.BaseFragmentationActivity;
import com.evtedor.app.list.ListTestApp;
import com.evtedor.app.list.R;
import com.evtedor.common_app_lib.serviceimpl.docmeta.DocMetaServiceTest;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The home tab's folder list, on the page the main screen puts it in. */
@RunWith(RobolectricTestRunner.class)
public class FolderListFragmentTest {
    /**
     * The id only has to match between the container view and loadRootFragment; the fragment is
     * placed into the view that has this id.
     */
    private static final int CONTAINER = 0x0badcafe;
    /**
     * Static, because the navigation proxy is built in a static method; it keeps its contents
     * across tests unless it is cleared.
     */
    private static final List<Bundle> opened = new ArrayList<>();
    private ListTestApp app;
    private ActivityController<Home> controller;

    /**
     * The activity the fragment runs in: a bare FrameLayout whose root page lists folder "0" under
     * the title "All docs".
     */
    public static class Home extends BaseFragmentationActivity {
        @Override
        public void postCreate(Bundle savedInstanceState) {
            super.postCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            container.setId(CONTAINER);
            setContentView(container);
            // The root page is loaded after setContentView, because the container must already be
            // in the view tree when the fragment is placed into it.
            loadRootFragment(CONTAINER, FolderListFragment.newInstance("All docs", "0", "home"));
        }
    }

    @After
    public void stop() {
        // The controller is null when a test fails before its activity is built, and the server is
        // stopped in either case.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        app.server.stop();
    }

    /**
     * Returns a proxy that looks like a PageNavigationService, a ServiceComponent and a
     * BaseService, so the casts made on it succeed. handleIntent records its first argument in
     * opened and returns null. Every other call is forwarded to the plain service.
     */
    private static BaseService navigation() {
        BaseService plain = TestServices.plain(PageNavigationService.class);
        return (BaseService) Proxy.newProxyInstance(FolderListFragmentTest.class.getClassLoader(),
                new Class[]{PageNavigationService.class, ServiceComponent.class, BaseService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("handleIntent")) {
                        opened.add((Bundle) args[0]);
                        return null;
                    }
                    // Forwarded calls return whatever the plain service returns for the same
                    // method and arguments.
                    return method.invoke(plain, args);
                });
    }

    /**
     * Collects the FolderListFragment pages in fragment manager order, leaving out other fragments
     * such as dialogs or sheets.
     */
    private List<FolderListFragment> pages() {
        List<FolderListFragment> pages = new ArrayList<>();
        for (androidx.fragment.app.Fragment page : controller.get().getSupportFragmentManager().getFragments()) {
            if (page instanceof FolderListFragment) {
                pages.add((FolderListFragment) page);
            }
        }
        return pages;
    }

    /**
     * Opening a folder adds a page after the root, so the last FolderListFragment is taken as the
     * page on top. With only the root page, size 1 gives index 0.
     */
    private FolderListFragment top() {
        return pages().get(pages().size() - 1);
    }

    /** The names on the shown page, once it has settled on count rows. */
    private List<String> rows(int count) {
        RecyclerView list = top().requireView().findViewById(R.id.mRvList);
        ListTestApp.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count
                && list.getChildCount() == count);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.mTvName)).getText().toString());
        }
        return names;
    }

    /**
     * Clicks the whole row at the given child position and lets the resulting load or navigation
     * finish.
     */
    private void tap(int row) {
        RecyclerView list = top().requireView().findViewById(R.id.mRvList);
        list.getChildAt(row).performClick();
        settle();
    }

    /** Lets the list's background loads and the main looper run for a moment. */
    private static void settle() {
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    /** Clicks the view of a shown dialog (or its children) that reads text. */
    private static void click(android.view.View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            ((android.view.View) (root.isClickable() ? root : root.getParent())).performClick();
            return;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                click(group.getChildAt(i), text);
            }
        }
    }

    /**
     * Acts on the most recently shown dialog, so a menu or confirm dialog must be open before this
     * is called.
     */
    private static void choose(String action) {
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), action);
        settle();
    }

    /**
     * Opens the item menu through the row's more icon, rather than with a long press.
     */
    private void more(int row) {
        RecyclerView list = top().requireView().findViewById(R.id.mRvList);
        list.getChildAt(row).findViewById(R.id.mIvMore).performClick();
        settle();
    }

    @Test
    public void itemMenuRenamesDuplicatesStarsMovesAndDeletes() throws Exception {
        // ListTestApp receives the recording navigation service together with plain observer and
        // report services.
        app = new ListTestApp(navigation(), TestServices.plain(ObserverRegistry.class, ReportService.class));
        String plans = app.create("folder", "Plans", "0");
        String alpha = app.create("document", "Alpha", "0");
        controller = Robolectric.buildActivity(Home.class).setup();
        // Folders are listed before documents, so row 1 is the Alpha document.
        assertEquals(List.of("Plans", "Alpha"), rows(2));

        // Rename: an empty name can't be confirmed; a new one shows in the list.
        more(1);
        choose("Rename");
        EditText name = ShadowDialog.getLatestDialog().findViewById(com.evtedor.app.widgets.R.id.et_folder_name);
        // With an empty name the confirm button must turn disabled.
        name.setText("");
        assertEquals(false, ShadowDialog.getLatestDialog().findViewById(com.evtedor.app.widgets.R.id.btn_sure).isEnabled());
        name.setText("Beta");
        ShadowDialog.getLatestDialog().findViewById(com.evtedor.app.widgets.R.id.btn_sure).performClick();
        settle();
        // Alpha's row now reads Beta, while its id, and so alpha, stays the same.
        assertEquals(List.of("Plans", "Beta"), rows(2));

        // Duplicate adds a copy; star marks the document.
        more(1);
        choose("Duplicate");
        // Once the copy is added, rows are looked up by name, because the copy changes which index
        // Beta has.
        assertEquals(3, rows(3).size());
        more(rows(3).indexOf("Beta"));
        choose("Star");
        // The starred row is the renamed Alpha document, so its stored meta is read through alpha
        // and the star shows as 1.
        assertEquals(1L, DocMetaServiceTest.await(app.docMeta.getDocMetaItem(alpha)).getStared());

        // Move opens the folder picker for the item.
        more(rows(3).indexOf("Beta"));
        choose("Move");
        // Move does not change the data; it only starts the picker activity, which is read from
        // the activity's started-intent queue.
        android.content.Intent picker = org.robolectric.Shadows.shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(com.evtedor.app.list.folderselect.view.FolderSelectorActivity.class.getName(), picker.getComponent().getClassName());

        // Delete asks first, then the document leaves the list for the trash.
        more(rows(3).indexOf("Beta"));
        choose("Delete");
        // The first choice opens a confirm dialog, and OK in that dialog performs the delete.
        choose("OK");
        assertEquals(false, rows(2).contains("Beta"));
        // The item is moved to the trash rather than removed, so its meta is still there with a
        // nonzero deleted value.
        assertEquals(true, DocMetaServiceTest.await(app.docMeta.getDocMetaItem(alpha)).getDeleted() != 0);
    }

    @Test
    public void multiSelectDeletesTheChosenItems() throws Exception {
        app = new ListTestApp(navigation(), TestServices.plain(ObserverRegistry.class, ReportService.class));
        app.create("folder", "Plans", "0");
        String alpha = app.create("document", "Alpha", "0");
        controller = Robolectric.buildActivity(Home.class).setup();
        rows(2);
        // The list reloads once its first sync is through; the menu acts on the reloaded rows.
        com.prirerel.server.DocMetaArea server = app.server.area(com.prirerel.server.DocMetaArea.class);
        ListTestApp.waitFor(() -> server.items(app.userId, true).size() == 1 && server.items(app.userId, false).size() == 1);
        settle();
        // Reads the rows again after the reload, so the menu below is opened on views that are
        // currently shown.
        rows(2);

        // "Select" from an item's menu starts multi-select with that item chosen.
        more(1);
        choose("Select");
        assertEquals(true, top().getAdapter().isMultiSelect());
        // The multi-select bar is read from the latest dialog, and its title counts the chosen
        // items.
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.tv_title);
        assertEquals("1 item selected", title.getText().toString());

        // Delete asks, then the chosen document leaves the list for the trash.
        choose("Delete");
        choose("OK");
        // The delete runs in the background, so this polls the stored meta before the row list is
        // checked.
        ListTestApp.waitFor(() -> DocMetaServiceTest.await(app.docMeta.getDocMetaItem(alpha)).getDeleted() != 0);
        assertEquals(true, DocMetaServiceTest.await(app.docMeta.getDocMetaItem(alpha)).getDeleted() != 0);
        assertEquals(List.of("Plans"), rows(1));
    }

    @Test
    public void coverSheetListsTheServersCoversAndAppliesOne() throws Exception {
        app = new ListTestApp(navigation(), TestServices.plain(ObserverRegistry.class, ReportService.class));
        String plans = app.create("folder", "Plans", "0");
        controller = Robolectric.buildActivity(Home.class).setup();
        rows(1);

        more(0);
        // The cover sheet is found by its fragment tag, and its list is inside the sheet's dialog.
        choose("Cover");
        com.evtedor.app.list.foldercover.FolderCoverFragment sheet = (com.evtedor.app.list.foldercover.FolderCoverFragment)
                controller.get().getSupportFragmentManager().findFragmentByTag("FolderCoverFragment");
        RecyclerView covers = sheet.getDialog().findViewById(R.id.mRvCover);
        // More than two rows means the group header and at least two covers have loaded.
        ListTestApp.waitFor(() -> covers.getAdapter().getItemCount() > 2 && covers.getChildCount() > 2);
        // Row 0 is the first group's name, row 1 its first cover (id 1, free).
        covers.getChildAt(1).findViewById(R.id.mIvCover).performClick();
        ListTestApp.waitFor(() -> coverOf(plans) == 1L);
        assertEquals(1L, coverOf(plans));
    }

    /**
     * Reads the folder's bgImgId straight from the default Realm. The instance is closed by
     * try-with-resources, and findFirst must find the folder or this throws.
     */
    private static long coverOf(String folderId) {
        try (io.realm.Realm realm = io.realm.Realm.getDefaultInstance()) {
            return realm.where(com.evtedor.app.database.filemeta.model.Folder.class)
                    .equalTo("id", folderId).findFirst().getBgImgId();
        }
    }

    @Test
    public void searchFromTheHomeListShowsTheMatchesOrTheEmptyState() throws Exception {
        app = new ListTestApp(navigation(), TestServices.plain(ObserverRegistry.class, ReportService.class));
        app.create("document", "Garden plan", "0");
        app.create("document", "Taxes", "0");
        // Waits for the first sync, so the list and the search below see both documents.
        DocMetaServiceTest.await(app.docMeta.isDocMetaSynced());
        controller = Robolectric.buildActivity(Home.class).setup();
        rows(2);

        // The top bar's search action opens the search page over the list.
        com.evtedor.app.contract.topbar.TopBarViewModel topBar = androidx.lifecycle.ViewModelProviders
                .of(controller.get()).get(com.evtedor.app.contract.topbar.TopBarViewModel.class);
        // Runs the first action of the top bar config that the list published through the
        // activity-scoped TopBarViewModel; a null view is passed.
        topBar.getTopBarConfig().getValue().getActionList().getActions().get(0).performAction(null);
        settle();
        androidx.fragment.app.Fragment search = null;
        // If several SearchFragments are present, the last one wins.
        for (androidx.fragment.app.Fragment page : controller.get().getSupportFragmentManager().getFragments()) {
            if (page instanceof com.evtedor.app.list.search.SearchFragment) {
                search = page;
            }
        }
        androidx.appcompat.widget.SearchView box = ((com.evtedor.app.widgets.skin.CommonSearchViewContainer)
                search.requireView().findViewById(R.id.mSearchContainer)).getSearchView();
        RecyclerView results = search.requireView().findViewById(R.id.mRvList);
        android.view.View empty = search.requireView().findViewById(R.id.mEmptyView);

        // "gar" matches "Garden plan" but not "Taxes", so one result row is expected.
        box.setQuery("gar", false);
        ListTestApp.waitFor(() -> results.getChildCount() == 1);
        assertEquals("Garden plan", ((TextView) results.getChildAt(0).findViewById(R.id.mTvName)).getText().toString());
        box.setQuery("nothing like it", false);
        // A query with no match shows the empty view instead of rows.
        ListTestApp.waitFor(() -> empty.getVisibility() == android.view.View.VISIBLE);
        assertEquals(android.view.View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void showsTheRootOpensFoldersAndDocumentsAndAsksForALockedFolder() throws Exception {
        // opened is static, so earlier tests could have left bundles in it.
        opened.clear();
        app = new ListTestApp(navigation(), TestServices.plain(ObserverRegistry.class, ReportService.class));
        // The locked folder below is opened with this password, and "pw" is the value typed as the
        // right one.
        app.account.encryptPassword = "pw";
        String plans = app.create("folder", "Plans", "0");
        app.create("document", "Inside", plans);
        String safe = app.create("folder", "Safe", "0");
        app.create("document", "Secret", safe);
        String alpha = app.create("document", "Alpha", "0");
        settle();
        // Setting the link flag on Safe is what makes opening it ask for the password.
        DocMetaServiceTest.await(app.docMeta.setDocMetaLinkFlag("folder", safe, true));

        controller = Robolectric.buildActivity(Home.class).setup();
        // In the initial order the locked folder Safe comes first, then Plans, then the document
        // Alpha.
        assertEquals(List.of("Safe", "Plans", "Alpha"), rows(3));

        // A folder opens as the next page; back shows the root again.
        tap(1);
        assertEquals(List.of("Inside"), rows(1));
        // Back removes the folder page, and the root list must show its three rows again.
        controller.get().onBackPressed();
        settle();
        assertEquals(List.of("Safe", "Plans", "Alpha"), rows(3));

        // A document goes to the editor's page.
        tap(2);
        // A document is not opened as a page; the list calls handleIntent, which the proxy records
        // with the document id and the "normal" mode.
        assertEquals(1, opened.size());
        assertEquals(alpha, opened.get(0).getString("id"));
        assertEquals("normal", opened.get(0).getString("mode"));

        // The locked folder asks for the password: a wrong one keeps the list, the right one opens it.
        tap(0);
        // The password dialog reuses the name field and the confirm button ids of the rename
        // dialog.
        ShadowDialog.getLatestDialog().<EditText>findViewById(com.evtedor.app.widgets.R.id.et_folder_name).setText("no");
        ShadowDialog.getLatestDialog().findViewById(com.evtedor.app.widgets.R.id.btn_sure).performClick();
        settle();
        assertEquals(List.of("Safe", "Plans", "Alpha"), rows(3));
        tap(0);
        ShadowDialog.getLatestDialog().<EditText>findViewById(com.evtedor.app.widgets.R.id.et_folder_name).setText("pw");
        ShadowDialog.getLatestDialog().findViewById(com.evtedor.app.widgets.R.id.btn_sure).performClick();
        settle();
        assertEquals(List.of("Secret"), rows(1));
        // Only the root page and the Safe page remain, because the Plans page was popped earlier.
        assertEquals(2, pages().size());
    }

    @Test
    public void theMainScreensCreateEventOpensTheCreateSheet() throws Exception {
        app = new ListTestApp(navigation(), TestServices.plain(ObserverRegistry.class, ReportService.class),
                new com.evtedor.common_app_lib.serviceimpl.template.TemplateServiceImpl());
        controller = Robolectric.buildActivity(Home.class).setup();
        rows(0);
        // Calls the fragment's handler for the main screen's create event directly, and the sheet
        // is expected as the first child fragment.
        top().onEvent();
        settle();
        assertEquals(true, top().getChildFragmentManager().getFragments().get(0)
                instanceof com.evtedor.app.list.template.create.CreateBottomSheetFragment);
    }
}
