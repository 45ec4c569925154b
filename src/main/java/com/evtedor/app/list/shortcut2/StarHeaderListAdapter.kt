/*
 * Shows starred folders and documents as fixed-width cards with a name and an icon. New lists go
 * through updateDataList, which computes a DiffUtil diff on the scheduler from
 * SchedulerProvider.getSingleScheduler and, on the UI scheduler, swaps dataList and dispatches the
 * changes. A newer update or detaching from the RecyclerView disposes any pending diff. Click
 * handlers read dataList at the holder's current adapter position and forward to the optional
 * listener.
 */
package com.evtedor.app.list.shortcut2

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.ee.bear.thread.SchedulerProvider
import com.evtedor.app.contract.list.bean.BaseListItemBean
import com.evtedor.app.list.R
import com.evtedor.app.list.beans.DocumentBean
import com.evtedor.app.list.beans.FolderBean
import com.evtedor.app.list.diff.ListDiffCallback
import com.evtedor.app.list.helper.IndexValidator
import com.evtedor.app.list.widgets.IconContainer
import com.evtedor.app.util.AppLogger
import com.evtedor.app.util.ScreenUtil
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.Callable

class StarHeaderListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * 数据源
     */
    private var dataList: List<BaseListItemBean> = emptyList()

    /**
     * When null, taps do nothing and long presses return false, so they are not consumed.
     */
    private var itemClickListener: ItemClickListener? = null

    /**
     * Holds at most the one pending diff subscription, because updateDataList clears it before
     * adding a new one.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflate = LayoutInflater.from(parent.context).inflate(
            R.layout.list_star_grid_item, parent, false
        )
        return ItemViewHolder(inflate)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates ItemViewHolder.
        val listItemBean = holder as ItemViewHolder
        listItemBean.bind(dataList[position])
    }

    fun setItemClickListener(itemClickListener: ItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    fun updateDataList(newDataList: List<BaseListItemBean>) {
        // Disposing the previous pending diff stops an older result from landing after a newer one
        // and overwriting the list.
        disposables.clear()
        // The diff runs against the list currently shown, so a cancelled update never becomes the
        // base for the next one.
        val diffCallback = ListDiffCallback(dataList, newDataList)
        val disposable: Disposable = Single.fromCallable(DiffCalculator(diffCallback))
            .subscribeOn(SchedulerProvider.getSingleScheduler())
            .observeOn(SchedulerProvider.getUiScheduler())
            .subscribe({ diffResult: DiffUtil.DiffResult ->
                dataList = newDataList
                // dataList is replaced before dispatching, so the adapter's size and item lookups
                // already match the notified changes. Both run on the UI scheduler.
                diffResult.dispatchUpdatesTo(this@StarHeaderListAdapter)
            }, ErrorLogger.instance)
        disposables.add(disposable)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // A diff still pending at detach is dropped, and the old list stays in place.
        disposables.clear()
    }

    override fun getItemViewType(position: Int): Int {
        // There is only one constant view type, and onCreateViewHolder ignores it.
        return 1000
    }

    interface ItemClickListener {
        fun onItemClick(position: Int, dataList: BaseListItemBean)

        fun onItemLongClick(position: Int, dataList: BaseListItemBean): Boolean
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val nameView: TextView = itemView.findViewById(R.id.mTvName)!!
        private val iconContainer: IconContainer =
            itemView.findViewById(R.id.mIconContainer)!!

        init {
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // adapterPosition is RecyclerView.NO_POSITION (-1) while a removal or change
                    // is pending, so it passes through IndexValidator before indexing dataList.
                    val position = adapterPosition
                    if (IndexValidator.isValidIndex(position)) {
                        if (itemClickListener != null) {
                            itemClickListener!!.onItemClick(position, dataList[position])
                        }
                    } else {
                        AppLogger.e(TAG, "itemView clicked but position is invalid")
                    }
                }
            })

            itemView.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(v: View): Boolean {
                    val position = adapterPosition
                    if (IndexValidator.isValidIndex(position)) {
                        // A null listener yields false, so the long press is left unconsumed.
                        return itemClickListener?.onItemLongClick(position, dataList[position])
                            ?: false
                    } else {
                        AppLogger.e(TAG, "itemView long clicked but position is invalid")
                    }
                    return false
                }
            })

            val itemViewLayoutParams = itemView.layoutParams
            val dimensionPixelSize =
                itemView.context.resources.getDimensionPixelSize(
                    R.dimen.ListShortcutHeaderRightEdgeItemDisplayWidth
                )
            val margin = 0
            // Two cards share the screen width minus the right-edge dimension. For example, a
            // 1080px screen with a 120px dimension gives (1080 - 0 - 120 - 0) / 2 = 480px per
            // card.
            itemViewLayoutParams.width =
                (ScreenUtil.getScreenWidth(itemView.context) - margin - dimensionPixelSize - margin) / 2
            // Setting layoutParams again makes the view pick up the changed width.
            itemView.layoutParams = itemViewLayoutParams
        }

        @CallSuper
        fun bind(baseListItemBean: BaseListItemBean) {
            // TextUtils.isEmpty is true for null and for "", and both show the untitled string.
            nameView.text = if (TextUtils.isEmpty(baseListItemBean.name)) {
                itemView.context.getString(R.string.MubuNative_List_Untitled)
            } else {
                baseListItemBean.name
            }

            // For any other type, the icon is not reset, so a recycled holder keeps the previous
            // item's icon.
            if (baseListItemBean is FolderBean) {
                iconContainer.setFolderIcon(false, baseListItemBean)
            } else if (baseListItemBean is DocumentBean) {
                iconContainer.setDocumentIcon(false, baseListItemBean)
            } else {
                AppLogger.e(TAG, "bindView: unknown type ")
            }
        }
    }

    /**
     * Wrapping calculateDiff in a Callable lets Single.fromCallable run it at subscription, on the
     * subscribeOn scheduler.
     */
    class DiffCalculator(private val callback: ListDiffCallback) :
        Callable<DiffUtil.DiffResult> {
        override fun call(): DiffUtil.DiffResult {
            return DiffUtil.calculateDiff(callback)
        }
    }

    /**
     * A single shared instance logs a fixed message and drops the throwable. On error dataList
     * stays unchanged.
     */
    class ErrorLogger private constructor() :
        Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            AppLogger.e(TAG, "setDataList: error")
        }

        companion object {
            val instance = ErrorLogger()
        }
    }

    companion object {
        private const val TAG = "StarHeaderListAdapter"
    }
}
