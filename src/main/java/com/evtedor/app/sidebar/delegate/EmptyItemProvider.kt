/*
 * Binds an empty-type row in the sidebar tree, reporting NodeType.Empty as its view type and
 * indenting the row according to the node's level.
 */
package com.evtedor.app.sidebar.delegate

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evtedor.app.editor.R
import com.evtedor.app.sidebar.model.NodeType
import com.evtedor.app.sidebar.model.TreeNode

class EmptyItemProvider : TreeItemProvider {

    companion object {
        fun getLayoutId(): Int {
            return R.layout.editor_tree_view_empty_item
        }
    }

    fun getItemViewType(): Int {
        return NodeType.Empty.value
    }

    override fun bindView(holder: BaseViewHolder, item: TreeNode) {
        // Left padding is one indentStep per level plus one, with no cap: level 2 gives 3 steps;
        // top, right and bottom padding are kept.
        holder.itemView.setPadding(
            TreeItemProvider.Dimens.indentStep + item.level * TreeItemProvider.Dimens.indentStep,
            holder.itemView.paddingTop,
            holder.itemView.paddingRight,
            holder.itemView.paddingBottom)
    }

}
