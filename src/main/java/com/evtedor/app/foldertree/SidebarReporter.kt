/*
 * Sends sidebar analytics events. Exits, node clicks and trash-view opens are reported directly to
 * the ReportService as named events with string parameters, while outline opens go through a
 * DocumentAnalyticsReporter built on the same service. Each method builds its own fresh parameter
 * map, so calls share no state and can come in any order.
 */
package com.evtedor.app.foldertree

import com.evtedor.app.contract.ReportService
import com.evtedor.app.facade.tracking.DocumentAnalyticsReporter
import com.evtedor.app.sidebar.model.NodeStatus
import com.evtedor.app.sidebar.model.NodeType
import com.evtedor.app.sidebar.model.TreeNode

class SidebarReporter(private val analyticService: ReportService) {

    /**
     * Built over the same analyticService passed to the constructor, so both reporting paths use
     * one service instance.
     */
    private val tracker: DocumentAnalyticsReporter = DocumentAnalyticsReporter(analyticService)

    fun reportSideBarExit(clickWhere: String) {
        val params = mutableMapOf<String, String>()
        params["component"] = "editor"
        params["action"] = "exit"
        params["target_name"] = clickWhere
        // Uses the same event name as reportNodeClick, with the action fixed to exit and the
        // caller's label as the target.
        analyticService.reportEvent("client_click_m_side_bar", params)
    }

    fun reportTreeNodeClick(treeNode: TreeNode) {
        tracker.reportOutlineOpen(
                "sidebar",
                treeNode.docCreateType,
                treeNode.level - 1,
                treeNode.id
        )
    }

    fun reportTreeViewBin() {
        val params = mutableMapOf<String, String>()
        // Sent with an empty parameter map.
        analyticService.reportEvent("client_treeview_bin", params)
    }

    fun reportNodeClick(encrypted: Boolean, treeNodeStatus: NodeStatus, treeNodeType: NodeType) {
        // Files and trash report open and folders report the state the click leads to; any other
        // type, or a folder in neither state, reports unknown.
        val action = when (treeNodeType) {
            NodeType.Trash, NodeType.File -> "open"
            NodeType.Folder -> {
                // A click toggles the folder, so the action is the opposite of its current state
                when (treeNodeStatus) {
                    NodeStatus.Fold -> "unfold"
                    NodeStatus.Unfold -> "fold"
                    else -> "unknown"
                }
            }
            else -> "unknown"
        }
        val params = mutableMapOf<String, String>()
        params["component"] = "editor"
        params["action"] = action

        // The target depends on the type and, for folders and files only, on the encrypted flag.
        // For example, an encrypted File gives encryption_document, while Trash ignores the flag.
        val target = when (treeNodeType) {
            NodeType.Trash -> "trash"
            NodeType.Folder -> {
                if (!encrypted) "folder"
                else "encryption_folder"
            }
            NodeType.File -> {
                if (!encrypted) "document"
                else "encryption_document"
            }
            else -> "unknown"
        }
        params["target_name"] = target
        analyticService.reportEvent("client_click_m_side_bar", params)
    }

    companion object
}
