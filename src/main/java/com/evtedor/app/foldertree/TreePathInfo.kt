package com.evtedor.app.foldertree

import com.evtedor.app.sidebar.model.TreeNode

/**
 * 文件树路径信息
 */
class TreePathInfo(
        /**
         * 文件夹节点
         */
        val treeNodeArray: List<TreeNode>,
        /**
         * treePath 中的文件夹id序列
         */
        val pathFolderIdList: List<String>
)
