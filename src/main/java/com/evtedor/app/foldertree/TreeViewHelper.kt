/*
 * Shows a folder tree for the open document in a RecyclerView, expands and collapses folders on
 * tap, asks for the account password before opening flagged nodes, and scrolls the selected
 * document toward the middle of the list. Data comes from FolderTree streams, is moved onto the UI
 * scheduler, and goes into FileTreeViewAdapter; visibleNodes is then rebuilt as a copy of the
 * adapter rows so a refresh can reuse it. expandedFolders and the FolderTree unfold state are
 * refilled by restoreExpandedState after each full load or refresh. Pending loads sit in a
 * CompositeDisposable that dispose() clears and replaces, so the helper stays usable afterwards.
 */
package com.evtedor.app.foldertree

import android.app.Activity
import android.content.DialogInterface
import android.content.res.Configuration
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.MainThread
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.ee.bear.thread.SchedulerProvider
import com.evtedor.app.contract.AccountService
import com.evtedor.app.contract.ReportService
import com.evtedor.app.contract.docmeta.MetaFieldDefine
import com.evtedor.app.editor.R
import com.evtedor.app.editor.pluginmanage.EditorViewModel
import com.evtedor.app.sidebar.model.NodeStatus
import com.evtedor.app.sidebar.model.NodeType
import com.evtedor.app.sidebar.model.TreeNode
import com.evtedor.app.util.AppLogger
import com.evtedor.app.util.DeviceUtils
import com.evtedor.app.util.ScreenUtil
import com.evtedor.app.widgets.CustomToast
import com.evtedor.app.widgets.EnterNameDialog.Builder
import com.evtedor.app.widgets.EnterNameDialog.InputCallback
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

/**
 * 文件夹树展示管理
 */
