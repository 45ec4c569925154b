/*
 * Shows folder list items as list or grid rows in a RecyclerView and routes taps, long presses and
 * move gestures to two listener interfaces. updateData diffs the shown list against the new one on
 * SchedulerProvider's single scheduler, then swaps dataList and dispatches the changes on its UI
 * scheduler. removeItemAt edits dataList directly and sends a single removal notice. The listener
 * classes keep this adapter and a holder, and call invokeAtPosition to find the row's current
 * index and bean when an event fires. Most methods first ask MossProxy.iS whether a handler is set
 * through the shared changeQuickRedirect; if one is, MossProxy.aD runs in place of the body.
 */
package com.evtedor.app.list.folderlist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.ee.bear.thread.SchedulerProvider
import com.bytedance.moss.IMoss
import com.bytedance.moss.MossProxy
import com.evtedor.app.contract.InfoProvideService
import com.evtedor.app.contract.list.bean.BaseListItemBean
import com.evtedor.app.list.R
import com.evtedor.app.list.diff.ListDiffCallback
import com.evtedor.app.list.folderlist.holder.BaseItemViewHolder
import com.evtedor.app.list.folderlist.holder.FolderItemHolder
import com.evtedor.app.list.folderlist.holder.GridItemViewHolder
import com.evtedor.app.list.helper.IndexValidator
import com.evtedor.app.list.selection.SelectableItem
import com.evtedor.app.list.widgets.FocusableAdapter
import com.evtedor.app.util.AppLogger
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import java.text.SimpleDateFormat
import java.util.Collections

