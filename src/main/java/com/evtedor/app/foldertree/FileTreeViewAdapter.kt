package com.evtedor.app.foldertree

import androidx.annotation.LayoutRes
import android.view.View
import com.chad.library.adapter.base.a_2
import com.chad.library.adapter.base.b_2
import com.chad.library.adapter.base.d.d
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evtedor.app.sidebar.delegate.EmptyItemProvider
import com.evtedor.app.sidebar.delegate.FileItemProvider
import com.evtedor.app.sidebar.delegate.FolderItemProvider
import com.evtedor.app.sidebar.delegate.RootItemProvider
import com.evtedor.app.sidebar.delegate.TrashItemProvider
import com.evtedor.app.sidebar.delegate.TreeItemProvider
import com.evtedor.app.sidebar.model.TreeNode
import com.evtedor.app.util.AppLogger

internal class FileTreeViewAdapter constructor(private val titlePlaceHolder: String) :
        a_2<TreeNode, BaseViewHolder>() {

    /**
     * Maps each item view type to the provider that binds it.
     */
    private val delegatesByType: MutableMap<Int, TreeItemProvider> = mutableMapOf()

    /**
     * Each provider is put in the map and has its layout registered for the same view type. A new
     * provider needs both steps.
     */
    init {
        val rootItemProvider = RootItemProvider()
        val folderItemProvider = FolderItemProvider(titlePlaceHolder)
        val fileItemProvider = FileItemProvider(titlePlaceHolder)
        val emptyItemProvider = EmptyItemProvider()
        val trashItemProvider = TrashItemProvider()
        delegatesByType[rootItemProvider.itemViewType] = rootItemProvider
        delegatesByType[folderItemProvider.itemViewType] = folderItemProvider
        delegatesByType[fileItemProvider.itemViewType] = fileItemProvider
        delegatesByType[emptyItemProvider.itemViewType] = emptyItemProvider
        delegatesByType[trashItemProvider.itemViewType] = trashItemProvider
        refreshRange(rootItemProvider.itemViewType, RootItemProvider.layoutId)
        refreshRange(folderItemProvider.itemViewType, FolderItemProvider.layoutId)
        refreshRange(fileItemProvider.itemViewType, FileItemProvider.layoutId)
        refreshRange(emptyItemProvider.itemViewType, EmptyItemProvider.layoutId)
        refreshRange(trashItemProvider.itemViewType, TrashItemProvider.layoutId)
    }

    override fun a(holder: BaseViewHolder, item: TreeNode) {
        // A node whose view type has no provider is left unbound.
        delegatesByType[item.itemViewType]?.bindView(holder, item)
    }

    fun setData(tree: Collection<TreeNode>) {
        a(tree)
    }

    fun removeRange(startPosition: Int, endPosition: Int) {
        // Both ends are inclusive and must lie inside the data, with start no greater than end.
        // For example, 2 to 4 removes three items.
        if (startPosition < e().size && endPosition < e().size && startPosition >= 0 && endPosition >= 0 && startPosition <= endPosition) {
            // Clearing the subList removes those items from the backing list itself.
            e().subList(startPosition, endPosition + 1).clear()
            val notifyStart = i() + startPosition
            j(0)
            c(notifyStart, endPosition - startPosition + 1)
        } else {
            AppLogger.logError(
                    "FileTreeViewAdapter",
                    "data size: ${e().size} startPosition $startPosition or endPosition $endPosition is invalid"
            )
        }
    }

    private fun refreshRange(itemViewType: Int, @LayoutRes layoutResId: Int) {
        super.d(itemViewType, layoutResId)
    }

    /**
     * Forwards item clicks to an OnNodeClickListener. The item at the clicked position is cast to
     * TreeNode.
     */
    internal class ItemClickListener(
            private val adapter: FileTreeViewAdapter,
            private val listener: OnNodeClickListener
    ) : d {
        override fun onItemClick(adapter: b_2<*, *>, view: View, position: Int) {
            listener.onNodeClick(this.adapter.i(position) as TreeNode, position)
        }

    }

    companion object
}
