/*
 * Opens FolderSelectorActivity with an intent to move one document, starting at the root. The test
 * walks down one folder level at a time, waiting each time for the newer FolderSelectFragment page
 * to appear, and presses the put-it-here button on the deepest level. It then checks that the
 * activity finishes and that the stored folder id of the document has changed. shownPage and
 * shownList look everything up again on each call, because opening a level replaces which page is
 * current.
 */
package com.evtedor.app.list.folderselect.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evtedor.app.list.ListTestApp;
import com.evtedor.app.list.R;
import com.evtedor.common_app_lib.serviceimpl.docmeta.DocMetaServiceTest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** "Move to…": the picker lists the folders level by level and moves the item into the chosen one. */
@RunWith(RobolectricTestRunner.class)
public class FolderSelectorActivityTest {
    private ListTestApp app;
    private ActivityController<FolderSelectorActivity> controller;

    @After
    public void stop() {
        controller.pause().stop().destroy();
        app.server.stop();
    }

    /**
     * Returns the last FolderSelectFragment in manager order, which is the most recently opened
     * level, or null if none exist.
     */
    private Fragment shownPage() {
        Fragment shown = null;
        for (Fragment page : controller.get().getSupportFragmentManager().getFragments()) {
            if (page instanceof FolderSelectFragment) {
                shown = page;
            }
        }
        return shown;
    }

    private RecyclerView shownList() {
        return shownPage().requireView().findViewById(R.id.mRvList);
    }

    /**
     * Waits until both the adapter and the laid-out children match count. A count of 0 confirms an
     * empty level is fully shown.
     */
    private List<String> rows(int count) {
        ListTestApp.waitFor(() -> shownList().getAdapter() != null && shownList().getAdapter().getItemCount() == count
                && shownList().getChildCount() == count);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < shownList().getChildCount(); i++) {
            names.add(((TextView) shownList().getChildAt(i).findViewById(R.id.mTvName)).getText().toString());
        }
        return names;
    }

    /** Taps a folder and waits for its level's page. */
    private void open(int row) {
        Fragment before = shownPage();
        shownList().getChildAt(row).performClick();
        // Waits for a different page with a created view, because reading the old page's list
        // would return the previous level.
        ListTestApp.waitFor(() -> shownPage() != before && shownPage().getView() != null);
    }

    @Test
    public void movesTheItemIntoTheFolderChosenLevelByLevel() throws Exception {
        app = new ListTestApp();
        String plans = app.create("folder", "Plans", "0");
        String q1 = app.create("folder", "Q1", plans);
        String alpha = app.create("document", "Alpha", "0");
        HashMap<String, String> moved = new HashMap<>();
        moved.put(alpha, "document");

        // The intent carries the items to move and starts at folder "0"; the last two arguments
        // are an empty string and false.
        controller = Robolectric.buildActivity(FolderSelectorActivity.class,
                FolderSelectorIntentKt.createIntent(RuntimeEnvironment.getApplication(), moved, "0", "", false)).setup();
        // Alpha is a document, so the root level lists only the Plans folder.
        assertEquals(List.of("Plans"), rows(1));
        open(0);
        assertEquals(List.of("Q1"), rows(1));
        open(0);
        // Q1 has no subfolders, so its level shows zero rows.
        rows(0);

        shownPage().requireView().findViewById(R.id.mBtnPutItHere).performClick();
        ListTestApp.waitFor(() -> controller.get().isFinishing());
        // Idling the main looper once more lets work queued before finish complete before the
        // stored folder id is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
        // The document ends up in Q1, the folder whose level was open when the button was pressed.
        assertEquals(q1, DocMetaServiceTest.await(app.docMeta.getDocMetaItem(alpha)).getFolderId());
    }
}
