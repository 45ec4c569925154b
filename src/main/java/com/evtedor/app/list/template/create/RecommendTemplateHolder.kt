/*
 * Shows one recommended template group as a titled horizontal strip of template cards. The
 * constructor sets up the inner list with a TemplateItemAdapter, a horizontal layout, spacing
 * between cards and nested scrolling turned off. bindRecommendCategory later fills the strip and
 * stores the group, so a tap on the title-right area can report the group's name.
 */
package com.evtedor.app.list.template.create

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evtedor.app.contract.template.bean.TemplateItemGroup
import com.evtedor.app.list.R
import com.evtedor.app.list.template.create.TemplateListAdapter.TemplateCreateListener

class RecommendTemplateHolder(
    itemView: View,
    onClickListener: TemplateCreateListener,
    showMoreButton: Boolean,
    showRecentButton: Boolean
) : RecyclerView.ViewHolder(itemView) {

    private val titleView: TextView =
        itemView.findViewById(R.id.tv_recommend_title)!!

    private val titleRightLayout: RelativeLayout =
        itemView.findViewById(R.id.mTitleRight)!!

    private val templateAdapter =
        TemplateItemAdapter(onClickListener, showMoreButton, showRecentButton)

    private val templateRecyclerView: RecyclerView =
        itemView.findViewById(R.id.rv_horizontal_template_list)!!

    /**
     * Set only by bindRecommendCategory and read only by the title-right tap.
     */
    private var recommendCategory: TemplateItemGroup? = null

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
        titleRightLayout.setOnClickListener {
            // Needs a non-empty group to have been bound first, because the name comes from the
            // stored group.
            onClickListener.onTemplateCreate("recommend", recommendCategory!!.name, "new_more")
        }
    }

    /**
     * 设置推荐数据
     */
    fun bindRecommendCategory(recommendCategory: TemplateItemGroup?) {
        // A null or empty group is ignored, so a recycled holder keeps its earlier items, title
        // and stored group.
        if (recommendCategory != null && recommendCategory.itemCount > 0) {
            // The adapter copies these entries into its own list.
            templateAdapter.items = recommendCategory.items
            this.recommendCategory = recommendCategory
            titleView.text = recommendCategory.description
        }
    }
}
