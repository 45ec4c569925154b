/*
 * Binds one folder row of a list to its bean, switching between select mode and normal mode and
 * then choosing the row's background. bind first lets BaseItemViewHolder do its shared work, then
 * sets which icon views show and calls the base helpers for icon, name, time and flags. When drops
 * are allowed and the bean is selected but not highlighted, it draws a shadow around the row,
 * lifts it and returns early. Otherwise the row gets a highlight or default background and its
 * elevation is cleared.
 */
package com.evtedor.app.list.folderlist.holder

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.evtedor.app.contract.list.bean.BaseListItemBean
import com.evtedor.app.list.R
import com.evtedor.app.list.search.bean.SearchDocumentBean
import com.evtedor.app.list.widgets.IconContainer
import com.evtedor.app.list.widgets.MeasuredTextView
import com.evtedor.app.list.widgets.ShadowDrawable
import com.evtedor.app.list.widgets.setDefaultBackground
import com.evtedor.app.util.ScreenUtil
import androidx.core.content.ContextCompat
import java.text.SimpleDateFormat

class FolderItemHolder(
    itemView: View,
    private val parent: ViewGroup,
    isOverseas: Boolean,
    format: SimpleDateFormat
) : BaseItemViewHolder(itemView, isOverseas, format) {

    /**
     * Every lookup is asserted non-null, so a layout missing any of these ids throws while the
     * holder is created.
     */
    private val starView = itemView.findViewById<ImageView>(R.id.mIvStar)!!
    private val quickAccessView = itemView.findViewById<ImageView>(R.id.mIvQuickAccess)!!
    private val encryptedView = itemView.findViewById<ImageView>(R.id.mIvEncrypted)!!
    private val timeView = itemView.findViewById<TextView>(R.id.mTvTime)!!
    private val uploadView = itemView.findViewById<ImageView>(R.id.mIvUpload)!!
    private val iconContainer = itemView.findViewById<IconContainer>(R.id.mIconContainer)!!
    private val nameView: TextView = itemView.findViewById<MeasuredTextView>(R.id.mTvName)!!
    private val summaryView: TextView = itemView.findViewById(R.id.mTvContentSummary)!!
    private val selectView = itemView.findViewById<ImageView>(R.id.mIvSelect)!!
    private val moreView = itemView.findViewById<ImageView>(R.id.mIvMore)!!

    init {
        if (nameView is MeasuredTextView) {
            (nameView as MeasuredTextView).setOnMeasuredListener(object :
                MeasuredTextView.OnMeasuredListener {

            })
        }
    }

    override fun <T : BaseListItemBean> bind(
        itemModel: T, isSelectMode: Boolean,
        canDropOnItem: Boolean
    ) {
        super.bind(itemModel, isSelectMode, canDropOnItem)
        // Select mode shows the checkbox and hides the status icons; moreView becomes INVISIBLE
        // rather than GONE, so it keeps its space in the layout.
        if (isSelectMode) {
            selectView.visibility = View.VISIBLE
            starView.visibility = View.GONE
            uploadView.visibility = View.GONE
            encryptedView.visibility = View.GONE
            quickAccessView.visibility = View.GONE
            moreView.visibility = View.INVISIBLE
            bindIcon(iconContainer, true)
            bindName(nameView)
            bindTime(timeView)
            bindSelect(selectView)
        } else {
            selectView.visibility = View.GONE
            moreView.visibility = View.VISIBLE
            bindIcon(iconContainer, false)
            bindName(nameView)
            hideImage(starView)
            bindStar(quickAccessView)
            bindEncrypted(encryptedView)
            bindTime(timeView)
            bindUpload(uploadView)
            // Search results show the highlighted content summary when there is one
            if (itemModel is SearchDocumentBean) {
                val highlightContent = itemModel.highlightContentSpannableStr
                // Null or empty highlight text hides the summary view instead of showing a blank
                // line.
                if (!highlightContent.isNullOrEmpty()) {
                    summaryView.visibility = View.VISIBLE
                    summaryView.text = itemModel.highlightContentSpannableStr
                } else {
                    summaryView.visibility = View.GONE
                }
            } else {
                summaryView.visibility = View.GONE
            }
        }
        // The lifted look applies only when dropping is allowed and the bean is selected without
        // highlight. In that case the early return skips the background code below, so the shadow
        // stays until a later bind reaches that code.
        if (canDropOnItem) {
            if (itemModel.selected && !itemModel.highlight) {
                // attachTo receives this dimension negated as its offset.
                val shadowOffset: Int = itemView.context.resources
                    .getDimensionPixelSize(R.dimen.list_item_drag_shadow_scale_size)
                // Both shadow layers use black at alpha 58 out of 255, about 23% opacity.
                ShadowDrawable.Builder()
                    .setColorRadius(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.list_list_item_bg
                        ),
                        ScreenUtil.dp2px(8)
                    )
                    .addShadow(0, ScreenUtil.dp2px(4), Color.argb(58, 0, 0, 0))
                    .addShadow(
                        ScreenUtil.dp2px(2),
                        ScreenUtil.dp2px(30),
                        Color.argb(58, 0, 0, 0)
                    )
                    .build()
                    .attachTo(itemView, parent, -shadowOffset)
                // A z of 1 draws the lifted row above its siblings; the else branch below puts it
                // back to 0.
                itemView.z = 1f
                return
            }
        }
        // Highlighted beans get the locate background even when dropping is allowed, because the
        // shadow branch excludes them.
        if (itemModel.highlight) {
            itemView.setBackgroundResource(R.drawable.list_bg_list_locate_item)
        } else { // drag结束后去掉shadow
            itemView.z = 0f
            itemView.setDefaultBackground(itemView.context)
        }
    }
}
