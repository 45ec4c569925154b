// View accessors for layout list_fragment_restore_list, in place of the retired kotlinx.android.synthetic plugin.
package kotlinx.android.synthetic.main.list_fragment_restore_list

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.evtedor.app.basewidgets.CommonTitleBar
import com.evtedor.app.facade.empty.EmptyView
import com.evtedor.app.list.R

/**
 * Unlike the Fragment accessors, requireViewById throws IllegalArgumentException when the id is
 * not in the activity's view hierarchy, such as before setContentView, instead of giving null.
 */
val Activity.mCommonTitleBar: CommonTitleBar get() = requireViewById(R.id.mCommonTitleBar)
val Activity.mSwipeRefreshLayout: SwipeRefreshLayout get() = requireViewById(R.id.mSwipeRefreshLayout)
/**
 * Each property searches the hierarchy afresh on every access.
 */
val Activity.mRvRecentModifiesList: RecyclerView get() = requireViewById(R.id.mRvRecentModifiesList)
val Activity.mEmptyView: EmptyView get() = requireViewById(R.id.mEmptyView)
