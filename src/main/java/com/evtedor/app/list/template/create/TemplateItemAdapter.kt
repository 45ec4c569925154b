/*
 * Feeds a horizontal strip of template cards. It binds each TemplateItemEntity into a
 * TemplateViewHolder and passes taps, with the card's position, to TemplateCreateListener.
 */
package com.evtedor.app.list.template.create

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evtedor.app.contract.template.bean.TemplateItemEntity
import com.evtedor.app.list.R
import com.evtedor.app.list.template.create.TemplateListAdapter.TemplateCreateListener
import com.evtedor.app.list.template.widget.TemplateViewHolder

class TemplateItemAdapter(private val onClickListener: TemplateCreateListener,
    private val showMoreButton: Boolean,
    private val showRecentButton: Boolean)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The setter copies the given list into this adapter's own list and redraws every row, so
     * later changes to the caller's list are not shown.
     */
    var items: ArrayList<TemplateItemEntity> = ArrayList()
        set(value) {
            field.clear()
            field.addAll(value)
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return TemplateViewHolder(
            View.inflate(parent.context, R.layout.list_item_template, null),
            showMoreButton, 0, showRecentButton)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as TemplateViewHolder).bind(items[position])
        // A new listener is made on each bind and keeps the row's position at bind time.
        holder.itemView.setOnClickListener(TemplateItemClickListener(position))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class TemplateItemClickListener(private val position : Int) : View.OnClickListener {

        override fun onClick(v: View?) {
            // Reports a 1-based position, so the first card sends 1.
            onClickListener.onTemplateClick(items[position], position + 1)
        }

    }

}
