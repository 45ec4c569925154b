/*
 * Builds a flat, depth-ordered list of sidebar tree nodes from the document and folder metadata
 * stored in Realm. observeTreeForDoc first resolves the chain of folder ids from the root "0" down
 * to a document's folder. It then loads each folder's children and splices them directly after
 * their parent, unfolding the parents along the path and selecting the document. observeChildNodes
 * instead loads one node's children, and recurses into folders that setFolderUnfolded has recorded
 * in folderStates. In the flat list, each node's children follow it, and each node's level gives
 * its depth, which findChildRange relies on.
 */
package com.evtedor.app.foldertree

import android.text.TextUtils
import com.bytedance.ee.bear.thread.SchedulerProvider
import com.evtedor.app.contract.docmeta.MetaFieldDefine
import com.evtedor.app.contract.docmeta.param.SortInfo
import com.evtedor.app.database.DataBaseManager
import com.evtedor.app.database.filemeta.model.DocumentRecord
import com.evtedor.app.database.filemeta.model.Folder
import com.evtedor.app.facade.metadata.MetaDataHelper
import com.evtedor.app.sidebar.model.NodeStatus
import com.evtedor.app.sidebar.model.NodeType
import com.evtedor.app.sidebar.model.TreeNode
import com.evtedor.app.util.AppLogger
import io.reactivex.Single
import io.reactivex.functions.Function
import io.realm.Realm

/**
 * 文件夹树管理器
 */
class FolderTree {

    private constructor() : this("")

    constructor(namePlaceHolder: String) {
        this.defaultName = namePlaceHolder
        this.folderStates = mutableMapOf()
    }

    /**
     * 展开指定文档所在树，获取路径树
     */
    fun observeTreeForDoc(currentDocId: String): Single<TreePathInfo> {
        // Sort settings are read once, before the path query, and reused for every folder loaded
        // along the path.
        val sortInfo = buildSortInfo()
        return getPathNodeArray(currentDocId)
            .observeOn(SchedulerProvider.ui())
            .flatMap {
                DataBaseManager.runOnDefaultRealm(object : DataBaseManager.RealmTask<TreePathInfo> {
                    override fun call(realm: Realm): TreePathInfo {
                        val allPathNode = ArrayList<TreeNode>()
                        var level = 1
                        for (nodeId in it) {
                            // Only the root id gets an extra level-0 node, added before its
                            // children so that insertChildren can find it as their parent.
                            if ("0" == nodeId) {
                                val rootNode = TreeNode(
                                    nodeId,
                                    "",
                                    MetaFieldDefine.DocCreateType.getUnknownValue(),
                                    "",
                                    0,
                                    NodeStatus.Fold,
                                    NodeType.Root,
                                    false
                                )
                                allPathNode.add(rootNode)
                            }
                            val nodeArray: ArrayList<TreeNode> =
                                loadChildNodes(realm, nodeId, sortInfo, level, currentDocId)
                            // The parent is already in the list, because it was loaded as a child
                            // of the previous path folder, so the children land right after it and
                            // it becomes Unfold.
                            insertChildren(allPathNode, nodeId, nodeArray)
                            level++
                        }

                        //添加回收站节点
                        val trashNode = TreeNode(
                            "",
                            "Trash",
                            MetaFieldDefine.DocCreateType.getUnknownValue(),
                            "",
                            0,
                            NodeStatus.Fold,
                            NodeType.Trash,
                            false
                        )
                        // The Trash node, with an empty id, is appended after the whole expanded
                        // path.
                        allPathNode.add(trashNode)

                        return TreePathInfo(allPathNode, it)
                    }
                }).map { result -> result.value }
            }
    }

    private fun buildSortInfo(): SortInfo {
        val sortField = MetaDataHelper.getSortField()
        // "name" maps to 3 and is the only ascending case; "customSort" maps to 1, and any other
        // value maps to 2, both descending.
        val sortType = when (sortField) {
            "name" -> 3
            "customSort" -> 1
            else -> 2
        }
        val isAsc = sortType == 3
        return SortInfo(sortType, isAsc, defaultName)
    }

