/*
 * Receives the node of a clicked tree row together with its position.
 */
package com.evtedor.app.foldertree

import com.evtedor.app.sidebar.model.TreeNode

interface OnNodeClickListener {
    fun onNodeClick(item: TreeNode, position: Int)
}
