/*
 * Builds the RecyclerView rows for a backup document list. updateData turns a DocumentBean list
 * into one mixed items list of String section titles and documents, and getItemViewType picks the
 * row kind from each element's runtime type. onCreateViewHolder and onBindViewHolder then create
 * and fill the matching holder. Document holders get their click, more-button and long-click
 * listeners once, at creation, and dispatchItemClick maps the holder's current position back to an
 * item for the registered ItemActionListener. Every method except setListener first asks
 * MossProxy.iS whether to hand the call to MossProxy.aD, and returns that result instead of
 * running its own body.
 */
package com.evtedor.app.list.backup

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.apm.agent.v2.instrumentation.ClickAgent
import com.bytedance.moss.IMoss
import com.bytedance.moss.MossProxy
import com.evtedor.app.contract.InfoProvideService
import com.evtedor.app.contract.list.bean.BaseListItemBean
import com.evtedor.app.list.ListResources
import com.evtedor.app.list.beans.DocumentBean
import com.evtedor.app.list.folderlist.holder.BaseItemViewHolder
import com.evtedor.app.list.folderlist.holder.FolderItemHolder
import com.evtedor.app.list.helper.IndexValidator
import com.evtedor.app.list.helper.SyncTimeFormat
import com.evtedor.app.list.widgets.FocusableAdapter
import com.evtedor.app.util.AppLogger
import java.text.SimpleDateFormat
import kotlin.jvm.functions.Function2

class BackupListAdapter(mInfoProvideService: InfoProvideService, mContext: Context): FocusableAdapter<RecyclerView.ViewHolder>() {

    companion object {
        @JvmField
        var quickRedirect: IMoss? = null

        // Section title rows hold a String, document rows a DocumentBean
        private const val CURRENT_TYPE_HEADER = 1
        private const val CURRENT_TYPE_DOCUMENT = 2

        /**
         * Shared by all three listeners, so position lookup and invalid-position handling live in
         * one place, and each listener supplies only the callback to run.
         */
        private fun dispatchItemClick(
            adapter: BackupListAdapter,
            holder: RecyclerView.ViewHolder,
            message: String,
            action: (Int, BaseListItemBean) -> Boolean
        ): Boolean {
            // The first check passes the adapter inside the argument array with a null receiver
            // and the flag true; the second passes the adapter as the receiver with the flag
            // false.
            if (MossProxy.iS(arrayOf<Any>(adapter, holder, message, action), null, quickRedirect, true, 2890, arrayOf<Class<*>>(BackupListAdapter::class.java, RecyclerView.ViewHolder::class.java, String::class.java, Function2::class.java), Boolean::class.java)) {
                return MossProxy.aD(arrayOf<Any>(adapter, holder, message, action), null, quickRedirect, true, 2890, arrayOf<Class<*>>(BackupListAdapter::class.java, RecyclerView.ViewHolder::class.java, String::class.java, Function2::class.java), Boolean::class.java) as Boolean
            }

            if (MossProxy.iS(arrayOf<Any>(holder, message, action), adapter, quickRedirect, false, 2889, arrayOf<Class<*>>(RecyclerView.ViewHolder::class.java, String::class.java, Function2::class.java), Boolean::class.java)) {
                return MossProxy.aD(arrayOf<Any>(holder, message, action), adapter, quickRedirect, false, 2889, arrayOf<Class<*>>(RecyclerView.ViewHolder::class.java, String::class.java, Function2::class.java), Boolean::class.java) as Boolean
            }

            // The position is read when the event fires rather than captured at creation, because
            // one holder is reused for different rows.
            var position = holder.adapterPosition
            if (IndexValidator.isValidIndex(position)) {
                // Header holders never get listeners, so while items is unchanged this position
                // belongs to a document row.
                val item = adapter.items[position]
                return action.invoke(position, item as BaseListItemBean)
            }
            AppLogger.logError("BackupListAdapter", "$message but position is invalid")
            // For the long click this false means the event is not consumed.
            return false
        }
    }

