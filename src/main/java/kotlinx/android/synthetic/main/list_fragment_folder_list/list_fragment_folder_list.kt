// View accessors for layout list_fragment_folder_list, in place of the retired kotlinx.android.synthetic plugin.
// Like the plugin's, a Fragment's accessor reads the fragment's view and gives null before the view exists.
package kotlinx.android.synthetic.main.list_fragment_folder_list

import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.Space
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.evtedor.app.facade.empty.EmptyView
import com.evtedor.app.list.R

/**
 * Looks the id up in the fragment's view on every call, with no caching. The unchecked cast lets a
 * null, from either an absent view or an id not in it, pass as T.
 */
@Suppress("UNCHECKED_CAST")
private fun <T : View> Fragment.viewOf(id: Int): T = view?.findViewById<View>(id) as T

/**
 * Although declared non-null, this can yield null, which fails only where a member is first used;
 * a view of another type fails with ClassCastException at this getter.
 */
val Fragment.mRLDragContainer: RelativeLayout get() = viewOf(R.id.mRLDragContainer)
val Fragment.mSpaceTop: Space get() = viewOf(R.id.mSpaceTop)
val Fragment.mDivider: View get() = viewOf(R.id.mDivider)
val Fragment.mSwipeRefreshLayout: SwipeRefreshLayout get() = viewOf(R.id.mSwipeRefreshLayout)
val Fragment.mRvContainer: FrameLayout get() = viewOf(R.id.mRvContainer)
val Fragment.mRvList: RecyclerView get() = viewOf(R.id.mRvList)
val Fragment.mEmptyView: EmptyView get() = viewOf(R.id.mEmptyView)
