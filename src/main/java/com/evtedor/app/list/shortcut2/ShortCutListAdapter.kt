/*
 * Adapter for a RecyclerView whose first row is a header holding a horizontal grid of starred
 * items, followed by one row per item of a second list. updateData computes a DiffUtil diff on a
 * background scheduler, then swaps both lists and dispatches the updates on the UI scheduler.
 * Position 0 is always the header, so every item row at position n reads itemList[n - 1], and
 * click callbacks remove the same offset. The header keeps its grid scroll offset in
 * headerLayoutState across rebinds. Item click listeners and the header's star and "all" callbacks
 * go to listener fields the host sets, and are read only when the click happens.
 */
package com.evtedor.app.list.shortcut2

import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.ee.bear.thread.SchedulerProvider
import com.evtedor.app.contract.InfoProvideService
import com.evtedor.app.contract.list.bean.BaseListItemBean
import com.evtedor.app.list.R
import com.evtedor.app.list.folderlist.holder.BaseItemViewHolder
import com.evtedor.app.list.folderlist.holder.FolderItemHolder
import com.evtedor.app.list.folderlist.holder.GridItemViewHolder
import com.evtedor.app.list.folderlist.FolderListAdapter.ItemActionListener
import com.evtedor.app.list.helper.IndexValidator
import com.evtedor.app.list.diff2.ListDiffCallback
import com.evtedor.app.list.widgets.FocusableAdapter
import com.evtedor.app.list.widgets.WrappedGridLayoutManager
import com.evtedor.app.util.AppLogger
import com.evtedor.app.widgets.EmptyView
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import java.text.SimpleDateFormat
import java.util.concurrent.Callable

/**
 * 收藏 以及 最近编辑 列表的 Adapter
 */