    /**
     * 以下节点合并到allNode 目录树中
     */
    private fun insertChildren(allNode: MutableList<TreeNode>, nodeId: String, childNodes: List<TreeNode>) {
        val position = findChildInsertPosition(allNode, nodeId)
        // Position 0 means the list was empty, so the children go to the front with no parent to
        // unfold; -1 means the parent is absent, and the children are dropped after logging.
        if (position > 0) {
            allNode.addAll(position, childNodes)
            val parentNode = allNode[position - 1]
            parentNode.status = NodeStatus.Unfold
        } else if (position == 0) {
            allNode.addAll(position, childNodes)
        } else {
            AppLogger.logError("", "insertChildren position invalid pos: $position")
        }
    }

    // 空列表时插入位置为0，未找到父节点时为-1
    private fun findChildInsertPosition(allNode: MutableList<TreeNode>, nodeId: String): Int {
        var position = 0
        if (allNode.size > 0) {
            position = -1
            for (i in 0 until allNode.size) {
                val tempNode = allNode[i]
                if (tempNode.id == nodeId) {
                    // The insertion index is just after the first node with this id.
                    position = i + 1
                    break
                }
            }
        }
        return position
    }

    /**
     * 展开子节点(查找某个文件夹的子节点)，依次获取子节点数据
     */
    private fun loadChildNodes(realm: Realm, folderId: String, sortInfo: SortInfo, level: Int, currentDocId: String?): ArrayList<TreeNode> {
        val docMeta = MetaDataHelper.queryDocMetas(realm, folderId, sortInfo, null)
        val childNode = ArrayList<TreeNode>()
        for (docMetaInfo in docMeta) {
            val nodeType =
                if ("document" == docMetaInfo.metaType) {
                    NodeType.File
                } else {
                    NodeType.Folder
                }

            // Only the node whose id equals currentDocId is Selected; loadNodeDataFromTree passes
            // an empty id here.
            val nodeStatus = if (currentDocId == docMetaInfo.id) {
                NodeStatus.Selected
            } else {
                NodeStatus.Fold
            }

            val nodeName = docMetaInfo.name ?: defaultName
            val treeNode = TreeNode(
                docMetaInfo.id,
                nodeName,
                docMetaInfo.folderType,
                folderId,
                level,
                nodeStatus,
                nodeType,
                docMetaInfo.isEncrypted
            )
            childNode.add(treeNode)
        }
        return childNode
    }

    /**
     * 加载节点的子节点并合并到allNode中，已展开的子文件夹继续递归加载
     */
    private fun loadNodeDataFromTree(realm: Realm, node: TreeNode, allNode: ArrayList<TreeNode>, sortInfo: SortInfo) {
        // On the first call the list is empty, so the children go to index 0 without the node
        // itself. Deeper calls find their folder in the list and insert right after it, which
        // keeps the list in depth-first order.
        val loadNodes = loadChildNodes(realm, node.id, sortInfo, node.level + 1, "")
        insertChildren(allNode, node.id, loadNodes)
        for (nodeItem in loadNodes) {
            // Only child folders remembered as Unfold in folderStates are expanded further.
            if (nodeItem.nodeType == NodeType.Folder && folderStates[nodeItem.id] == NodeStatus.Unfold) {
                loadNodeDataFromTree(realm, nodeItem, allNode, sortInfo)
            }
        }
    }

    fun findChildRange(
        treeArray: List<TreeNode>,
        parentFolderNode: TreeNode,
        parentIndex: Int
    ): Pair<Int, Int>? {
        val startIndex = parentIndex + 1
        var endIndex = startIndex

        // 找到第一个层级不大于父节点的节点作为终点
        while (endIndex < treeArray.size) {
            // The scan stops at the first node that is not deeper than the parent, and the
            // returned end is inclusive. For a parent at index 2 with level 1, followed by levels
            // 2, 2, 3, 1, the result is (3, 5).
            if (treeArray[endIndex].level > parentFolderNode.level) {
                endIndex++
            } else {
                break
            }
        }

        // The result is null when the next node is not deeper than the parent, or when the parent
        // is the last node, meaning it has no children in the list.
        return if (startIndex < treeArray.size && treeArray[startIndex].level > parentFolderNode.level) {
            Pair(startIndex, endIndex - 1)
        } else {
            null
        }
    }

