/*
 * Sends a tap on a row's more icon to itemListener.onMoreClick, after reporting it to ClickAgent
 * and checking the holder's position through invokeAtPosition.
 */
package com.evtedor.app.list.folderlist

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.apm.agent.v2.instrumentation.ClickAgent
import com.bytedance.moss.IMoss
import com.bytedance.moss.MossProxy

class MoreClickListener(private val adapter: FolderListAdapter, val holder: RecyclerView.ViewHolder) : View.OnClickListener {
    override fun onClick(view: View) {
        if (MossProxy.iS(arrayOf<Any?>(view), this, changeQuickRedirect, false, 3220,
                        arrayOf<Class<*>>(View::class.java), Void.TYPE)) {
            MossProxy.aD(arrayOf<Any?>(view), this, changeQuickRedirect, false, 3220,
                    arrayOf<Class<*>>(View::class.java), Void.TYPE)
            return
        }

        ClickAgent.onClick(view)
        // The row's itemView is passed rather than the tapped icon. Nothing is sent when the
        // position is invalid or the listener is null, and the returned true is unused.
        adapter.invokeAtPosition(holder, "mIvMore clicked") { index, bean ->
            adapter.itemListener?.onMoreClick(holder.itemView, index, bean)
            true
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: IMoss? = null
    }
}