class ShortCutListAdapter(dateFormatPattern: String, private val infoProvideService: InfoProvideService)
    : FocusableAdapter<RecyclerView.ViewHolder>() {

    /**
     * Backs the rows after the header; an empty list still yields one row, the header.
     */
    private var itemList: List<BaseListItemBean> = emptyList()
    /**
     * Despite its name, this holds the header data passed as newHeaderList and is rendered by the
     * header's star grid.
     */
    private var recentList: List<BaseListItemBean> = emptyList()
    /**
     * One formatter instance is shared by every item holder this adapter creates.
     */
    private val dateFormat = SimpleDateFormat(dateFormatPattern)
    /**
     * Holds at most one pending diff subscription, because updateData clears it before adding a
     * new one.
     */
    private val disposables = CompositeDisposable()

    /**
     * Last saved scroll state of the header grid, written when scrolling goes idle and when the
     * header is attached, and read back after each header rebind.
     */
    private var headerLayoutState: Parcelable? = null

    /**
     * These listeners are nullable; until they are set, clicks do nothing and long clicks report
     * not consumed.
     */
    private var headerClickListener: View.OnClickListener? = null
    private var starListener: StarHeaderListAdapter.ItemClickListener? = null
    private var itemListener: ItemActionListener? = null
    /**
     * Only read in onCreateViewHolder, so a change affects only holders created afterwards, not
     * rows already on screen.
     */
    var gridMode = false

    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val headerContainer: RelativeLayout = itemView.findViewById(R.id.mRlHeaderContainer)!!
        private val starList: RecyclerView = itemView.findViewById(R.id.mRvHeaderStarList)!!
        private val allButton: TextView = itemView.findViewById(R.id.mTvAll)!!
        private val emptyView: EmptyView = itemView.findViewById(R.id.mHeaderEmptyView)!!
        private val starAdapter = StarHeaderListAdapter()
        private val normalHeight =
            itemView.resources.getDimensionPixelSize(R.dimen.ListShortcutHeaderNormalHeight)
        private val singleLineHeight =
            itemView.resources.getDimensionPixelSize(R.dimen.ListShortcutHeaderSingleLineHeight)

        init {
            // Rebinds swap layout managers and data, so the grid gets no item animations.
            starList.itemAnimator = null
            starList.adapter = starAdapter

            // 加上一个右边距的处理
            val rightEdgeMargin =
                itemView.context.resources.getDimensionPixelSize(R.dimen.ListShortcutHeaderRightEdgeItemDisplayWidth)
            starList.addItemDecoration(LastColumnSpaceDecoration(rightEdgeMargin))

            // 滚动停止时记录 starList 的位置信息
            starList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // Scroll position is saved only once scrolling settles, so mid-fling
                        // offsets are never stored.
                        headerLayoutState = saveState()
                    }
                }
            })

            // 还没有 fling 监听时，加上 SnapHelper
            if (starList.onFlingListener == null) {
                // SnapHelper.attachToRecyclerView throws if a different OnFlingListener is already
                // installed, hence the null check.
                val snapHelper = CenterSnapHelper()
                snapHelper.attachToRecyclerView(starList)
            }

            // Forwards to starListener as it is at click time, so calling setStarListener after
            // the holder exists still takes effect.
            starAdapter.setItemClickListener(object : StarHeaderListAdapter.ItemClickListener {
                override fun onItemLongClick(position: Int, starredItemBean: BaseListItemBean): Boolean {
                    return starListener?.onItemLongClick(position, starredItemBean) ?: false
                }

                override fun onItemClick(position: Int, starredItemBean: BaseListItemBean) {
                    starListener?.onItemClick(position, starredItemBean)
                }
            })

            allButton.setOnClickListener {
                headerClickListener?.onClick(it)
            }
        }

        /**
         * Example: 0 items shows the empty view at normal height; 2 items shows one horizontal row
         * at single-line height; 3 items uses two rows at normal height; only with 5 or more items
         * does the "all" button appear.
         */
        fun updateItems(itemModelList: List<BaseListItemBean>) {
            val containerLayoutParams = headerContainer.layoutParams
            val starListLayoutParams = starList.layoutParams
            val itemCount = itemModelList.size
            allButton.visibility = if(itemCount > 4) View.VISIBLE else View.GONE
            if (itemModelList.isEmpty()) {
                starList.visibility = View.GONE
                containerLayoutParams.height = this.normalHeight
                // 展示 empty view
                emptyView.visibility = View.VISIBLE
            } else {
                // 有数据，隐藏 emptyView
                emptyView.visibility = View.GONE
                starList.visibility = View.VISIBLE

                // 有 1 个或者 2 个时，单行显示。超过 2 个，两行显示
                if (itemModelList.size <= 2) {
                    // 单行显示
                    containerLayoutParams.height = this.singleLineHeight
                    // A fresh layout manager is created on every call, which is why the saved
                    // scroll state must be restored afterwards.
                    starList.layoutManager = WrappedGridLayoutManager(itemView.context, 1, RecyclerView.HORIZONTAL)
                } else {
                    containerLayoutParams.height = this.normalHeight

                    val gridLayoutManager = WrappedGridLayoutManager(itemView.context, 2, RecyclerView.HORIZONTAL)
                    gridLayoutManager.requestSimpleAnimationsInNextLayout()
                    starList.layoutManager = gridLayoutManager
                }
                // Data is set before restoring state so the restored offset applies to the new
                // items; on the empty branch nothing is restored.
                starAdapter.updateDataList(itemModelList)

                // 恢复 starList 的位置信息
                starList.layoutManager?.onRestoreInstanceState(headerLayoutState)
            }


            // 应用 header 高度
            headerContainer.layoutParams = containerLayoutParams
            // Reassigning layout params requests a new layout, so the height chosen above takes
            // effect.
            starList.layoutParams = starListLayoutParams

        }

        /**
         * Returns null when the grid has no layout manager yet.
         */
        fun saveState(): Parcelable? {
            return starList.layoutManager?.onSaveInstanceState()
        }
    }

    /**
     * 更新 header 数据和最近编辑数据，在后台计算 diff 后刷新列表
     */
    fun updateData(
        newHeaderList: List<BaseListItemBean>,
        newRecentlyEditDataList: List<BaseListItemBean>
    ) {
        // Drops any diff still in flight, so an older result can never be dispatched after a newer
        // one.
        disposables.clear()

        // Old and new header lists and old and new item lists are passed together, so one diff
        // covers the header row and all item rows.
        val callback =
            ListDiffCallback(recentList, newHeaderList, itemList, newRecentlyEditDataList)
        // The diff runs off the UI thread; the adapter's lists stay unchanged until the result
        // arrives on the UI scheduler.
        val disposable = Single.fromCallable(Callable { DiffUtil.calculateDiff(callback) })
            .subscribeOn(SchedulerProvider.getSingleScheduler())
            .observeOn(SchedulerProvider.getUiScheduler())
            .subscribe(Consumer {
                // Lists are swapped right before dispatch, so the adapter's counts match the
                // diff's new sizes when notifications fire.
                recentList = newHeaderList
                itemList = newRecentlyEditDataList
                it.dispatchUpdatesTo(this)
            }, ErrorLogConsumer)

        // On error the lists are not swapped, so the previous data stays displayed.
        disposables.add(disposable)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // clear, not dispose, keeps the composite usable if the adapter is attached again.
        disposables.clear()
    }

    override fun getItemCount(): Int {
        // The extra row is the header.
        return itemList.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        // Only position 0 can match, as positions are never negative.
        if (position <= 0) {
            return ITEM_TYPE_HEADER
        }
        return ITEM_TYPE_NORMAL
    }

    private fun isHeaderPosition(position: Int): Boolean {
        return getItemViewType(position) == ITEM_TYPE_HEADER
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        if (viewType == ITEM_TYPE_HEADER) {
            val itemView = layoutInflater.inflate(R.layout.list_shortcut_header, parent, false)
            return HeaderViewHolder(itemView)
        }

        var holder: BaseItemViewHolder
        // The holder type is chosen from gridMode at creation time.
        if (gridMode) {
            val itemView = layoutInflater.inflate(R.layout.list_grid_mode_item, parent, false)
            holder = GridItemViewHolder(itemView, parent, infoProvideService.isHolderFlagEnabled(), dateFormat)
        } else {
            val itemView = layoutInflater.inflate(R.layout.list_list_mode_item, parent, false)
            holder = FolderItemHolder(itemView, parent, infoProvideService.isHolderFlagEnabled(), dateFormat)
        }

        // mIvMore 点击
        holder.itemView.findViewById<ImageView>(R.id.mIvMore)!!.setOnClickListener { view ->
            invokeWithValidPosition(holder, "mIvMore clicked") { position, itemBean ->
                itemListener?.onMoreClick(holder.itemView, position, itemBean)
                return@invokeWithValidPosition true
            }
        }

        // Holders are reused, so each listener reads the holder's current adapter position at
        // click time instead of capturing one here.
        holder.itemView.setOnClickListener { view ->
            invokeWithValidPosition(holder, "itemView clicked") { position, itemBean ->
                itemListener?.onItemClick(position, itemBean)
                return@invokeWithValidPosition true
            }
        }

        holder.itemView.setOnLongClickListener { view ->
            invokeWithValidPosition(holder, "itemView longClicked") { position, itemBean ->
                val consumed =
                    itemListener?.onItemLongClick(holder.itemView, position, itemBean) ?: false
                // Returning false lets the long click fall through when no listener is set or the
                // listener declines it.
                return@invokeWithValidPosition consumed
            }
        }

        return holder
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Without a layout manager at attach time, no span lookup is installed.
        val layoutManager = recyclerView.layoutManager ?: return
        if (layoutManager is GridLayoutManager) {
            // Only installed for GridLayoutManager; a layout manager set after attachment gets no
            // lookup.
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Header 一直是占满整个 span
                    return if (isHeaderPosition(position)) {
                        layoutManager.spanCount
                    } else {
                        // 正常的 Item 占一个 span
                        1
                    }
                }
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (isHeaderPosition(position)) {
            // The cast holds because position 0 is always created as a HeaderViewHolder.
            val headerVH = holder as HeaderViewHolder
            headerVH.updateItems(recentList)
        } else {
            @Suppress("UNCHECKED_CAST")
            val normalVH = holder as BaseItemViewHolder
            // Example: adapter position 3 binds itemList[2].
            val realPosition = position - 1
            normalVH.bind(itemList[realPosition], multiSelect = false, showShadow = false)
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if(holder is HeaderViewHolder) {
            // Captures the header grid's state as it comes on screen, overwriting the value last
            // saved on scroll idle.
            headerLayoutState = holder.saveState()
        }
    }

    /**
     * 安全回调点击位置和数据，位置无效时，自动返回 false
     */
    @Suppress("SameParameterValue")
    private fun invokeWithValidPosition(holder: RecyclerView.ViewHolder,
                                        tagDesc: String,
                                        injectFunction: (Int, BaseListItemBean) -> Boolean): Boolean {
        // Read when the click happens, so a holder whose row was removed or is pending layout can
        // yield an invalid position.
        val bindAdapterPosition = holder.adapterPosition

        return if (IndexValidator.isValidIndex(bindAdapterPosition)) {
            // 减去 header 占用的位置
            val positionInItemList = bindAdapterPosition - 1
            // Example: a click on adapter position 1 passes index 0 and itemList[0].
            injectFunction.invoke(positionInItemList, itemList[positionInItemList])
        } else {
            AppLogger.e("ShortCutListAdapter", "$tagDesc but position is invalid")
            // For plain clicks this result is ignored; for long clicks it means not consumed.
            return false
        }
    }

    fun setHeaderClickListener(onClickListener: View.OnClickListener) {
        headerClickListener = onClickListener
    }

    fun setStarListener(listener: StarHeaderListAdapter.ItemClickListener) {
        starListener = listener
    }

    fun setItemListener(listener: ItemActionListener) {
        itemListener = listener
    }

    /**
     * Logs a fixed message with the adapter tag; the throwable is not included.
     */
    private object ErrorLogConsumer : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            AppLogger.e("ShortCutListAdapter", "setDataList: error")
        }
    }

    companion object {
        /**
         * Distinct from ITEM_TYPE_NORMAL so holders of each kind are recycled separately.
         */
        private const val ITEM_TYPE_HEADER = 101
        private const val ITEM_TYPE_NORMAL = 100
    }
}
