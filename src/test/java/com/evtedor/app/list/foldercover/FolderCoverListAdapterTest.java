/*
 * Checks FolderCoverListAdapter in a three-column grid. A group title takes a whole row, and its
 * covers share the next row. Each cover's selected mask shows only when it is selected. A tap on a
 * cover image reports its adapter position and id to the listener.
 */
package com.evtedor.app.list.foldercover;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtedor.app.list.R;
import com.evtedor.app.list.foldercover.beans.GroupBean;
import com.evtedor.app.list.foldercover.beans.ImageBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FolderCoverListAdapterTest {

    /**
     * Each cover gets a distinct round image URL built from its id; the assertions look only at
     * layout, the mask and taps.
     */
    private static ImageBean cover(long id, boolean selected) {
        ImageBean image = new ImageBean();
        image.setId(id);
        image.setRoundImgUrl("http://127.0.0.1:9/covers/" + id + "/round.png");
        image.setSelected(selected);
        return image;
    }

    @Test
    public void showsGroupTitlesOverTheirCoversMarksTheChosenOneAndReportsATap() {
        FolderCoverListAdapter adapter = new FolderCoverListAdapter();
        List<String> taps = new ArrayList<>();
        // Each tap is recorded as "position:id" so one string shows both values.
        adapter.setListener((position, bean) -> taps.add(position + ":" + bean.getId()));
        RecyclerView sheet = new RecyclerView(RuntimeEnvironment.getApplication());
        sheet.setLayoutManager(new GridLayoutManager(RuntimeEnvironment.getApplication(), 3));
        sheet.setAdapter(adapter);
        GroupBean group = new GroupBean();
        group.setGroupName("Color");
        // The group sits at position 0, cover 1 (selected) at position 1, and cover 2 at position
        // 2.
        adapter.setItems(List.of(group, cover(1, true), cover(2, false)));
        sheet.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        sheet.layout(0, 0, 480, 800);

        assertEquals("Color", ((TextView) sheet.getChildAt(0).findViewById(R.id.mTvTitle)).getText().toString());
        // The title spans the row; the covers share the next one.
        assertEquals(480, sheet.getChildAt(0).getWidth());
        // Equal tops put both covers on the same grid row.
        assertEquals(sheet.getChildAt(1).getTop(), sheet.getChildAt(2).getTop());
        assertEquals(View.VISIBLE, sheet.getChildAt(1).findViewById(R.id.mIvSelectedMask).getVisibility());
        // An unselected cover's mask is INVISIBLE, not GONE, so it still takes up its space.
        assertEquals(View.INVISIBLE, sheet.getChildAt(2).findViewById(R.id.mIvSelectedMask).getVisibility());
        // The tap goes to the cover image view, not the row, and reports position 2 with id 2.
        sheet.getChildAt(2).findViewById(R.id.mIvCover).performClick();
        assertEquals(List.of("2:2"), taps);
    }
}