    /**
     * While this is null, clicks still resolve a position but do nothing, and long clicks return
     * false.
     */
    private var listener: BackupListAdapter.ItemActionListener? = null

    interface ItemActionListener {
        fun onItemClick(position: Int, item: BaseListItemBean)
        fun onMoreClick(view: View, position: Int, item: BaseListItemBean)
        fun onItemLongClick(view: View, position: Int, item: BaseListItemBean): Boolean
    }

    class HeaderViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        /**
         * The header layout's root must itself be a TextView, or this cast throws when the holder
         * is created.
         */
        val titleView: TextView = itemView as TextView
    }

    private val infoProvider = mInfoProvideService
    private val context = mContext
    /**
     * Built once from a pattern taken from the context, and handed to every FolderItemHolder this
     * adapter creates.
     */
    private val dateFormat = SimpleDateFormat(SyncTimeFormat.getDateTimePattern(context))
    /**
     * Holds String titles and DocumentBean rows in display order; positions index straight into
     * it.
     */
    private val items = ArrayList<Any>()

    /**
     * The last entry of the list goes under the last-exit title and all earlier ones under the
     * recent-changes title. For [A, B, C] items becomes [recent title, A, B, last-exit title, C],
     * which is five rows. For [A] it becomes [last-exit title, A], and an empty list leaves no
     * rows at all.
     */
    fun updateData(list: ArrayList<DocumentBean>) {
        if (MossProxy.iS(arrayOf<Any>(list), this, quickRedirect, false, 2882, arrayOf<Class<*>>(ArrayList::class.java), Void.TYPE)
        ) {
            MossProxy.aD(arrayOf<Any>(list), this, quickRedirect, false, 2882, arrayOf<Class<*>>(ArrayList::class.java), Void.TYPE)
            return
        }

        // Cleared first so a call replaces the whole content rather than adding to it.
        items.clear()
        if (list.size > 0) {
            if (list.size > 1) {
                items.add(context.getString(ListResources.ListStringResource.MubuNative_List_RecentModifies))
                items.addAll(list.subList(0, list.size - 1))
                items.add(context.getString(ListResources.ListStringResource.MubuNative_List_LastTimeExit))
                items.addAll(list.subList(list.size - 1, list.size))
            } else {
                items.add(context.getString(ListResources.ListStringResource.MubuNative_List_LastTimeExit))
                items.addAll(list)
            }
        }
        // Every position may shift, so the whole list is rebound rather than notifying single
        // ranges.
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        if (MossProxy.iS(arrayOf<Any>(position), this, quickRedirect, false, 2883, arrayOf<Class<*>>(Integer.TYPE), Integer.TYPE)) {
            return MossProxy.aD(arrayOf<Any>(position), this, quickRedirect, false, 2883, arrayOf<Class<*>>(Integer.TYPE), Integer.TYPE) as Int
        }

        // Any String element counts as a header, so documents must never be stored as plain
        // strings.
        return if (items[position] is String) {
            CURRENT_TYPE_HEADER
        } else {
            CURRENT_TYPE_DOCUMENT
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {

        if (MossProxy.iS(arrayOf<Any>(recyclerView), this, quickRedirect, false, 2884, arrayOf<Class<*>>(RecyclerView::class.java), Void.TYPE)
        ) {
            MossProxy.aD(arrayOf<Any>(recyclerView), this, quickRedirect, false, 2884, arrayOf<Class<*>>(RecyclerView::class.java), Void.TYPE)
            return
        }

        super.onAttachedToRecyclerView(recyclerView)
        // Lets row views draw outside the RecyclerView's bounds instead of being clipped to them.
        recyclerView.clipChildren = false
    }

    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        if (MossProxy.iS(arrayOf<Any>(group, viewType), this, quickRedirect, false, 2885, arrayOf<Class<*>>(ViewGroup::class.java, Integer.TYPE), RecyclerView.ViewHolder::class.java)
        ) {
            return MossProxy.aD(arrayOf<Any>(group, viewType), this, quickRedirect, false, 2885, arrayOf<Class<*>>(ViewGroup::class.java, Integer.TYPE), RecyclerView.ViewHolder::class.java) as RecyclerView.ViewHolder
        }

        val context = group.context
        if (viewType == CURRENT_TYPE_DOCUMENT) {
            val view = LayoutInflater.from(context)
                .inflate(ListResources.LayoutIds.list_list_mode_item, group, false)
            // The date format and the overseas flag are fixed when the holder is created, not per
            // bind.
            val viewHolder = FolderItemHolder(view, group, infoProvider.isOverseas(), dateFormat)
            // Listeners are attached here, not in onBindViewHolder, so rebinding a reused holder
            // does not register them again.
            bindClickListener(viewHolder)
            return viewHolder
        } else {
            //headData
            val headView = View.inflate(group.context, ListResources.LayoutIds.list_fragment_restore_header_item, null)
            return HeaderViewHolder(headView)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (MossProxy.iS(arrayOf<Any>(holder, position), this, quickRedirect, false, 2886, arrayOf<Class<*>>(RecyclerView.ViewHolder::class.java, Integer.TYPE), Void.TYPE)
        ) {
            MossProxy.aD(arrayOf<Any>(holder, position), this, quickRedirect, false, 2886, arrayOf<Class<*>>(RecyclerView.ViewHolder::class.java, Integer.TYPE), Void.TYPE)
            return
        }

        // Row kind comes from getItemViewType, so the cast matches the holder that
        // onCreateViewHolder made for this type.
        if (getItemViewType(position) == CURRENT_TYPE_DOCUMENT) {
            val entity: DocumentBean = items[position] as DocumentBean
            (holder as FolderItemHolder).bind(entity, false, false)
        } else {
            val textView = (holder as HeaderViewHolder).titleView
            textView.text = items[position] as String
        }
    }

    override fun getItemCount(): Int {
        if (MossProxy.iS(arrayOf<Any>(), this, quickRedirect, false, 2887, arrayOf<Class<*>>(), Integer.TYPE)) {
            return MossProxy.aD(arrayOf<Any>(), this, quickRedirect, false, 2887, arrayOf<Class<*>>(), Integer.TYPE) as Int
        }

        return items.size
    }

    private fun bindClickListener(viewHolder: BaseItemViewHolder) {

        if (MossProxy.iS(arrayOf<Any>(viewHolder), this, quickRedirect, false, 2888, arrayOf<Class<*>>(BaseItemViewHolder::class.java), Void.TYPE)
        ) {
            MossProxy.aD(arrayOf<Any>(viewHolder), this, quickRedirect, false, 2888, arrayOf<Class<*>>(BaseItemViewHolder::class.java), Void.TYPE)
            return
        }

        // The more button must exist in the row layout; `!!` throws at holder creation if it does
        // not.
        viewHolder.itemView.findViewById<ImageView>(ListResources.id.mIvMore)!!.setOnClickListener {
            ClickAgent.onClick(it)
            // The callback always reports true; the return value of dispatchItemClick is not used
            // for plain clicks.
            dispatchItemClick(this@BackupListAdapter, viewHolder, "mIvMore clicked", fun(position, item): Boolean {
                listener?.onMoreClick(viewHolder.itemView, position, item)
                return true
            })
        }
        viewHolder.itemView.setOnClickListener {
            ClickAgent.onClick(it)
            dispatchItemClick(this@BackupListAdapter, viewHolder, "itemView clicked", fun(position, item): Boolean {
                listener?.onItemClick(position, item)
                return true
            })
        }
        viewHolder.itemView.setOnLongClickListener {
            // The listener's answer decides whether the long press is consumed; a missing listener
            // or an invalid position yields false.
            dispatchItemClick(this@BackupListAdapter, viewHolder, "itemView longClicked", fun(position, item): Boolean {
                val invoke = listener?.onItemLongClick(viewHolder.itemView, position, item)
                return invoke ?: false
            })
        }
    }

    /**
     * Passing null detaches the current listener.
     */
    fun setListener(listener: BackupListAdapter.ItemActionListener?) {
        this.listener = listener
    }
}
