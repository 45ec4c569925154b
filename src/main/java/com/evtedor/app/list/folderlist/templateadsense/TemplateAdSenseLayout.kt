/*
 * Hosts a header title, a close button and three item cards, and forwards their clicks to an
 * optional ClickListener. setTemplates binds and wires the cards only when given exactly three
 * templates. Any other list size leaves them as they were.
 */
package com.evtedor.app.list.folderlist.templateadsense

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.evtedor.app.contract.template.bean.TemplateBean
import com.evtedor.app.list.R
import kotlinx.android.synthetic.main.list_template_adsense_layout.view.*

/**
 * 模板库-广告位样式
 */
class TemplateAdSenseLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet?=null, defStyleAttr: Int=0): FrameLayout(context, attrs, defStyleAttr) {
    interface ClickListener {
        fun onTitleClick()
        fun onCloseClick()
        fun onTemplateClick(template: TemplateBean)
    }
    // Read when a click happens, so a listener set before or after setTemplates is used; with none
    // set, clicks do nothing.
    private var clickListener: ClickListener? = null
    fun setClickListener(clickListener: ClickListener) {
        this.clickListener = clickListener
    }

    init {
        addView(inflate(context, R.layout.list_template_adsense_layout, null))

        mTvTitle.setOnClickListener {
            clickListener?.onTitleClick()
        }

        mIvClose.setOnClickListener {
            clickListener?.onCloseClick()
        }
    }

    fun setTemplates(templateList: List<TemplateBean>) {
        // Only a list of exactly three is bound, e.g. a list of 2 or 4 changes nothing. Each click
        // handler captures this list, so a card reports the template it was last bound with.
        if (templateList.size == 3) {
            mTemplate1.bindTemplate(templateList[0])
            mTemplate2.bindTemplate(templateList[1])
            mTemplate3.bindTemplate(templateList[2])

            mTemplate1.setOnClickListener {
                clickListener?.onTemplateClick(templateList[0])
            }
            mTemplate2.setOnClickListener {
                clickListener?.onTemplateClick(templateList[1])
            }
            mTemplate3.setOnClickListener {
                clickListener?.onTemplateClick(templateList[2])
            }
        }
    }
}
