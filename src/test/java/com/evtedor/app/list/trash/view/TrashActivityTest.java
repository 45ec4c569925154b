/*
 * Runs TrashActivity under Robolectric against ListTestApp's server. Two of three documents are
 * binned, and the list is read row by row. One item is restored through its row menu and a dialog,
 * and the rest are emptied through the "Empty trash" text and a confirm dialog. The helpers work
 * together on this path: list() finds the RecyclerView inside TrashFragment, rows() waits until
 * the rows are laid out, click() presses a view found by its text, and settle() lets the main
 * looper run for a fixed time between steps.
 */
package com.evtedor.app.list.trash.view;

import static org.junit.Assert.assertEquals;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.docmeta.param.DeleteOrRestoreOpInfo;
import com.evtedor.app.facade.TestServices;
import com.evtedor.app.list.ListTestApp;
import com.evtedor.app.list.R;
import com.evtedor.common_app_lib.serviceimpl.docmeta.DocMetaServiceTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The trash (/list/trash/activity): trashed items, restore one from its menu, empty the rest forever. */
@RunWith(RobolectricTestRunner.class)
public class TrashActivityTest {
    private ListTestApp app;
    private ActivityController<TrashActivity> controller;

    @After
    public void stop() {
        // The activity is taken through pause, stop and destroy before the server ListTestApp
        // started is shut down.
        controller.pause().stop().destroy();
        app.server.stop();
    }

    /**
     * Searched again on every call; returns the RecyclerView of the first TrashFragment attached,
     * or null when none is.
     */
    private RecyclerView list() {
        for (Fragment page : controller.get().getSupportFragmentManager().getFragments()) {
            if (page instanceof TrashFragment) {
                return page.requireView().findViewById(R.id.mRvList);
            }
        }
        return null;
    }

    /**
     * Waits until both the adapter count and the laid-out child count equal count, so every
     * expected row is bound to a view; names come back in on-screen order.
     */
    private List<String> rows(int count) {
        ListTestApp.waitFor(() -> list().getAdapter().getItemCount() == count && list().getChildCount() == count);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list().getChildCount(); i++) {
            names.add(((TextView) list().getChildAt(i).findViewById(R.id.mTvName)).getText().toString());
        }
        return names;
    }

    /**
     * Depth-first search for the first TextView whose text equals text; when that view is not
     * clickable its parent is clicked instead, as for a label inside a clickable row. Returns
     * false when nothing matches.
     */
    private static boolean click(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            ((View) (root.isClickable() ? root : root.getParent())).performClick();
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (click(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Idles the main looper repeatedly for a fixed 300 ms and checks no condition, giving posted
     * work such as a dialog time to appear before the next click.
     */
    private static void settle() {
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    @Test
    public void restoresAnItemAndEmptiesTheRest() throws Exception {
        app = new ListTestApp(TestServices.plain(ReportService.class));
        String old = app.create("document", "Old notes", "0");
        String draft = app.create("document", "Draft", "0");
        app.create("document", "Kept", "0");
        DocMetaServiceTest.await(app.docMeta.moveDocMetaToBin(new DeleteOrRestoreOpInfo("document", old)));
        DocMetaServiceTest.await(app.docMeta.moveDocMetaToBin(new DeleteOrRestoreOpInfo("document", draft)));

        controller = Robolectric.buildActivity(TrashActivity.class).setup();
        // Only the two binned documents are listed; Kept was never moved to the bin.
        assertEquals(2, rows(2).size());

        // Restore from the item's menu takes it out of the trash.
        list().getChildAt(rows(2).indexOf("Old notes")).findViewById(R.id.mIvMore).performClick();
        settle();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Restore");
        settle();
        assertEquals(List.of("Draft"), rows(1));
        // A restored item reads a deleted value of 0 from the metadata service.
        assertEquals(0, DocMetaServiceTest.await(app.docMeta.getDocMetaItem(old)).getDeleted());

        // "Empty trash" asks, then deletes what is left forever.
        click(controller.get().getWindow().getDecorView(), "Empty trash");
        settle();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Empty");
        settle();
        rows(0);
        // Deleted forever: flag 4, out of the trash.
        ListTestApp.waitFor(() -> DocMetaServiceTest.await(app.docMeta.getDocMetaItem(draft)).getDeleted() == 4);
        assertEquals(4, DocMetaServiceTest.await(app.docMeta.getDocMetaItem(draft)).getDeleted());
    }
}
