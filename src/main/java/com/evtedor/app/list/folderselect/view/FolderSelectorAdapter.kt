/*
 * Reuses FolderListAdapter's rows for the selector and hides each row's more-options button, since
 * the selection dialog has no per-item menu.
 */
package com.evtedor.app.list.folderselect.view

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.evtedor.app.contract.InfoProvideService
import com.evtedor.app.list.ListResources
import com.evtedor.app.list.folderlist.FolderListAdapter

class FolderSelectorAdapter(dateFormatPattern: String, private val infoProvideService: InfoProvideService) :
    FolderListAdapter(dateFormatPattern, infoProvideService) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder = super.onCreateViewHolder(parent, viewType)
        // 选择弹框不支持更多选项功能
        val mIvMore = viewHolder.itemView.requireViewById<ImageView>(ListResources.id.mIvMore)
        mIvMore.visibility = View.GONE
        return viewHolder
    }
}