open class FolderListAdapter @JvmOverloads constructor(
        dateFormatPattern: String,
        private var infoProvider: InfoProvideService,
        private var fromSource: String = ""
) : FocusableAdapter<RecyclerView.ViewHolder>(), SelectableItem {

    /**
     * One formatter, built from the constructor's pattern, is handed to every holder created,
     * whether list or grid.
     */
    private val dateFormat: SimpleDateFormat = SimpleDateFormat(dateFormatPattern)
    /**
     * Starts as an empty, unmodifiable list, so the first updateData diffs from zero rows. It is
     * only ever replaced, never changed in place, which lets updateData spot a change by comparing
     * references.
     */
    private var dataList = Collections.emptyList<BaseListItemBean>()
    /**
     * Read only in onCreateViewHolder, so switching it affects holders made afterwards, not ones
     * that already exist. The viewType argument plays no part.
     */
    var isGridMode = false
    /**
     * Passed to each bind and read by ItemClickListener at tap time: true sends taps to
     * onItemCheck, false to onItemClick. Rows already bound show a change only after they are
     * rebound, for example through notifyItemsChanged.
     */
    var isMultiSelect = false
    var isShowCheckbox = false

    /**
     * Either listener may be null; events are then dropped after the position check.
     */
    var itemListener: ItemActionListener? = null
    var moveListener: ItemMoveListener? = null

    /**
     * Holds the pending diff subscription. clear() disposes it but leaves the container usable for
     * later calls.
     */
    private val disposables = CompositeDisposable()

    // 按方法名的哈希值调用父类实现
    private fun proxySuper(methodName: String, args: Array<Any?>): Any? {
        when (methodName.hashCode()) {
            -750801392 -> super.onAttachedToRecyclerView(args[0] as RecyclerView)
            -601599044 -> super.onDetachedFromRecyclerView(args[0] as RecyclerView)
        }
        return null
    }

    fun updateData(newData: List<BaseListItemBean>) {
        if (MossProxy.iS(arrayOf<Any?>(newData), this, changeQuickRedirect, false, 3202,
                        arrayOf<Class<*>>(List::class.java), Void.TYPE)) {
            MossProxy.aD(arrayOf<Any?>(newData), this, changeQuickRedirect, false, 3202,
                    arrayOf<Class<*>>(List::class.java), Void.TYPE)
            return
        }
        // Disposes any diff still pending from an earlier call, so only the newest list can be
        // dispatched.
        disposables.clear()
        // Captured to diff against, and to compare by reference once the result arrives.
        val shownList = dataList
        val diffResult = Single.fromCallable(DiffResultCallable(ListDiffCallback(shownList, newData)))
        val disposable = diffResult.subscribeOn(SchedulerProvider.getSingleScheduler())
                .observeOn(SchedulerProvider.getUiScheduler())
                .subscribe(Consumer<DiffUtil.DiffResult> {
                    // A row removed while the diff ran left it behind the rows shown, so the diff
                    // is taken again from them.
                    if (dataList !== shownList) {
                        updateData(newData)
                        return@Consumer
                    }
                    // Set before dispatchUpdatesTo, so getItemCount and onBindViewHolder, called
                    // during dispatch, already read the new rows. Going from 3 rows to 4 with one
                    // insert, getItemCount returns 4 when the insert is announced.
                    dataList = newData
                    it.dispatchUpdatesTo(this)
                }, DataListErrorConsumer)
        // Kept so the next updateData, or detaching from the RecyclerView, can cancel it.
        disposables.add(disposable)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        if (MossProxy.iS(arrayOf<Any?>(recyclerView), this, changeQuickRedirect, false, 3203,
                        arrayOf<Class<*>>(RecyclerView::class.java), Void.TYPE)) {
            MossProxy.aD(arrayOf<Any?>(recyclerView), this, changeQuickRedirect, false, 3203,
                    arrayOf<Class<*>>(RecyclerView::class.java), Void.TYPE)
            return
        }
        super.onAttachedToRecyclerView(recyclerView)
        // Turns off child clipping on the RecyclerView, so rows may draw beyond their own bounds.
        recyclerView.clipChildren = false
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        if (MossProxy.iS(arrayOf<Any?>(recyclerView), this, changeQuickRedirect, false, 3204,
                        arrayOf<Class<*>>(RecyclerView::class.java), Void.TYPE)) {
            MossProxy.aD(arrayOf<Any?>(recyclerView), this, changeQuickRedirect, false, 3204,
                    arrayOf<Class<*>>(RecyclerView::class.java), Void.TYPE)
            return
        }
        super.onDetachedFromRecyclerView(recyclerView)
        AppLogger.logWarning(TAG, "onDetachedFromRecyclerView: ")
        // Stops a pending diff from dispatching to an adapter that no longer has a RecyclerView.
        disposables.clear()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (MossProxy.iS(arrayOf<Any?>(parent, viewType), this, changeQuickRedirect, false, 3205,
                        arrayOf<Class<*>>(ViewGroup::class.java, Integer.TYPE), RecyclerView.ViewHolder::class.java)) {
            return MossProxy.aD(arrayOf<Any?>(parent, viewType), this, changeQuickRedirect, false, 3205,
                    arrayOf<Class<*>>(ViewGroup::class.java, Integer.TYPE),
                    RecyclerView.ViewHolder::class.java) as RecyclerView.ViewHolder
        }
        val inflater = LayoutInflater.from(parent.context)
        // Both holder kinds get a fresh provideHolderInfo() result and the shared dateFormat.
        val itemHolder: BaseItemViewHolder = if (isGridMode) {
            val gridView = inflater.inflate(R.layout.list_grid_mode_item,
                    parent, false
            )
            GridItemViewHolder(gridView, parent, infoProvider.provideHolderInfo(), dateFormat)
        } else {
            val listItemView = inflater.inflate(R.layout.list_list_mode_item,
                    parent, false
            )
            FolderItemHolder(listItemView, parent, infoProvider.provideHolderInfo(), dateFormat)
        }
        val holder = itemHolder as RecyclerView.ViewHolder

        // A second guard, keyed by the new holder, can return it before setOnItemListeners runs,
        // which leaves it without listeners.
        if (MossProxy.iS(arrayOf<Any?>(holder), this, changeQuickRedirect, false, 3206,
                        arrayOf<Class<*>>(RecyclerView.ViewHolder::class.java), Void.TYPE)) {
            MossProxy.aD(arrayOf<Any?>(holder), this, changeQuickRedirect, false, 3206,
                    arrayOf<Class<*>>(RecyclerView.ViewHolder::class.java), Void.TYPE)
            return holder
        }
        setOnItemListeners(holder)
        return holder
    }

    /**
     * Both layouts must contain R.id.mIvMore, because the !! throws when the view is missing.
     * Listeners keep the holder, not a position, so each event looks up the row index when it
     * happens. The touch-state listener is attached only when the row's root view is a
     * CustomMoveStateLayout.
     */
    private fun setOnItemListeners(holder: RecyclerView.ViewHolder) {
        holder.itemView
                .findViewById<ImageView>(R.id.mIvMore)!!
                .setOnClickListener(MoreClickListener(this, holder))
        holder.itemView.setOnClickListener(ItemClickListener(this, holder))
        holder.itemView.setOnLongClickListener(ItemLongClickListener(this,  holder))
        if (holder.itemView is CustomMoveStateLayout) {
            (holder.itemView as CustomMoveStateLayout).setOnTouchListener(MoveStateListener(this, holder))
        }
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (MossProxy.iS(arrayOf<Any?>(holder, position), this, changeQuickRedirect, false, 3208,
                        arrayOf<Class<*>>(RecyclerView.ViewHolder::class.java, Integer.TYPE), Void.TYPE)) {
            MossProxy.aD(arrayOf<Any?>(holder, position), this, changeQuickRedirect, false, 3208,
                    arrayOf<Class<*>>(RecyclerView.ViewHolder::class.java, Integer.TYPE), Void.TYPE)
            return
        }
        // Holders of any other type are left unbound. Every bind gets the current isMultiSelect
        // and isShowCheckbox values.
        if (holder is BaseItemViewHolder) {
            holder.bind(dataList[position], isMultiSelect, isShowCheckbox)
        }
    }

    override fun getItemCount(): Int {
        if (MossProxy.iS(arrayOf<Any?>(), this, changeQuickRedirect, false, 3209,
                        arrayOf<Class<*>>(), Integer.TYPE)) {
            return MossProxy.aD(arrayOf<Any?>(), this, changeQuickRedirect, false, 3209,
                    arrayOf<Class<*>>(), Integer.TYPE) as Int
        }
        return dataList.size
    }


    fun refreshItem(position: Int) = notifyItemChanged(position)

    /**
     * Rebinds rows 0 to count - 1; count 5 rebinds rows 0 to 4. Passing getItemCount() rebinds
     * every row, for example after isMultiSelect changes.
     */
    fun notifyItemsChanged(count: Int) = notifyItemRangeChanged(0, count)

    /** The row under an open menu: lifted above the menu's height while it shows, then reset. */
    fun attachView(view: View?) = resetFocusState(view)

    fun attachView(view: View?, focus: Boolean, menuHeight: Int) = updateFocusState(view, focus, menuHeight)

    fun getItem(position: Int): BaseListItemBean? {
        if (MossProxy.iS(arrayOf<Any?>(position), this, changeQuickRedirect, false, 3210,
                        arrayOf<Class<*>>(Integer.TYPE), BaseListItemBean::class.java)) {
            return MossProxy.aD(arrayOf<Any?>(position), this, changeQuickRedirect, false, 3210,
                    arrayOf<Class<*>>(Integer.TYPE), BaseListItemBean::class.java) as BaseListItemBean?
        }
        // Returns null for any index outside dataList; with 3 rows, both -1 and 3 give null.
        return if (position in 0 until dataList.size) {
            dataList[position]
        } else {
            null
        }
    }

    override fun isItemSelectable(position: Int): Boolean {
        if (MossProxy.iS(arrayOf<Any?>(position), this, changeQuickRedirect, false, 3211,
                        arrayOf<Class<*>>(Integer.TYPE), java.lang.Boolean.TYPE)) {
            return MossProxy.aD(arrayOf<Any?>(position), this, changeQuickRedirect, false, 3211,
                    arrayOf<Class<*>>(Integer.TYPE), java.lang.Boolean.TYPE) as Boolean
        }
        // True only for an in-range row whose bean has selected set; with an empty list, every
        // position gives false.
        if (position < 0 || position >= dataList.size) {
            return false
        }
        val bean = dataList[position]
        return bean != null && bean.selected
    }

    /**
     * onItemCheck gets taps in multi-select mode and onItemClick gets them otherwise.
     * onItemLongClick's result decides whether the long press is consumed, and onMoreClick
     * receives the row view, not the icon.
     */
    interface ItemActionListener {
        fun onMoreClick(clickView: View, index: Int, bean: BaseListItemBean)
        fun onItemCheck(index: Int, bean: BaseListItemBean)
        fun onItemClick(index: Int, bean: BaseListItemBean)
        fun onItemLongClick(clickView: View, index: Int, bean: BaseListItemBean): Boolean
    }

    interface ItemMoveListener {
        /**
         * 长按后开始移动 item 时的回调
         */
        fun onItemMoveStart(clickView: View, index: Int, bean: BaseListItemBean)
        /**
         * 取消长按移动时的回调
         */
        fun onItemMoveCancel(clickView: View, index: Int, bean: BaseListItemBean)
    }

    /**
     * 用于删除某条记录
     */
    fun removeItemAt(position: Int) {
        if (MossProxy.iS(arrayOf<Any?>(position), this, changeQuickRedirect, false, 3212,
                        arrayOf<Class<*>>(Integer.TYPE), Void.TYPE)) {
            MossProxy.aD(arrayOf<Any?>(position), this, changeQuickRedirect, false, 3212,
                    arrayOf<Class<*>>(Integer.TYPE), Void.TYPE)
            return
        }
        // Out-of-range positions are logged and ignored; with 2 rows, position 2 is rejected.
        // notifyItemRemoved keeps the RecyclerView in step without running a diff.
        if (position >= dataList.size || position < 0) {
            AppLogger.logInfo(TAG, "removeItemAt $position error" +
                    " since it's out of bound")
            return
        }
        // A copy, so a diff still reading the shown list sees it unchanged.
        dataList = dataList.toMutableList().apply { removeAt(position) }
        notifyItemRemoved(position)
    }

    /**
     * 位置有效时调用 lambda，否则记录日志并返回 false
     */
    fun invokeAtPosition(holder: RecyclerView.ViewHolder,
                         tag: String,
                         lambda: (Int, BaseListItemBean) -> Boolean): Boolean {
        // Two guards run in turn: the first passes the adapter as an argument with no receiver,
        // and the second is the instance form. Either one can supply the result.
        if (MossProxy.iS(arrayOf<Any?>(this, holder, tag, lambda), null, changeQuickRedirect, true, 3213,
                        arrayOf<Class<*>>(FolderListAdapter::class.java, RecyclerView.ViewHolder::class.java,
                                String::class.java, Function2::class.java), java.lang.Boolean.TYPE)) {
            return MossProxy.aD(arrayOf<Any?>(this, holder, tag, lambda), null, changeQuickRedirect, true, 3213,
                    arrayOf<Class<*>>(FolderListAdapter::class.java, RecyclerView.ViewHolder::class.java,
                            String::class.java, Function2::class.java), java.lang.Boolean.TYPE) as Boolean
        }
        if (MossProxy.iS(arrayOf<Any?>(holder, tag, lambda), this, changeQuickRedirect, false, 3207,
                        arrayOf<Class<*>>(RecyclerView.ViewHolder::class.java, String::class.java,
                                Function2::class.java), java.lang.Boolean.TYPE)) {
            return MossProxy.aD(arrayOf<Any?>(holder, tag, lambda), this, changeQuickRedirect, false, 3207,
                    arrayOf<Class<*>>(RecyclerView.ViewHolder::class.java, String::class.java,
                            Function2::class.java), java.lang.Boolean.TYPE) as Boolean
        }
        // adapterPosition is read when the event fires, so rows shifted by updates since binding
        // still map to their current bean; RecyclerView gives NO_POSITION (-1) when the holder has
        // no position. An index that IndexValidator accepts returns the lambda's result; any other
        // logs the tag and returns false.
        val index = holder.adapterPosition
        if (IndexValidator.isValidIndex(index)) {
            return lambda(index, dataList[index])
        } else {
            AppLogger.logInfo(TAG, "$tag but position is invalid")
        }
        return false
    }

    /**
     * changeQuickRedirect lives in the companion, so one value serves every adapter instance. TAG
     * is internal and is also used by DataListErrorConsumer.
     */
    companion object {
        @JvmField
        var changeQuickRedirect: IMoss? = null

        internal const val TAG = "ListAdapter"
    }
}
