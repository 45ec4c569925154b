/*
 * Holds one sidebar tree row's data; itemType returns nodeType's value, so the adapter picks the
 * provider matching the row's type.
 */
package com.evtedor.app.sidebar.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.evtedor.app.contract.docmeta.MetaFieldDefine

class TreeNode(
    val id: String, //节点id
    val name: String, //节点名称
    @MetaFieldDefine.DocCreateType
    val docCreateType: Int, //节点创建类型
    var parentId: String, //父节点id
    var level: Int, //节点层级
    status: NodeStatus,
    var nodeType: NodeType,
    var expanded: Boolean //文件夹是否展开
) : MultiItemEntity {

    var status //节点状态：折叠、展开或选中
            = status
        set(value) {
        field = value
    }

    /**
     * Computed on each read, so reassigning nodeType changes the type.
     */
    override val itemType: Int
        get() = nodeType.value

    companion object
}
