/*
 * Drives TreeViewHelper against a Realm store seeded with folder A ("Work"), holding encrypted
 * folder B and documents doc-1 and doc-2. PluginTestHost supplies the views and view model.
 * loadTree fills a FileTreeViewAdapter with the path from root "0" down, then A's children, then a
 * row with an empty id. The test lays out the RecyclerView and clicks rows to check three things:
 * opening and trash go through the TreeListener, the encrypted folder raises a dialog, and A folds
 * and unfolds. settle() pumps the main looper while the store's background work finishes.
 */
package com.evtedor.app.foldertree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.ee.bear.service.ServiceLocator;
import com.bytedance.ee.bear.service.base.BaseService;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.LocaleService;
import com.evtedor.app.contract.skinsupport.AppSkinService;
import com.evtedor.app.database.DataBaseManager;
import com.evtedor.app.database.filemeta.model.DocumentRecord;
import com.evtedor.app.database.filemeta.model.Folder;
import com.evtedor.app.editor.PluginTestHost;
import com.evtedor.app.editor.R;
import com.evtedor.app.facade.TestServices;
import com.evtedor.app.sidebar.model.NodeStatus;
import com.evtedor.app.sidebar.model.TreeNode;
import com.tencent.mmkv.MMKV;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The editor's side tree: the path to the open document, folding, a locked folder, opening and the trash. */
@RunWith(RobolectricTestRunner.class)
public class SideTreeTest {

    /**
     * The id is the primary key and setFolderId sets the parent; encrypted 1 is given only to B,
     * the folder whose tap shows a dialog.
     */
    private static void folder(Realm realm, String id, String parent, String name, long encrypted) {
        Folder folder = realm.createObject(Folder.class, id);
        folder.setFolderId(parent);
        folder.setName(name);
        folder.setEncrypted(encrypted);
    }

    private static void doc(Realm realm, String id, String parent, String name) {
        DocumentRecord doc = realm.createObject(DocumentRecord.class, id);
        doc.setFolderId(parent);
        doc.setName(name);
    }

    @Test
    public void treeShowsThePathToTheDocumentAndItsRowsOpenFoldDocumentsAndTrash() {
        LocaleService.LocaleHolder.currentLocale = Locale.ENGLISH;
        MMKV.initialize(RuntimeEnvironment.getApplication());
        DataBaseManager.init(RuntimeEnvironment.getApplication());
        // Deleting the default Realm removes rows left by earlier tests, so the adapter ids are
        // exactly the four seeded records plus root and trash rows.
        Realm.deleteRealm(Realm.getDefaultConfiguration());
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(r -> {
                // Parent "0" is never created as a folder, yet it is the first adapter row as the
                // root of the path.
                folder(r, "A", "0", "Work", 0L);
                folder(r, "B", "A", "Locked", 1L);
                doc(r, "doc-1", "A", "Plan");
                doc(r, "doc-2", "A", "Other");
            });
        }
        List<BaseService> services = List.of(TestServices.plain(AccountService.class, ReportService.class),
                TestServices.plain(InfoProvideService.class, AppSkinService.class));
        // ServiceLocator gets a supplier returning the two plain service bundles; all other
        // services stay unset.
        ServiceLocator.init(RuntimeEnvironment.getApplication(), () -> services);
        PluginTestHost host = Robolectric.buildActivity(PluginTestHost.class).setup().get();
        List<String> opened = new ArrayList<>();
        RecyclerView list = host.findViewById(R.id.rv_tree_list);
        // The listener turns callbacks into strings: onNodeMoved records the node id, and
        // onTreeChanged records "trash".
        TreeViewHelper tree = new TreeViewHelper(host, host.viewModel, list,
                (LinearLayout) host.findViewById(R.id.ly_side_layout_content), "Untitled", new TreeListener() {
                    @Override
                    public void onNodeMoved(@NotNull String id, @NotNull String openName) {
                        opened.add(id);
                    }

                    @Override
                    public void onTreeChanged() {
                        opened.add("trash");
                    }
                });

        List<Object> loaded = new ArrayList<>();
        // Both onSuccess and onError add to loaded, so a failure also ends the wait and then fails
        // the List.of(true) check.
        tree.loadTree(false).subscribe(loaded::add, loaded::add);
        FileTreeViewAdapter adapter = (FileTreeViewAdapter) list.getAdapter();
        settle(() -> !loaded.isEmpty());
        assertEquals(List.of(true), loaded);
        // Rows run root, A, then A's children (B, doc-1, doc-2), and end with the empty-id row
        // that clicking later shows to be the trash entry.
        assertEquals(List.of("0", "A", "B", "doc-1", "doc-2", ""), ids(adapter.getData()));
        assertEquals(NodeStatus.Selected, adapter.getData().get(3).getStatus());

        // The list needs a measured size and layout before view holders exist for adapter
        // positions.
        list.measure(0, 0);
        list.layout(0, 0, 600, 2000);
        // Position 4 is doc-2, reported through onNodeMoved; position 5 is the empty-id row,
        // reported through onTreeChanged.
        click(list, 4);
        click(list, 5);
        assertEquals(List.of("doc-2", "trash"), opened);
        // Position 2 is encrypted folder B; tapping it shows a dialog and adds nothing to opened.
        click(list, 2);
        assertNotNull(ShadowDialog.getLatestDialog());
        // Tapping A folds it, leaving only root, A and the trash row after the looper runs.
        click(list, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("0", "A", ""), ids(adapter.getData()));
        // Tapping A again unfolds it; the children come back asynchronously, so the wait lasts
        // until more than three rows exist.
        click(list, 1);
        settle(() -> adapter.getData().size() > 3);
        assertEquals(List.of("0", "A", "B", "doc-1", "doc-2", ""), ids(adapter.getData()));
    }

    /** Lets the store's thread and the main looper run until done holds (or 5 s pass). */
    private static void settle(java.util.function.BooleanSupplier done) {
        // The wait is capped at 500 passes of 10 ms, about 5 s; on timeout it returns quietly and
        // the caller's assertion fails instead.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last idle runs any callbacks posted just as the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> ids(List<TreeNode> nodes) {
        return nodes.stream().map(TreeNode::getId).collect(Collectors.toList());
    }

    private static void click(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 600, 2000);
        // findViewHolderForAdapterPosition is null for a position not laid out, hence the fresh
        // measure and layout 2000 pixels tall.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}
