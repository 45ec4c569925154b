/*
 * Binds a folder row: shows its name or the constructor placeholder, indents it by level up to
 * folderMaxPadding, and picks the fold or unfold icon from the node's status.
 */
package com.evtedor.app.sidebar.delegate

import android.text.TextUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evtedor.app.editor.R
import com.evtedor.app.sidebar.model.NodeStatus
import com.evtedor.app.sidebar.model.NodeType
import com.evtedor.app.sidebar.model.TreeNode
import kotlin.math.min

class FolderItemProvider(private val titlePlaceholder: String) : TreeItemProvider {

    companion object {
        fun getLayoutId(): Int {
            return R.layout.editor_tree_view_folder_item
        }
    }

    fun getItemViewType(): Int {
        return NodeType.Folder.value
    }

    override fun bindView(holder: BaseViewHolder, item: TreeNode) {
        holder.setText(R.id.node_name, if (TextUtils.isEmpty(item.name)) {
            titlePlaceholder
        } else {
            item.name
        })
        // Folders use level steps rather than level + 1, so a folder sits one step left of a file
        // at the same level; level 1 gets one step.
        holder.itemView.setPadding(min(
            TreeItemProvider.Dimens.indentStep + (item.level - 1) * TreeItemProvider.Dimens.indentStep,
            TreeItemProvider.Dimens.folderMaxPadding), holder.itemView.paddingTop, holder
            .itemView.paddingRight, holder.itemView.paddingBottom)
        // For Selected no icon is set, so whatever image the view last held stays.
        if (item.status == NodeStatus.Unfold) {
            holder.setImageResource(R.id.iv_fold_status_icon, R.drawable.editor_ic_tree_node_unfold)
        } else if (item.status == NodeStatus.Fold) {
            holder.setImageResource(R.id.iv_fold_status_icon, R.drawable.editor_ic_tree_node_fold)
        }
    }

}
