/*
 * Binds one grid cell: child views are looked up once at construction, then each bind switches
 * between multi-select and normal layouts using the base helpers. Afterwards it applies either a
 * shadow with raised elevation for a selected, non-highlighted item, or a highlight or plain
 * background. parentView is only handed to the shadow drawable.
 */
package com.evtedor.app.list.folderlist.holder

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.NonNull
import androidx.core.content.ContextCompat
import com.evtedor.app.contract.list.bean.BaseListItemBean
import com.evtedor.app.list.R
import com.evtedor.app.list.widgets.IconContainer
import com.evtedor.app.list.widgets.ShadowDrawable
import com.evtedor.app.util.ScreenUtil
import java.text.SimpleDateFormat

/**
 * 网格列表展示的ItemHolder
 *
 */
class GridItemViewHolder(itemView: View,
                         private val parentView: ViewGroup,
                         isOverseas: Boolean,
                         dateFormat: SimpleDateFormat)
    : BaseItemViewHolder(itemView, isOverseas, dateFormat) {

    /**
     * Using !! makes a layout missing any of these ids fail at construction, while the
     * quick-access icon is optional and its helper accepts null.
     */
    private val encryptedIcon: ImageView = itemView.findViewById(R.id.mIvEncrypted)!!
    private val starIcon: ImageView = itemView.findViewById(R.id.mIvStar)!!
    private val quickAccessIcon: ImageView? = itemView.findViewById(R.id.mIvQuickAccess)
    private val timeText: TextView = itemView.findViewById(R.id.mTvTime)!!
    private val uploadIcon: ImageView = itemView.findViewById(R.id.mIvUpload)!!
    private val iconContainer: IconContainer = itemView.findViewById(R.id.mIconContainer)!!
    private val nameText: TextView = itemView.findViewById(R.id.mTvName)!!
    private val selectIcon: ImageView = itemView.findViewById(R.id.mIvSelect)!!
    private val moreIcon: ImageView = itemView.findViewById(R.id.mIvMore)!!

    override fun <T : BaseListItemBean> bind(bean: T, @NonNull multiSelect: Boolean, @NonNull showShadow: Boolean) {
        super.bind(bean, multiSelect, showShadow)
        // Multi-select shows the selection mark and hides the star, upload and more icons; more
        // becomes INVISIBLE rather than GONE, so it keeps its space in the layout.
        if (multiSelect) {
            selectIcon.visibility = View.VISIBLE
            starIcon.visibility = View.GONE
            uploadIcon.visibility = View.GONE
            moreIcon.visibility = View.INVISIBLE
            bindIcon(iconContainer, true)
            bindName(nameText)
            bindTime(timeText)
            bindSelect(selectIcon)
            bindEncrypted(encryptedIcon)
            //多选模式下同样展示是否是快捷访问的文件
            bindStar(quickAccessIcon)
         } else {
            // In normal mode starIcon is always hidden, and star state appears through
            // quickAccessIcon instead; upload state is bound only in this branch.
            selectIcon.visibility = View.GONE
            moreIcon.visibility = View.VISIBLE
            bindIcon(iconContainer, true)
            bindName(nameText)
            hideImage(starIcon)
            bindStar(quickAccessIcon)
            bindEncrypted(encryptedIcon)
            bindTime(timeText)
            bindUpload(uploadIcon)
        }
        // All three conditions must hold: showShadow true, selected true and highlight false give
        // the shadow, while a highlighted item never gets one.
        if (showShadow && bean.selected && !bean.highlight) {
            ShadowDrawable.Builder()
                    .setColorRadius(ContextCompat.getColor(itemView.context,
                            R.color.list_grid_item_bg),
                            ScreenUtil.dp2px(8))
                    .addShadow(0, ScreenUtil.dp2px(5), Color.argb(0x19, 0, 0, 0))
                    .addShadow(ScreenUtil.dp2px(3), ScreenUtil.dp2px(20), Color.argb(0x3D, 0, 0, 0))
                    .build()
                    .attachTo(itemView, parentView, ScreenUtil.dp2px(5))
            // Raises the cell so its shadow draws above neighbouring cells.
            itemView.z = 1f
        } else {
            // A highlighted item keeps its current z; only the plain branch resets z to 0, undoing
            // a raise left by an earlier shadowed bind of this recycled view.
            if (bean.highlight) {
                itemView.setBackgroundResource(R.drawable.list_bg_grid_locate_item)
            } else {
                itemView.z = 0f
                itemView.setBackgroundResource(R.drawable.list_bg_grid_item)
            }
        }

    }

}
