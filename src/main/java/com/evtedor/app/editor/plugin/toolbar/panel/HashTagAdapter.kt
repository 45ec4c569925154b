/*
 * Shows a list of SearchBean items as clickable text rows, coloring the character ranges listed in
 * each item's highlights, and passes row taps to an optional listener. The list is supplied
 * through setTags, which replaces it and redraws every row. Until setTags is called the item count
 * is zero, so no row is ever bound.
 */
package com.evtedor.app.editor.plugin.toolbar.panel

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.evtedor.app.editor.R

class HashTagAdapter : RecyclerView.Adapter<HashTagAdapter.HashTagViewHolder>() {

    interface OnHashTagClickListener {
        fun onHashTagClick(tag: SearchBean, position: Int)
    }

    class HashTagViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The row layout must contain hash_text, or creating a holder throws a
         * NullPointerException.
         */
        val hashText: TextView = itemView.findViewById<TextView>(R.id.hash_text)!!
    }

    private var tags: List<SearchBean>? = null
    var clickListener: OnHashTagClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HashTagViewHolder {
        val inflate = LayoutInflater.from(parent.context).inflate(
            R.layout.editor_hash_tag_item_layout, parent, false
        )
        return HashTagViewHolder(inflate)
    }

    override fun onBindViewHolder(holder: HashTagViewHolder, position: Int) {
        // Safe to assert here because getItemCount returns 0 while tags is null, so binding only
        // happens after setTags.
        val tags = tags!!

        val tagText = SpannableString(tags[position].name)
        tags[position].highlights?.forEach { pos ->
            if (pos.size == 2 && pos[0] < pos[1] && pos[1] <= tags[position].name.length) {
                val color = ContextCompat.getColor(
                    holder.itemView.context,
                    R.color.editor_text_color_at_highlight_item
                )
                tagText.setSpan(
                    ForegroundColorSpan(color),
                    pos[0],
                    pos[1],
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
        }
        holder.hashText.text = tagText
        holder.itemView.setOnClickListener {
            clickListener?.let {
                // The list is read when the row is tapped, not when it was bound, so a list
                // replaced by setTags supplies the item.
                it.onHashTagClick(this.tags!![position], position)
            }
        }
    }

    fun setTags(tags: List<SearchBean>) {
        this.tags = tags
        // Every row is rebound, because the old and new lists are not compared.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return tags?.size ?: 0
    }
}
