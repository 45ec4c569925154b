/*
 * Hands a row long press to itemListener.onItemLongClick and returns its answer as whether the
 * long press was consumed.
 */
package com.evtedor.app.list.folderlist

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.moss.IMoss
import com.bytedance.moss.MossProxy

class ItemLongClickListener(
    private val adapter: FolderListAdapter,
    val holder: RecyclerView.ViewHolder
) : View.OnLongClickListener {

    override fun onLongClick(view: View?): Boolean {
        if (MossProxy.iS(arrayOf<Any?>(view), this, changeQuickRedirect, false, 3226,
                        arrayOf<Class<*>>(View::class.java), java.lang.Boolean.TYPE)) {
            return MossProxy.aD(arrayOf<Any?>(view), this, changeQuickRedirect, false, 3226,
                    arrayOf<Class<*>>(View::class.java), java.lang.Boolean.TYPE) as Boolean
        }
        // Gives false when the position is invalid, when itemListener is null, or when it returns
        // false, and Android's long-press handling then goes on. Unlike the tap listeners, no
        // ClickAgent call is made here.
        val invokeAtPosition = adapter.invokeAtPosition(holder, "itemView longClicked") { index, bean ->
            return@invokeAtPosition adapter.itemListener?.onItemLongClick(holder.itemView, index, bean) == true
        }
        return invokeAtPosition
    }

    companion object {
        @JvmField
        var changeQuickRedirect: IMoss? = null
    }
}
