/*
 * Shows a flattened list of TreeNode rows, picking each row's layout and binding by the node's
 * itemType. The init block puts five providers into delegatesByType and registers each provider's
 * type with a layout in the base adapter, so a type needs both before its rows can show. convert
 * then looks up the provider for each bound row. setData replaces all rows, removeRange drops a
 * contiguous run of rows, and ItemClickListener turns a clicked position back into its node for an
 * OnNodeClickListener.
 */
package com.evtedor.app.foldertree

import androidx.annotation.LayoutRes
import android.view.View
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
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
        BaseMultiItemQuickAdapter<TreeNode, BaseViewHolder>() {

    /**
     * Maps each itemType to the provider that binds it; convert's lookup is null-safe, so a type
     * with no entry here gets no binding.
     */
    private val delegatesByType: MutableMap<Int, TreeItemProvider> = mutableMapOf()

    init {
        val rootItemProvider = RootItemProvider()
        val folderItemProvider = FolderItemProvider(titlePlaceHolder)
        val fileItemProvider = FileItemProvider(titlePlaceHolder)
        val emptyItemProvider = EmptyItemProvider()
        val trashItemProvider = TrashItemProvider()
        // Each key comes from the provider itself, so if two providers returned the same type, the
        // later put would replace the earlier one.
        delegatesByType[rootItemProvider.getItemViewType()] = rootItemProvider
        delegatesByType[folderItemProvider.getItemViewType()] = folderItemProvider
        delegatesByType[fileItemProvider.getItemViewType()] = fileItemProvider
        delegatesByType[emptyItemProvider.getItemViewType()] = emptyItemProvider
        delegatesByType[trashItemProvider.getItemViewType()] = trashItemProvider
        // Pairs each type with the layout resource that the base adapter uses for rows of that
        // type.
        refreshRange(rootItemProvider.getItemViewType(), RootItemProvider.getLayoutId())
        refreshRange(folderItemProvider.getItemViewType(), FolderItemProvider.getLayoutId())
        refreshRange(fileItemProvider.getItemViewType(), FileItemProvider.getLayoutId())
        refreshRange(emptyItemProvider.getItemViewType(), EmptyItemProvider.getLayoutId())
        refreshRange(trashItemProvider.getItemViewType(), TrashItemProvider.getLayoutId())
    }

    override fun convert(holder: BaseViewHolder, item: TreeNode) {
        delegatesByType[item.itemType]?.bindView(holder, item)
    }

    fun setData(tree: Collection<TreeNode>) {
        setList(tree)
    }

    fun removeRange(startPosition: Int, endPosition: Int) {
        // Both ends are inclusive and must lie in 0 until data.size with start <= end. For
        // example, with 5 rows, (1, 3) removes rows 1 to 3, while (3, 5) or (3, 1) only logs and
        // leaves the data as it was.
        if (startPosition < data.size && endPosition < data.size && startPosition >= 0 && endPosition >= 0 && startPosition <= endPosition) {
            // subList's end is exclusive, hence endPosition + 1, and clearing the view removes
            // those rows from the backing data list.
            data.subList(startPosition, endPosition + 1).clear()
            // Adapter positions are shifted by any header rows, so with one header, data index 1
            // is notified as position 2.
            val notifyStart = headerLayoutCount + startPosition
            compatibilityDataSizeChanged(0)
            // The count is inclusive, so (1, 3) notifies 3 removed rows.
            notifyItemRangeRemoved(notifyStart, endPosition - startPosition + 1)
        } else {
            AppLogger.logError(
                    "FileTreeViewAdapter",
                    "data size: ${data.size} startPosition $startPosition or endPosition $endPosition is invalid"
            )
        }
    }

    private fun refreshRange(itemViewType: Int, @LayoutRes layoutResId: Int) {
        addItemType(itemViewType, layoutResId)
    }

    /**
     * Looks up the clicked item in the adapter given at construction, not in the adapter passed to
     * onItemClick.
     */
    internal class ItemClickListener(
            private val adapter: FileTreeViewAdapter,
            private val listener: OnNodeClickListener
    ) : OnItemClickListener {
        override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            // The position is forwarded unchanged, so the listener gets the same index that was
            // used for the lookup.
            listener.onNodeClick(this.adapter.getItem(position) as TreeNode, position)
        }

    }

    companion object
}
