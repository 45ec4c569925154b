/*
 * Image view that picks its icon from a document or folder bean and loads it into itself through
 * Glide. Documents choose among four drawables by layout mode and shared flag. Folders show their
 * background image URL when one is set, with the default cover as the placeholder, and otherwise
 * show just the default cover.
 */
package com.evtedor.app.list.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.evtedor.app.list.R
import com.evtedor.app.list.beans.DocumentBean
import com.evtedor.app.list.beans.FolderBean
import com.evtedor.app.util.glide.ImageUrl

class IconContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AppCompatImageView(context, attrs, defStyleAttr) {

    fun setDocumentIcon(isGridLayout: Boolean, documentBean: DocumentBean) {
        val documentId: Int
        // The shared flag selects the share variant in either layout; for example, grid layout
        // with a shared document gives the grid share drawable.
        var shared = documentBean.getSharedBoolean()
        if (isGridLayout) {
            documentId = if (shared) R.drawable.list_ic_grid_document_share else R.drawable.list_ic_grid_document
        } else {
            documentId = if (shared) R.drawable.list_ic_document_share else R.drawable.list_ic_document
        }
        Glide.with(context).load(ContextCompat.getDrawable(context, documentId)).into(this)
    }

    @SuppressLint("CheckResult")
    fun setFolderIcon(isGridLayout: Boolean, folderBean: FolderBean) {
        val iconId = getDefaultFolderIconResId()

        // TextUtils.isEmpty treats both a null and an empty URL as absent, so the default cover is
        // loaded directly with no network request.
        if (TextUtils.isEmpty(folderBean.bgImgUrl)) {
            Glide.with(this)
                    .load(ContextCompat.getDrawable(context, iconId))
                    .into(this)

        } else {
            Glide.with(this)
                    .load(ImageUrl(folderBean.bgImgUrl))
                    .placeholder(ContextCompat.getDrawable(context, iconId))
                    .into(this)
        }
    }

    private fun getDefaultFolderIconResId(): Int {
        return R.drawable.list_ic_default_folder_cover
    }
}
