/*
 * Shows search suggestions as RecyclerView rows, each with a title text and an icon chosen by the
 * item's type. setData replaces the whole list and refreshes every row. onBindViewHolder colors
 * each valid highlight range in the title, picks the icon and routes row clicks to the listener
 * registered through setOnItemClickListener. Until setData is called the list is empty.
 */
package com.evtedor.app.editor.plugin.toolbar.panel

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.apm.agent.v2.instrumentation.ClickAgent
import com.evtedor.app.editor.R

class AtDocAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: List<SearchBean>? = null
    private var itemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(viewGroup: ViewGroup, type: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.editor_at_doc_item_layout,
                viewGroup, false))
    }

    /**
     * Every bind rebuilds the span from scratch, so a recycled view holder never keeps highlight
     * colors from a previous row.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemViewHolder = holder as ItemViewHolder
        val title = items!![position].name
        val spannable = SpannableString(title)
        items!![position].highlights?.let {
            for (item in it) {
                // Only two-element [start, end) pairs with start below end and end within the name
                // are applied, so setSpan never gets an out-of-range index. For example, [0, 3] on
                // "Plan" colors "Pla", while [2, 9] is skipped.
                if (item.size == 2 && item[0] < item[1] && item[1] <= items!![position].name.length) {
                    spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(itemViewHolder.itemView.context,
                            R.color.editor_text_color_at_highlight_item)), item[0], item[1], Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
            }
        }
        itemViewHolder.titleView.text = spannable
        // Only the type "atDoc" gets the document icon; every other type, including "atTag" and
        // "hashTag", gets the tag icon.
        itemViewHolder.typeIcon.setImageResource(if ("atDoc" == items!![position].type) {
            R.drawable.editor_ic_at_doc
        } else {
            R.drawable.editor_ic_at_tag
        })
        itemViewHolder.itemView.setOnClickListener {
            ClickAgent.onClick(it)
            // The position is the one captured when the row was bound, and the item is read from
            // the list current at click time.
            getOnItemClickListener()?.onItemClick(items!![position], position)
        }
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        this.itemClickListener = onItemClickListener
    }

    fun getOnItemClickListener(): OnItemClickListener? {
        return itemClickListener
    }

    fun setData(data: List<SearchBean>) {
        this.items = data
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // Returns zero until setData has supplied a list.
        return if (items == null) 0 else items!!.size
    }

    interface OnItemClickListener {
        /**
         * item点击回调
         *
         * @param searchBean 当前点击项
         * @param pos 点击项pos
         */
        fun onItemClick(searchBean: SearchBean, pos: Int)
    }

    internal class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val typeIcon: ImageView
        val titleView: TextView

        init {
            // The !! makes construction throw if the inflated layout lacks either view id.
            titleView = itemView.findViewById<TextView>(R.id.tv_at)!!
            typeIcon = itemView.findViewById<ImageView>(R.id.ic_at_type)!!
        }
    }
}
