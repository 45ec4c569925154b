/*
 * Drives EmptyView's three states directly and then through EmptyStateMediator, which switches
 * between the empty view and a list view from an item count. Views are set as a real activity's
 * content so visibility is checked on attached views. Through the mediator, a count of zero shows
 * the no-content layout and hides the list, a positive count does the reverse, and showEmpty
 * brings the empty view back whatever the count.
 */
package com.evtedor.app.facade.empty;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.evtedor.app.facade.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmptyViewTest {

    @Test
    public void showsLoadingThenTheNoContentHintThenHides() {
        // setup() takes the activity to resumed, so views set as content are attached as they
        // would be on screen.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EmptyView empty = new EmptyView(activity);
        activity.setContentView(empty);

        // Loading and no-data are separate children, and only one is visible at a time.
        empty.showLoading();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.mLlLoading).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.mLlNoData).getVisibility());

        empty.showNoContent();
        assertEquals(View.GONE, empty.findViewById(R.id.mLlLoading).getVisibility());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.mLlNoData).getVisibility());
        // The hint comes from resources and is checked as it reads in the default locale.
        assertEquals("No documents yet", ((TextView) empty.findViewById(R.id.mTvTipText)).getText().toString());

        empty.hide();
        // hide() leaves the view INVISIBLE rather than GONE, so it keeps its place in the layout.
        assertEquals(View.INVISIBLE, empty.getVisibility());
    }

    @Test
    public void theMediatorShowsTheEmptyViewForNoItemsAndTheListOtherwise() {
        androidx.appcompat.app.AppCompatActivity activity =
                Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        android.widget.LinearLayout root = new android.widget.LinearLayout(activity);
        EmptyView empty = new EmptyView(activity);
        View list = new View(activity);
        root.addView(empty);
        root.addView(list);
        activity.setContentView(root);
        // The activity fills the mediator's first two parameters; the returned source is what
        // callers update.
        EmptyStateSource source = new EmptyStateMediator(activity, activity, empty, list).getEmptyStateSource();

        source.updateCount(0);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.mLlNoData).getVisibility());
        // The list is made INVISIBLE, not GONE, while the empty view shows.
        assertEquals(View.INVISIBLE, list.getVisibility());

        source.updateCount(3);
        assertEquals(View.INVISIBLE, empty.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        // The source keeps the last count as its value, here 3.
        assertEquals(3, source.getValue().count());

        source.showEmpty();
        // showEmpty shows the empty view even after a count of 3.
        assertEquals(View.VISIBLE, empty.getVisibility());
    }
}
