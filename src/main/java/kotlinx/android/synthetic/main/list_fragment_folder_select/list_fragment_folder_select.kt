// View accessors for layout list_fragment_folder_select, in place of the retired kotlinx.android.synthetic plugin.
// Like the plugin's, a Fragment's accessor reads the fragment's view and gives null before the view exists.
package kotlinx.android.synthetic.main.list_fragment_folder_select

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.evtedor.app.basewidgets.CommonTitleBar
import com.evtedor.app.facade.empty.EmptyView
import com.evtedor.app.list.R

/**
 * Every access repeats findViewById on the fragment's view, so reading an accessor in a loop
 * searches the tree each time.
 */
@Suppress("UNCHECKED_CAST")
private fun <T : View> Fragment.viewOf(id: Int): T = view?.findViewById<View>(id) as T

val Fragment.mCommonTitleBar: CommonTitleBar get() = viewOf(R.id.mCommonTitleBar)
/**
 * The names mRvList and mEmptyView also exist for Fragment in the list_fragment_folder_list
 * package, so a file importing both packages' members would see a name clash.
 */
val Fragment.mRvList: RecyclerView get() = viewOf(R.id.mRvList)
val Fragment.mEmptyView: EmptyView get() = viewOf(R.id.mEmptyView)
val Fragment.mBtnCancel: TextView get() = viewOf(R.id.mBtnCancel)
val Fragment.mBtnPutItHere: TextView get() = viewOf(R.id.mBtnPutItHere)
