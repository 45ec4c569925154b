/*
 * Binds a file row: shows the node's name or the placeholder given at construction, indents it by
 * level up to a cap, and marks the selected node with a background colour.
 */
package com.evtedor.app.sidebar.delegate

import android.graphics.Color
import android.text.TextUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evtedor.app.editor.R
import com.evtedor.app.sidebar.model.NodeStatus
import com.evtedor.app.sidebar.model.NodeType
import com.evtedor.app.sidebar.model.TreeNode
import kotlin.math.min

class FileItemProvider(private val titlePlaceholder: String) : TreeItemProvider {

    companion object {
        fun getLayoutId(): Int {
            return R.layout.editor_tree_view_file_item
        }
    }

    fun getItemViewType(): Int {
        return NodeType.File.value
    }

    override fun bindView(holder: BaseViewHolder, item: TreeNode) {
        // A null or empty name falls back to titlePlaceholder.
        holder.setText(R.id.node_name, if (TextUtils.isEmpty(item.name)) {
            titlePlaceholder
        } else {
            item.name
        })
        // Indent is (level + 1) steps, capped at fileMaxPadding so deep files stop moving right;
        // level 0 gets one step.
        holder.itemView.setPadding(min(
            TreeItemProvider.Dimens.indentStep + item.level * TreeItemProvider.Dimens.indentStep,
            TreeItemProvider.Dimens.fileMaxPadding), holder.itemView.paddingTop,
            holder.itemView.paddingRight, holder.itemView.paddingBottom)

        // The transparent branch clears the selected background a recycled view may still carry
        // from an earlier binding.
        if (item.status == NodeStatus.Selected) {
            holder.itemView.setBackgroundResource(R.color.editor_bg_tree_node_selected)
        } else {
            holder.itemView.setBackgroundColor(Color.TRANSPARENT)
        }
    }

}
