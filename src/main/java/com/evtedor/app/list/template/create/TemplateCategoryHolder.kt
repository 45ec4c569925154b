/*
 * Shows a two-tab horizontal strip of template cards: tab 0 holds the user's own templates and tab
 * 1 the recently used ones. bindTemplateLists stores the two lists and chooses which tabs are
 * visible. A tap on a tab switches selectedIndex, swaps the adapter's items, recolours the two
 * labels and reports the category. A tap on the title-right area reports which tab is open. Tab
 * taps read the stored lists with non-null assertions, so they need an earlier bind in which that
 * tab's slot was present.
 */
package com.evtedor.app.list.template.create

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.evtedor.app.contract.template.bean.TemplateItemEntity
import com.evtedor.app.list.R
import com.evtedor.app.list.template.create.TemplateListAdapter.TemplateCreateListener

class TemplateCategoryHolder(
    itemView: View,
    onClickListener: TemplateCreateListener,
    showMoreButton: Boolean,
    showRecentButton: Boolean
) : RecyclerView.ViewHolder(itemView) {

    private val myTemplatesView: TextView =
        itemView.findViewById(R.id.tv_my_templates)!!

    private val recentTemplatesView: TextView =
        itemView.findViewById(R.id.tv_recent_templates)!!

    private val titleRightView: View =
        itemView.findViewById(R.id.mTitleRight)!!

    private val templateAdapter =
        TemplateItemAdapter(onClickListener, showMoreButton, showRecentButton)

    private val templateRecyclerView: RecyclerView =
        itemView.findViewById(R.id.rv_horizontal_template_list)!!

    /**
     * Index of the open tab. It is not reset on rebind, so when both slots are present the tab
     * chosen earlier stays open.
     */
    private var selectedIndex: Int = 0

    /**
     * Once bound it has exactly two slots: index 0 holds the user's templates and index 1 the
     * recently used ones. Either slot may be null.
     */
    private var templateLists: Array<ArrayList<TemplateItemEntity>?>? = null

    init {
        templateRecyclerView.adapter = templateAdapter
        templateRecyclerView.isNestedScrollingEnabled = false
        templateRecyclerView.layoutManager = HorizontalLinearLayoutManager(itemView.context)
        templateRecyclerView.addItemDecoration(
            HorizontalSpaceDecoration(
                itemView.resources.getDimensionPixelOffset(
                    R.dimen.ListHorizontalTemplatePadding
                )
            )
        )
        myTemplatesView.setOnClickListener {
            selectTab(0)
            // Repeats the assignment that selectTab has already made once lists are bound.
            templateAdapter.items = templateLists!![selectedIndex]!!
            // The tapped label gets the selected colour and the other label the unselected one.
            // The bind step sets no colours.
            myTemplatesView.setTextColor(
                ContextCompat.getColor(
                    myTemplatesView.context,
                    R.color.list_popular_recommend_template_text_color
                )
            )
            recentTemplatesView.setTextColor(
                ContextCompat.getColor(
                    myTemplatesView.context,
                    R.color.list_popular_recommend_template_text_color_unselected
                )
            )
            onClickListener.onCategorySelected("Created_by_me")
        }
        recentTemplatesView.setOnClickListener {
            selectTab(1)
            // Same steps as the first tab, with the roles of the two labels swapped.
            templateAdapter.items = templateLists!![selectedIndex]!!
            recentTemplatesView.setTextColor(
                ContextCompat.getColor(
                    myTemplatesView.context,
                    R.color.list_popular_recommend_template_text_color
                )
            )
            myTemplatesView.setTextColor(
                ContextCompat.getColor(
                    myTemplatesView.context,
                    R.color.list_popular_recommend_template_text_color_unselected
                )
            )
            onClickListener.onCategorySelected("Rencently_used")
        }
        titleRightView.setOnClickListener {
            // Only the open tab is reported here. No category name is passed, unlike the recommend
            // strip.
            onClickListener.onTemplateCreate(if (selectedIndex == 0) "mine" else "used", null, "new_more")
        }
    }

    /**
     * 选择tab
     */
    private fun selectTab(index: Int) {
        selectedIndex = index
        // Before any bind the lists are null, so only the index changes.
        templateLists?.let {
            templateAdapter.items = it[selectedIndex]!!
        }
    }

    /**
     * 设置模板切换数据
     */
    fun bindTemplateLists(templateLists: Array<ArrayList<TemplateItemEntity>?>?) {
        // Anything other than exactly two slots is ignored, which leaves the previous lists and
        // tab in place.
        if (templateLists == null || templateLists.size != 2) {
            return
        }
        this.templateLists = templateLists
        // A null slot hides its tab and shows and forces the other tab. At least one slot must be
        // non-null, or selectTab throws.
        if (templateLists[0] == null) {
            selectTab(1)
            myTemplatesView.visibility = View.GONE
            recentTemplatesView.visibility = View.VISIBLE
        } else if (templateLists[1] == null) {
            recentTemplatesView.visibility = View.GONE
            myTemplatesView.visibility = View.VISIBLE
            selectTab(0)
        } else {
            myTemplatesView.visibility = View.VISIBLE
            recentTemplatesView.visibility = View.VISIBLE
        }
        // Assigned here too, because selectTab is not called when both slots are present.
        templateAdapter.items = templateLists[selectedIndex]!!
    }
}
