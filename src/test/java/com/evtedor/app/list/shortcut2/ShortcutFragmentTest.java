/*
 * Runs the shortcut tab inside a host activity against a test server, and checks both what it
 * renders and where its clicks lead. Tab places ShortcutFragment in a FrameLayout. The navigation
 * service is a dynamic proxy that records every handleIntent bundle in the static opened list and
 * forwards all other calls to a plain stub. Each test clears opened, builds a ListTestApp with
 * that proxy, seeds and stars items, and starts the activity. It then drains the main looper with
 * settle while polling child counts, because loading and binding finish asynchronously. Cleanup
 * destroys the activity before stopping the server.
 */
package com.evtedor.app.list.shortcut2;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.View;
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
import com.evtedor.app.list.folderlist.FolderListFragment;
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

/** The shortcut tab: the starred strip above the recently edited documents; both open their items. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutFragmentTest {
    /**
     * Id given to the container view so that loadRootFragment can place the fragment into it.
     */
    private static final int CONTAINER = 0x0badcafe;
    /**
     * Static because the proxy is built in a static method; it persists across tests, so each test
     * clears it first.
     */
    private static final List<Bundle> opened = new ArrayList<>();
    private ListTestApp app;
    private ActivityController<Tab> controller;

    public static class Tab extends BaseFragmentationActivity {
        @Override
        public void postCreate(Bundle savedInstanceState) {
            // The container is created after super.postCreate, and it must carry its id before
            // loadRootFragment is called.
            super.postCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            container.setId(CONTAINER);
            setContentView(container);
            loadRootFragment(CONTAINER, ShortcutFragment.newInstance());
        }
    }

    @After
    public void stop() {
        // controller is still null if a test fails before the activity is built; the server is
        // stopped either way.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        app.server.stop();
    }

    /**
     * The proxy implements the navigation interface plus the two service interfaces, so it can be
     * returned as a BaseService. Only handleIntent is intercepted: it records its Bundle argument
     * and returns null. Every other method is invoked on the plain stub.
     */
    private static BaseService navigation() {
        BaseService plain = TestServices.plain(PageNavigationService.class);
        return (BaseService) Proxy.newProxyInstance(ShortcutFragmentTest.class.getClassLoader(),
                new Class[]{PageNavigationService.class, ServiceComponent.class, BaseService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("handleIntent")) {
                        opened.add((Bundle) args[0]);
                        return null;
                    }
                    return method.invoke(plain, args);
                });
    }

    /**
     * Reads the mTvName text of each attached child, starting at index from. Only laid-out
     * children are read, so rows off screen are not counted. In the main list, child 0 is the
     * starred header, so callers pass 1 to skip it.
     */
    private static List<String> names(RecyclerView list, int from) {
        List<String> names = new ArrayList<>();
        for (int i = from; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.mTvName)).getText().toString());
        }
        return names;
    }

    /**
     * Idles the main looper over and over for 300 ms of wall time. Yielding between rounds lets
     * background work post results, which the next idle then runs.
     */
    private static void settle() {
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    @Test
    public void listsStarredAndRecentItemsAndOpensThem() throws Exception {
        opened.clear();
        app = new ListTestApp(navigation(), TestServices.plain(ObserverRegistry.class, ReportService.class));
        String trip = app.create("folder", "Trip", "0");
        String notes = app.create("document", "Notes", trip);
        String budget = app.create("document", "Budget", "0");
        DocMetaServiceTest.await(app.docMeta.setDocMetaQuickAccess("folder", trip, true));
        DocMetaServiceTest.await(app.docMeta.setDocMetaQuickAccess("document", notes, true));
        controller = Robolectric.buildActivity(Tab.class).setup();

        ShortcutFragment tab = (ShortcutFragment) controller.get().getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = tab.requireView().findViewById(R.id.mRvList);
        // Three children are expected: the header holding the starred strip, plus the two recent
        // documents.
        ListTestApp.waitFor(() -> {
            settle();
            return list.getChildCount() == 3;
        });
        RecyclerView starred = list.getChildAt(0).findViewById(R.id.mRvHeaderStarList);
        ListTestApp.waitFor(() -> starred.getChildCount() == 2);
        // Header: starred folders first; below: the documents not in the trash, last edited first.
        assertEquals(List.of("Trip", "Notes"), names(starred, 0));
        // With only two starred items the mTvAll link stays hidden; the second test shows it
        // becoming visible with five.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.mTvAll).getVisibility());
        assertEquals(List.of("Budget", "Notes"), names(list, 1));

        // A recent document opens in the editor, a starred folder as a folder page.
        list.getChildAt(1).performClick();
        // Child 1 is the first recent row, Budget, so Budget's id is what the navigation proxy
        // must have received.
        assertEquals(budget, opened.get(0).getString("id"));
        // No handleIntent call is asserted for the folder; the test looks for a FolderListFragment
        // among the activity's fragments after settling.
        starred.getChildAt(0).performClick();
        settle();
        FolderListFragment folder = null;
        // Walks all fragments and keeps the last FolderListFragment it finds.
        for (androidx.fragment.app.Fragment page : controller.get().getSupportFragmentManager().getFragments()) {
            folder = page instanceof FolderListFragment ? (FolderListFragment) page : folder;
        }
        // The failure message is the fragment list, so a failed run shows which pages were open.
        assertEquals(String.valueOf(controller.get().getSupportFragmentManager().getFragments()), true, folder != null);
    }

    @Test
    public void allOpensTheFullStarredListFromFiveStarredItems() throws Exception {
        opened.clear();
        app = new ListTestApp(navigation(), TestServices.plain(ObserverRegistry.class, ReportService.class));
        String first = null;
        for (int i = 1; i <= 5; i++) {
            String id = app.create("document", "Doc " + i, "0");
            // Keeps the id of Doc 1, the first document created, for the final check.
            first = first == null ? id : first;
            DocMetaServiceTest.await(app.docMeta.setDocMetaQuickAccess("document", id, true));
        }
        controller = Robolectric.buildActivity(Tab.class).setup();
        ShortcutFragment tab = (ShortcutFragment) controller.get().getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = tab.requireView().findViewById(R.id.mRvList);
        ListTestApp.waitFor(() -> {
            settle();
            // More than one child means the header and at least one row have bound, which is
            // enough to read the header's mTvAll link.
            return list.getChildCount() > 1;
        });
        View all = list.getChildAt(0).findViewById(R.id.mTvAll);
        assertEquals(View.VISIBLE, all.getVisibility());

        all.performClick();
        settle();
        // The StarListFragment opened by the click is found the same way, by scanning the fragment
        // list.
        com.evtedor.app.list.star.StarListFragment page = null;
        for (androidx.fragment.app.Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            page = fragment instanceof com.evtedor.app.list.star.StarListFragment ? (com.evtedor.app.list.star.StarListFragment) fragment : page;
        }
        RecyclerView starred = page.requireView().findViewById(R.id.mRvStarList);
        ListTestApp.waitFor(() -> {
            settle();
            return starred.getChildCount() == 5;
        });
        // A starred document opens in the editor from the full list too.
        int row = names(starred, 0).indexOf("Doc 1");
        starred.getChildAt(row).performClick();
        // The click's navigation may arrive later, so the test settles and polls until the proxy
        // has recorded a bundle.
        ListTestApp.waitFor(() -> {
            settle();
            return !opened.isEmpty();
        });
        assertEquals(first, opened.get(0).getString("id"));
    }
}
