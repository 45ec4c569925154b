/*
 * Pairs a tree node with an integer position; neither value is checked.
 */
package com.evtedor.app.foldertree

import com.evtedor.app.sidebar.model.TreeNode

class TreeNodeEntry(val treeNode: TreeNode, val position: Int)
