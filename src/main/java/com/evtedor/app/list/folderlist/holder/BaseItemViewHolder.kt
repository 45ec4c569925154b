/*
 * Keeps the bean from the most recent bind and offers helpers that fill individual child views
 * from it. Subclasses override bind, calling super first as @CallSuper requires, then call only
 * the helpers their layout needs. The overseas flag suppresses the encryption badge, and the
 * injected date format renders update times.
 */
package com.evtedor.app.list.folderlist.holder

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.annotation.NonNull
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.evtedor.app.contract.list.bean.BaseListItemBean
import com.evtedor.app.list.R
import com.evtedor.app.list.beans.DocumentBean
import com.evtedor.app.list.beans.FolderBean
import com.evtedor.app.list.search.bean.SearchDocumentBean
import com.evtedor.app.list.search.bean.SearchFolderBean
import com.evtedor.app.list.widgets.IconContainer
import com.evtedor.app.util.AppLogger
import java.text.SimpleDateFormat

/**
 * ListItem BaseItemViewHolder
 *
 */
abstract class BaseItemViewHolder(
    itemView: View, private val overseas: Boolean,dateFormat: SimpleDateFormat)
    : RecyclerView.ViewHolder(itemView) {

    /**
     * Set only by bind and read by every helper, so helpers must run after bind for the same item;
     * the ones using !! fail if bind never ran.
     */
    private var boundItem: BaseListItemBean ?= null

    /**
     * Selection is shown only in multi-select mode; otherwise the view is forced unselected so a
     * recycled view does not keep an earlier item's state. showShadow is not used here and is left
     * to subclasses.
     */
    @CallSuper
    open fun <T : BaseListItemBean> bind(bean: T, @NonNull multiSelect: Boolean, @NonNull showShadow: Boolean) {
        boundItem = bean
        if (multiSelect) {
            itemView.isSelected = bean.selected
        } else {
            itemView.isSelected = false
        }
    }

    fun bindName(view: TextView) {
        // Search results come first and show their highlighted title span; other beans fall back
        // to the localized untitled string when the name is null or empty, otherwise the plain
        // name.
        view.text = when {
            boundItem is SearchDocumentBean -> {
                (boundItem as SearchDocumentBean).highlightTitleSpannableStr
            }
            boundItem is SearchFolderBean -> {
                (boundItem as SearchFolderBean).highlightTitleSpannableStr
            }
            TextUtils.isEmpty(boundItem?.name) -> {
                itemView.resources.getString(R.string.MubuNative_List_Untitled)
            }
            else -> {
                boundItem?.name as CharSequence
            }
        }
    }

    fun hideImage(view: ImageView?) {
        view?.visibility = View.GONE
    }

    /**
     * The view may be null, for layouts lacking that icon, but an item must already be bound.
     */
    fun bindStar(view: ImageView?) {
        view?.visibility = if (boundItem!!.getStaredBoolean()) View.VISIBLE else View.GONE
    }

    /**
     * Overseas builds hide the badge whatever the bean's encrypted flag says.
     */
    fun bindEncrypted(view: ImageView) {
        //海外版不展示加密标识
        if(!overseas){
            view.visibility = if (boundItem!!.getEncryptedBoolean()) View.VISIBLE else View.GONE
        }else{
            view.visibility = View.GONE
        }
    }

    /**
     * forceShow is passed through to IconContainer; beans that are neither FolderBean nor
     * DocumentBean leave the container unchanged and are only logged.
     */
    fun bindIcon(container: IconContainer, forceShow: Boolean) {
        when (boundItem) {
            is FolderBean -> {
                container.setFolderIcon(forceShow, boundItem as FolderBean)
            }
            is DocumentBean -> {
                container.setDocumentIcon(forceShow, boundItem as DocumentBean)
            }
            else -> AppLogger.logInfo("BaseItemViewHolder", "set Icon unknown type")
        }
    }

    fun bindTime(view: TextView) {
        view.text = dateFormat.format(boundItem?.updateTime)
    }

    fun bindUpload(view: ImageView) {
        val item = boundItem!!
        // Folders show the upload marker only when metadata changed; documents also show it when
        // their content data changed.
        view.visibility = if (item.metaChanged || (item is DocumentBean && item.dataChanged)) View.VISIBLE else View.GONE
    }

    fun bindSelect(view: ImageView) {
        // Does nothing when no item is bound, leaving the previous drawable in place.
        boundItem?.let {
            val drawable = if (it.selected) {
                ContextCompat.getDrawable(itemView.context,
                        R.drawable.list_ic_selected)
            } else {
                ContextCompat.getDrawable(itemView.context,
                        R.drawable.list_ic_unselected)
            }
            view.setImageDrawable(drawable)
        }
    }

    /**
     * Although declared after the methods, this property initializer still runs during
     * construction, before any bind call.
     */
    private val dateFormat : SimpleDateFormat = dateFormat
}