class TreeViewHelper(
    context: Activity,
    private val editorViewModel: EditorViewModel,
    private val treeView: RecyclerView,
    private val sidebarContainer: LinearLayout,
    private val namePlaceHolder: String,
    private val callback: TreeListener?
) {

    companion object {

        /**
         * Only the first node whose id equals the open document's id becomes Selected; later
         * matches are left as they are, and with no match the list is unchanged.
         */
        private fun markSelectedNode(helper: TreeViewHelper, nodes: MutableList<TreeNode>) {
            for (node in nodes) {
                if (node.id == helper.docId) {
                    node.status = NodeStatus.Selected
                    break
                }
            }
        }

        /**
         * Finds the first Selected row and scrolls so it lands about halfway down the visible
         * rows.
         */
        private fun scrollToSelected(helper: TreeViewHelper, nodes: List<TreeNode>) {
            var selectIndex = -1
            for (index in nodes.indices) {
                if (nodes[index].status == NodeStatus.Selected) {
                    selectIndex = index
                    break
                }
            }
            // Half the visible row count minus one, using integer division; for visible positions
            // 10 to 19 this is (19 - 10 + 1) / 2 - 1 = 4, so selected index 30 is scrolled to 26
            // at the top.
            val offset =
                ((helper.layoutManager.findLastVisibleItemPosition() -
                    helper.layoutManager.findFirstVisibleItemPosition()) + 1) / 2 - 1
            // A negative offset, such as -1 when both find calls return RecyclerView.NO_POSITION,
            // is treated as 0.
            var newPosition = selectIndex - if (offset < 0) 0 else offset
            // Raises any negative target to 0; selected index 2 with offset 4 gives -2 and scrolls
            // to 0, and selectIndex -1 (nothing Selected) also ends at 0.
            while (newPosition < 0) {
                ++newPosition
            }
            helper.layoutManager.scrollToPositionWithOffset(newPosition, 0)
        }

        /**
         * A folder asks for the password only when it is not Unfold, its expanded flag is set, and
         * expandedFolders has no true entry for it; otherwise it toggles, so an open folder always
         * collapses without a prompt. A flagged file asks unless it is the open document. Other
         * node types, including the Empty placeholder, do nothing.
         */
        private fun dispatchNodeClick(helper: TreeViewHelper, node: TreeNode, position: Int) {
            when (node.nodeType) {
                NodeType.Folder -> {
                    if (node.status != NodeStatus.Unfold && (node.expanded && helper.expandedFolders[node.id] != true)) {
                        helper.showPasswordDialog(node, position)
                    } else {
                        helper.toggleNode(node, position)
                    }
                }
                NodeType.File -> {
                    if (node.expanded && helper.docId != node.id) {
                        helper.showPasswordDialog(node, position)
                    } else {
                        helper.callback?.onNodeMoved(node.id, node.name)
                    }
                }
                NodeType.Trash -> {
                    helper.callback?.onTreeChanged()
                }
                else -> Unit
            }
        }
    }

    private val activity = context

    /**
     * Both services are looked up once at construction, so pluginHost must already provide them.
     */
    private val analyticsService: ReportService = editorViewModel.pluginHost.findService(
        ReportService::class.java
    )
    private val accountService: AccountService = editorViewModel.pluginHost.findService(
        AccountService::class.java
    )

    /**
     * The document id is read once here; selection marking and tree loading both use this value.
     */
    private val docId = editorViewModel.documentInfo.documentId
    private val dataSource = SidebarReporter(analyticsService)

    private val adapter: FileTreeViewAdapter = FileTreeViewAdapter(namePlaceHolder)
    private val dataManager: FolderTree = FolderTree(namePlaceHolder)
    /**
     * A var because dispose() swaps in a fresh container.
     */
    private var disposables = CompositeDisposable()
    /**
     * Mirror of adapter.data, rebuilt after each insert or removal; loadTree(true) uses it to
     * redraw without fetching again.
     */
    private val visibleNodes = mutableListOf<TreeNode>()
    private val layoutManager = LinearLayoutManager(context)
    /**
     * Folder ids that need no further password prompt, either unlocked in the dialog or found
     * Unfold and flagged by restoreExpandedState.
     */
    private val expandedFolders = mutableMapOf<String, Boolean>()
    /**
     * Full tree from the last complete load, including the folder path to the document; null until
     * that load has been applied.
     */
    private var treeData: TreePathInfo? = null


    init {
        // Width is set now for the current orientation and again for every orientation value
        // emitted later; a null emission would throw at the !! below.
        updateSidebarWidth(context.resources.configuration.orientation)
        editorViewModel.orientationData.observe(editorViewModel.pluginHost.activity, object : Observer<Int> {

            override fun onChanged(orientation: Int?) {
                updateSidebarWidth(orientation!!)
            }
        })

        // setup
        treeView.adapter = adapter
        treeView.layoutManager = layoutManager

        adapter.setOnItemClickListener(FileTreeViewAdapter.ItemClickListener(adapter, object : OnNodeClickListener {

            override fun onNodeClick(node: TreeNode, position: Int) {
                // Reporting runs before dispatch, so taps that end in a password prompt are
                // reported too.
                dataSource.reportNodeClick(node.expanded, node.status, node.nodeType)
                if (node.nodeType == NodeType.File) {
                    dataSource.reportTreeNodeClick(node)
                } else if (node.nodeType == NodeType.Trash) {
                    dataSource.reportTreeViewBin()
                }
                dispatchNodeClick(this@TreeViewHelper, node, position)
            }

        }))
    }

    /**
     * Landscape gets a fixed 400dp on tablets or 320dp otherwise; portrait and any other value
     * fill the parent. Without layout params nothing changes.
     */
    private fun updateSidebarWidth(orientation: Int) {
        val params = sidebarContainer.layoutParams ?: return
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (DeviceUtils.isTablet(activity)) {
                params.width = ScreenUtil.dp2px(400)
            } else {
                params.width = ScreenUtil.dp2px(320)
            }
        } else {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
        }
        sidebarContainer.requestLayout()
    }

    /**
     * 检查文件夹密码并展示提示
     */
    private fun showPasswordDialog(node: TreeNode, position: Int) {
        // Touching outside does not close the dialog, and the cancel button and cancel listener
        // are no-ops, so cancelling leaves the node as it was.
        Builder(activity)
            .setTitle(activity.getString(R.string.MubuNative_List_PleaseCheckPwd))
            .setHint(activity.getString(R.string.MubuNative_List_PleaseEnterPwd))
            .setPasswordInput()
            .setGravityCenter()
            .disableOutsideTouchCancel()
            .setCancelButton(
                activity.getString(R.string.MubuNative_Common_Cancel),
                NoOpClickListener
            )
            .setOnCancelListener(NoOpCancelListener)
            .setSureButton(
                activity.getString(R.string.MubuNative_Common_Confirm),
                object : InputCallback {

                    override fun onClick(editText: String?) {
                        val password: String? = accountService.currentAccount?.encryptPassword
                        // The entered text is compared with the current account's encryptPassword.
                        if (TextUtils.equals(password, editText)) {
                            when (node.nodeType) {
                                NodeType.File -> {
                                    callback?.onNodeMoved(node.id, node.name)
                                }
                                NodeType.Folder -> {
                                    // Recording the id before toggling makes later taps on this
                                    // folder skip the prompt.
                                    expandedFolders[node.id] = true
                                    toggleNode(node, position)
                                }
                                else -> Unit
                            }
                        } else {
                            // A wrong password only shows a toast; the node keeps its status.
                            CustomToast.showErrorMessage(
                                activity,
                                activity.getString(com.evtedor.app.facade.R.string.MubuNative_List_PwdIncorrect)
                            )
                        }
                    }

                }
            )
            .show()
    }

    /**
     * 切换节点展开/折叠状态
     */
    private fun toggleNode(node: TreeNode, position: Int) {
        // Only Unfold and Fold are acted on; any other status is ignored.
        when (node.status) {
            NodeStatus.Unfold -> { // collapse
                // Collapse clears the folder's unfold state, redraws its row as Fold, then removes
                // its descendant rows found from position in the adapter data; a null range
                // removes nothing.
                dataManager.clearFolderState(node.id)
                node.status = NodeStatus.Fold
                adapter.setData(position, node)
                val range = dataManager.findChildRange(
                    adapter.data,
                    node,
                    position
                )
                range?.let {
                    adapter.removeRange(it.first.toInt(), it.second.toInt())
                }
                rebuildVisibleNodes()
            }
            NodeStatus.Fold -> {
                // expand
                dataManager.setFolderUnfolded(node.id)
                node.status = NodeStatus.Unfold
                adapter.setData(position, node)
                disposables.add(
                    dataManager.observeChildNodes(node)
                        .observeOn(SchedulerProvider.getUiScheduler())
                        .subscribe(
                            ChildrenLoader(
                                this,
                                node,
                                position
                            ),
                            ChildrenErrorHandler(this)
                        )
                )
            }
            else -> Unit
        }
    }

    /**
     * 根据适配器数据重建可见节点列表
     */
    private fun rebuildVisibleNodes() {
        visibleNodes.clear()
        visibleNodes.addAll(adapter.data)
    }

    /**
     * 加载树形目录
     */
    @MainThread
    fun loadTree(refresh: Boolean): Single<Boolean> {
        treeView.requestFocus()
        // Refresh with rows already shown reuses visibleNodes; a first load or an empty list falls
        // through to a full fetch.
        if (refresh && visibleNodes.size > 0) {
            val list = visibleNodes
            val info = treeData
            if (info != null && info.pathFolderIdList.isNotEmpty()) {
                val pathFolderIds = info.pathFolderIdList
                var collapsedFolderId: String? = null
                // Picks the first path folder that is in the visible list but not Unfold; folders
                // absent from the list are skipped. With path [A, B, C], A Unfold and B Fold, B is
                // chosen.
                pathFolderIds.size.let { size ->
                    for (i in 0 until size) {
                        if (list.firstOrNull { it.id == pathFolderIds[i] }?.let { it.status != NodeStatus.Unfold } == true) {
                            collapsedFolderId = pathFolderIds[i]
                            break
                        }
                    }
                }

                if (!TextUtils.isEmpty(collapsedFolderId)) {
                    val findResult = dataManager.findNodeById(
                        treeData!!.treeNodeArray,
                        collapsedFolderId!!
                    )
                    if (findResult != null) {
                        // B's descendant range is taken from the full cached tree, not the visible
                        // rows; second is inclusive, hence the + 1 for subList.
                        val range = dataManager.findChildRange(
                            treeData!!.treeNodeArray,
                            findResult.treeNode,
                            findResult.position
                        )

                        val find = dataManager.findNodeById(
                            list,
                            collapsedFolderId!!
                        )
                        if (find != null && range != null) {
                            // The visible B row is marked Unfold and its cached descendants are
                            // inserted right after it, so the path to the document becomes
                            // visible.
                            list[find.position].status = NodeStatus.Unfold
                            list.addAll(
                                find.position + 1, treeData!!.treeNodeArray.subList(
                                    range.first
                                        .toInt(), range.second.toInt() + 1
                                )
                            )
                        }

                        // Marks every path folder Unfold in the cached tree as well, so later
                        // refreshes treat them as open.
                        treeData?.let { treeData ->
                            treeData.pathFolderIdList.forEach { folder ->
                                val findRes = dataManager.findNodeById(
                                    treeData.treeNodeArray,
                                    folder
                                )
                                findRes?.treeNode?.status = NodeStatus.Unfold
                            }
                        }
                    }
                }
            }
            adapter.setData(list)
            // Posted so the scroll runs after the RecyclerView lays out the new rows and visible
            // positions are known.
            treeView.post { scrollToSelected(this, adapter.data) }
            restoreExpandedState(visibleNodes)
            // The refresh path finishes synchronously and always reports true.
            return Single.just(true)
        }

        // Full load: the tree is emitted, moved to the UI scheduler and applied by TreeDataMapper;
        // doOnError logs but still passes the error to the subscriber.
        return dataManager.observeTreeForDoc(docId)
            .observeOn(SchedulerProvider.getUiScheduler())
            .map(TreeDataMapper(this))
            .doOnError(ErrorLogger)
    }

    /**
     * 恢复展开节点状态
     */
    private fun restoreExpandedState(list: MutableList<TreeNode>) {
        // Every Unfold node is registered again as unfolded in FolderTree, and flagged ones are
        // also unlocked so reopening them does not prompt.
        for (treeNode in list) {
            if (treeNode.status == NodeStatus.Unfold) {
                dataManager.setFolderUnfolded(treeNode.id)
                if (treeNode.expanded) {
                    expandedFolders[treeNode.id] = true
                }
            }
        }
    }

    /**
     * 释放引用
     */
    @MainThread
    fun dispose() {
        // A disposed CompositeDisposable would also dispose anything added later, so a new one
        // replaces it.
        disposables.dispose()
        disposables = CompositeDisposable()
    }

    /**
     * Runs on the UI thread for each emitted tree: fills the adapter, schedules the scroll, caches
     * the tree for refreshes, syncs visibleNodes and restores open folders; the result is always
     * true.
     */
    class TreeDataMapper(private val helper: TreeViewHelper) :
        Function<TreePathInfo, Boolean> {

        override fun apply(it: TreePathInfo): Boolean {
            with(helper) {
                adapter.setData(it.treeNodeArray)
                treeView.post(ScrollToSelectedTask())
                helper.treeData = it
                rebuildVisibleNodes()
                restoreExpandedState(visibleNodes)
            }
            return true
        }

        inner class ScrollToSelectedTask :
            Runnable {

            override fun run() {
                scrollToSelected(helper, helper.adapter.data)
            }

        }

    }

    /**
     * Logs errors from the full tree load; anything passed in is cast to Throwable.
     */
    object ErrorLogger : Consumer<Any?> {

        private fun accept(throwable: Throwable) {
            AppLogger.logInfo("TreeViewHelper", throwable)
        }

        override fun accept(t: Any?) {
            accept(t as Throwable)
        }

    }

    /**
     * 文件夹树展开加载，仅更新展开的那项
     */
    class ChildrenLoader(
        private val helper: TreeViewHelper,
        private val node: TreeNode,
        private val position: Int
    ) :
        Consumer<Any?> {

        private fun accept(nodes: MutableList<TreeNode>) {
            // An empty folder gets one Empty placeholder one level deeper so the expanded folder
            // still shows a child row; taps on it do nothing.
            if (nodes.isEmpty()) {
                val placeHolderNode =
                    TreeNode(
                        "",
                        "Empty",
                        MetaFieldDefine.DocCreateType.getUnknownValue(),
                        node.parentId,
                        node.level + 1,
                        NodeStatus.Fold,
                        NodeType.Empty,
                        false
                    )
                helper.adapter.addData(
                    position + 1,
                    placeHolderNode
                )
            } else {
                // Real children get the open document marked Selected before being inserted as a
                // block.
                markSelectedNode(helper, nodes)
                helper.adapter.addData(position + 1, nodes)
            }
            helper.rebuildVisibleNodes()
        }

        override fun accept(t: Any?) {
            accept(t as MutableList<TreeNode>)
        }

    }

    /**
     * Logs a failed child load and shows a generic error; the folder row keeps the Unfold status
     * set before the load.
     */
    class ChildrenErrorHandler(private val helper: TreeViewHelper) :
        Consumer<Any?> {

        private fun accept(t: Throwable) {
            AppLogger.logInfo("TreeViewHelper", t)
            CustomToast.showErrorMessage(
                helper.activity,
                helper.activity.getString(R.string.MubuNative_Exception_UnknownError)
            )
        }

        override fun accept(t: Any?) {
            accept(t as Throwable)
        }

    }

    /**
     * Cancel button handler that does nothing, leaving the tree unchanged.
     */
    object NoOpClickListener : InputCallback {

        override fun onClick(editText: String?) {
        }
    }

    /**
     * Back-press or cancel handler for the password dialog; it also does nothing.
     */
    object NoOpCancelListener : DialogInterface.OnCancelListener {
        override fun onCancel(dialog: DialogInterface?) {
        }
    }
}
