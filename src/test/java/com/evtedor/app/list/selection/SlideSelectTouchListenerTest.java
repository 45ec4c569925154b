/*
 * Drives a RecyclerView of three document rows with synthetic touch events and checks that a
 * leftward slide over one row asks the selection controller to select that row's position. The
 * adapter is filled, and the list is measured and laid out so its rows have real bounds. A
 * SlideSelectTouchListener is then attached with a controller stub that records every select,
 * deselect and check call as a string. The final assertion compares that log against exactly one
 * select call.
 */
package com.evtedor.app.list.selection;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.list.bean.BaseListItemBean;
import com.evtedor.app.facade.TestServices;
import com.evtedor.app.list.ListTestApp;
import com.evtedor.app.list.beans.DocumentBean;
import com.evtedor.app.list.folderlist.FolderListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SlideSelectTouchListenerTest {

    /**
     * Builds a single-pointer event with the current uptime as both down time and event time, and
     * dispatches it to the list as a real touch would arrive. The event is recycled afterwards
     * because obtain hands out pooled instances.
     */
    private static void touch(RecyclerView list, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void aLeftwardSwipeOnARowSelectsIt() {
        FolderListAdapter adapter = new FolderListAdapter("yyyy-MM-dd",
                (InfoProvideService) TestServices.plain(InfoProvideService.class));
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        list.setAdapter(adapter);
        List<BaseListItemBean> items = new ArrayList<>();
        for (String name : new String[]{"One", "Two", "Three"}) {
            DocumentBean bean = new DocumentBean();
            bean.setId(name);
            bean.setName(name);
            items.add(bean);
        }
        adapter.updateData(items);
        // The test polls until all three items are counted before laying out, because a layout
        // taken earlier could hold no rows for the touches to land on.
        ListTestApp.waitFor(() -> adapter.getItemCount() == 3);
        // Exact measure specs fix the list at 480 by 800 px, so the rows are laid out and a touch
        // y coordinate maps onto a known child.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        List<String> events = new ArrayList<>();
        // The stub's isActive returns false and its attach and detach calls do nothing, so only
        // the position callbacks reach the event log.
        SlideSelectTouchListener slide = new SlideSelectTouchListener(RuntimeEnvironment.getApplication(), adapter,
                new ItemSelectionController() {
                    @Override
                    public boolean isActive() {
                        return false;
                    }

                    @Override
                    public void attachView(View recyclerView) {
                    }

                    @Override
                    public void attachView(View recyclerView, boolean hasMultiSelection) {
                    }

                    @Override
                    public void detachView(View recyclerView) {
                    }

                    @Override
                    public void selectItem(int position) {
                        events.add("select " + position);
                    }

                    @Override
                    public void deselectItem(int position) {
                        events.add("deselect " + position);
                    }

                    @Override
                    public void setItemChecked(int position, boolean selected) {
                        events.add("check " + position + " " + selected);
                    }
                });
        // The listener gets both the list and the enabled flag before any touch is sent.
        slide.setRecyclerView(list);
        slide.setSlideEnabled(true);

        // The second row (64 px high each) is swiped left past the limit.
        float y = 64 + 32;
        // Down at x 400, then moves to 380 and 300, for 100 px of leftward travel in all. The
        // assertion expects exactly one select after both moves, so the row must not be reported
        // twice as the finger keeps moving over it.
        touch(list, MotionEvent.ACTION_DOWN, 400, y);
        touch(list, MotionEvent.ACTION_MOVE, 380, y);
        touch(list, MotionEvent.ACTION_MOVE, 300, y);
        assertEquals(List.of("select 1"), events);
    }
}
