/*
 * Title-bar image action that opens the list sort/setting menu as a drop-down anchored to the
 * tapped view. It does nothing while checkboxes are shown, when the adapter is null, or when the
 * fragment has no context.
 */
package com.evtedor.app.list.folderlist

import android.view.View
import com.evtedor.app.basewidgets.CommonTitleBar
import com.evtedor.app.list.popup.ListSettingMenu

class MoreMenuClickListener(private val fragment: FolderListFragment, dimenRes: Int, text: String) : CommonTitleBar.TitleBarActionGroup.ImageAction(dimenRes, text) {
    override fun performAction(view: View?) {
        val context = fragment.context ?: return

        if (this.fragment.adapter?.isShowCheckbox == false) {

            ListSettingMenu.Builder(context)
                .setService(fragment.serviceContext())
                .setSortType(fragment.from)
                .build()
                .showAsDropDown(view)
        }
    }

}