    // 通过ID查找节点和索引
    fun findNodeById(treeArray: List<TreeNode>, id: String): TreeNodeEntry? {
        // This is a linear scan, so the first match wins if ids repeat.
        for (i in treeArray.indices) {
            if (treeArray[i].id == id) {
                return TreeNodeEntry(treeArray[i], i)
            }
        }
        return null
    }

    /**
     * 清除文件夹的展开/折叠状态
     */
    fun clearFolderState(folderId: String) {
        folderStates.remove(folderId)
    }

    /**
     * 设置文件夹为展开状态
     */
    /** The node's children (and the open folders below them), loaded off the caller's thread. */
    fun observeChildNodes(node: TreeNode): Single<Any> {
        // The loader's list is unwrapped from the database result and typed as Any.
        return DataBaseManager.runOnDefaultRealm(ChildNodesLoader(this, node)).map(ArrayListMapper)
    }

    fun setFolderUnfolded(folderId: String) {
        // This state decides which folders loadNodeDataFromTree expands recursively.
        folderStates[folderId] = NodeStatus.Unfold
    }

    /**
     * Maps folder ids to statuses; only Unfold entries are compared anywhere.
     */
    private val folderStates: MutableMap<String, NodeStatus>
    private val defaultName: String

    /**
     * 加载某节点下的子节点(含已展开的子文件夹)
     */
    internal class ChildNodesLoader(
        private val tree: FolderTree,
        private val node: TreeNode
    ) : DataBaseManager.RealmTask<ArrayList<TreeNode>> {

        override fun call(realm: Realm): ArrayList<TreeNode> {
            val result = ArrayList<TreeNode>()
            // Sort settings are read again on each load, so a changed sort field applies to the
            // next expansion.
            val sortInfo = tree.buildSortInfo()
            tree.loadNodeDataFromTree(realm, node, result, sortInfo)
            return result
        }
    }

    /**
     * 通过文档id获取文档所在文件夹路径数组(relmObject查询--id)
     */
    private fun getPathNodeArray(docId: String): Single<MutableList<String>> {
        return DataBaseManager.runOnDefaultRealm(object : DataBaseManager.RealmTask<MutableList<String>> {
            override fun call(realm: Realm): MutableList<String> {
                val pathNodeArray = ArrayList<String>()
                val currentDocument = realm.where(DocumentRecord::class.java).equalTo("id", docId).findFirst()
                if (currentDocument != null) {
                    var currentFolderId = currentDocument.folderId
                    //在所有节点中查询上级id，直至根节点
                    while (!TextUtils.isEmpty(currentFolderId) && "0" != currentFolderId) {
                        pathNodeArray.add(0, currentFolderId)
                        val pathFolder = realm.where(Folder::class.java).equalTo("id", currentFolderId).findFirst()
                        if (pathFolder != null) {
                            currentFolderId = pathFolder.folderId
                        } else {
                            AppLogger.logError("", "getReachPathCurrentNodeArray pathFolder is null")
                            break
                        }
                    }
                } else {
                    // A missing document still yields ["0"], so only the root's children are
                    // loaded.
                    AppLogger.logError("", "getReachPathCurrentNodeArray currentDocument is null")
                }
                //添加根节点
                pathNodeArray.add(0, "0")
                return pathNodeArray
            }
        }).map { result -> result.value }
    }

    companion object

    private object ArrayListMapper : Function<Any, Any> {
        override fun apply(t: Any): Any {
            // The cast result's value is returned; the !! throws NullPointerException if that
            // value is null.
            return (t as DataBaseManager.RealmResult<ArrayList<*>>).value!!
        }
    }
}
