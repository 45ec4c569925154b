/*
 * Binds a root row of the sidebar tree, reporting NodeType.Root as its view type.
 */
package com.evtedor.app.sidebar.delegate

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evtedor.app.editor.R
import com.evtedor.app.sidebar.model.NodeType
import com.evtedor.app.sidebar.model.TreeNode

class RootItemProvider : TreeItemProvider {

    companion object {
        fun getLayoutId(): Int {
            return R.layout.editor_tree_view_root_item
        }
    }

    fun getItemViewType(): Int {
        return NodeType.Root.value
    }

    /**
     * Nothing is bound; the row shows its layout as inflated, with no name or indentation.
     */
    override fun bindView(holder: BaseViewHolder, item: TreeNode) {
    }

}
