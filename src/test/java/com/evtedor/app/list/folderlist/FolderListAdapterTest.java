/*
 * Robolectric tests that run FolderListAdapter inside a real RecyclerView. show builds the adapter
 * with a stub info service and attaches a listener that writes each tap as a short string. It then
 * feeds in one folder and one document, waits for the asynchronous update to land, and lays the
 * list out at 480 by 800 so that rows exist as child views. The first test checks list and grid
 * holders and where taps are routed. The second removes a row between the off-thread comparison
 * and the delivery of its result, and checks which rows survive.
 */
package com.evtedor.app.list.folderlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.ee.bear.thread.ExecutorProvider;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.list.bean.BaseListItemBean;
import com.evtedor.app.facade.TestServices;
import com.evtedor.app.list.ListTestApp;
import com.evtedor.app.list.R;
import com.evtedor.app.list.beans.DocumentBean;
import com.evtedor.app.list.beans.FolderBean;
import com.evtedor.app.list.folderlist.holder.FolderItemHolder;
import com.evtedor.app.list.folderlist.holder.GridItemViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FolderListAdapterTest {

    /**
     * Sets the id and name on any list bean and returns that same object, so a bean can be built
     * inline while a list is filled.
     */
    private static <T extends BaseListItemBean> T item(T bean, String id, String name) {
        bean.setId(id);
        bean.setName(name);
        return bean;
    }

    /** A list of the two items laid out in list or grid rows; taps are written to events. */
    private static RecyclerView show(boolean grid, List<String> events) {
        FolderListAdapter adapter = new FolderListAdapter("yyyy-MM-dd",
                (InfoProvideService) TestServices.plain(InfoProvideService.class));
        adapter.setGridMode(grid);
        // The listener records only what a test asserts: opens, checks and more-button taps are
        // written to events, while a long click records nothing.
        adapter.setItemListener(new FolderListAdapter.ItemActionListener() {
            @Override
            public void onMoreClick(View clickView, int index, BaseListItemBean bean) {
                events.add("more " + bean.getName());
            }

            @Override
            public void onItemCheck(int index, BaseListItemBean bean) {
                events.add("check " + bean.getName());
            }

            @Override
            public void onItemClick(int index, BaseListItemBean bean) {
                events.add("open " + bean.getName());
            }

            @Override
            public boolean onItemLongClick(View clickView, int index, BaseListItemBean bean) {
                return false;
            }
        });
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        list.setAdapter(adapter);
        List<BaseListItemBean> items = new ArrayList<>();
        items.add(item(new FolderBean(), "f1", "Plans"));
        items.add(item(new DocumentBean(), "d1", "Notes"));
        adapter.updateData(items);
        // updateData hands its result over later, so the count is polled first; measuring before
        // both beans arrive would lay out fewer rows.
        ListTestApp.waitFor(() -> adapter.getItemCount() == 2);
        // A RecyclerView creates child views only after an exact measure and layout, so
        // getChildCount would be zero without these two calls.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    @Test
    public void showsRowsOrCardsAndReportsTapsOnAnItemAndItsMoreButton() {
        List<String> events = new ArrayList<>();
        RecyclerView rows = show(false, events);
        assertEquals(2, rows.getChildCount());
        assertTrue(rows.getChildViewHolder(rows.getChildAt(0)) instanceof FolderItemHolder);
        assertEquals("Plans", ((TextView) rows.getChildAt(0).findViewById(R.id.mTvName)).getText().toString());
        // A tap on the document row's own view reports "open Notes", and a tap on the folder's
        // more icon reports "more Plans"; the expected list fixes both the order and the absence
        // of any check event.
        rows.getChildAt(1).performClick();
        rows.getChildAt(0).findViewById(R.id.mIvMore).performClick();
        assertEquals(List.of("open Notes", "more Plans"), events);

        // events is shared with the first list, but the grid part taps nothing, so the list is not
        // read again.
        RecyclerView cards = show(true, events);
        // Grid mode alone makes the second row a GridItemViewHolder, even though the layout
        // manager is still linear.
        assertTrue(cards.getChildViewHolder(cards.getChildAt(1)) instanceof GridItemViewHolder);
        assertEquals("Notes", ((TextView) cards.getChildAt(1).findViewById(R.id.mTvName)).getText().toString());
    }

    @Test
    public void aRowRemovedWhileANewListIsComparedStillEndsWithTheNewRows() throws Exception {
        RecyclerView list = show(false, new ArrayList<>());
        // With no item animator, the pending removal and insertions take effect on the next
        // layout, so the child views match the adapter's contents.
        list.setItemAnimator(null);
        FolderListAdapter adapter = (FolderListAdapter) list.getAdapter();
        // fresh reuses the two bean objects already shown and adds a third, so the comparison sees
        // two unchanged items followed by one insertion.
        List<BaseListItemBean> fresh = new ArrayList<>(List.of(adapter.getItem(0), adapter.getItem(1),
                item(new DocumentBean(), "d2", "Ideas")));
        adapter.updateData(fresh);
        // the comparison has run on its single thread, its result not yet handed to the list
        ExecutorProvider.getDefaultExecutor().submit(() -> { }).get();
        // The removal lands after the comparison was computed against the old two-item list, but
        // before its result is posted to the list.
        adapter.removeItemAt(0);
        // The count expected is 3 because fresh still contains "Plans", so the new list decides
        // the final rows, not the removal.
        ListTestApp.waitFor(() -> adapter.getItemCount() == 3);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.mTvName)).getText().toString());
        }
        assertEquals(List.of("Plans", "Notes", "Ideas"), names);
    }
}
