/*
 * Title-bar image action that pushes a SearchFragment for the current source with an enter
 * animation. It does nothing while checkboxes are shown or when the adapter is null, because a
 * null adapter does not compare equal to false.
 */
package com.evtedor.app.list.folderlist

import android.view.View
import com.evtedor.app.basewidgets.CommonTitleBar
import com.evtedor.app.list.R
import com.evtedor.app.list.search.SearchFragment

class SearchClickListener(private val fragment: FolderListFragment, i: Int) : CommonTitleBar.TitleBarActionGroup.ImageAction(i) {

    override fun performAction(view: View?) {
        if (this.fragment.adapter?.isShowCheckbox == false) {


            fragment.extraTransaction().setCustomAnimation(R.anim.v_fragment_enter)
                    .startFragment(SearchFragment.newInstance(fragment.from))
        }
    }
}
