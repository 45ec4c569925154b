/*
 * Turns a row tap into an itemListener call. It reports the click to ClickAgent, then, if
 * invokeAtPosition finds a valid position for the holder, calls onItemCheck in multi-select mode
 * or onItemClick otherwise.
 */
package com.evtedor.app.list.folderlist

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.apm.agent.v2.instrumentation.ClickAgent
import com.bytedance.moss.IMoss
import com.bytedance.moss.MossProxy

class ItemClickListener(private val adapter: FolderListAdapter, val holder: RecyclerView.ViewHolder) : View.OnClickListener {

    override fun onClick(view: View) {
        if (MossProxy.iS(arrayOf<Any?>(view), this, changeQuickRedirect, false, 3223,
                        arrayOf<Class<*>>(View::class.java), Void.TYPE)) {
            MossProxy.aD(arrayOf<Any?>(view), this, changeQuickRedirect, false, 3223,
                    arrayOf<Class<*>>(View::class.java), Void.TYPE)
            return
        }
        ClickAgent.onClick(view)
        // isMultiSelect is read at tap time, not when this listener was made. The lambda's true
        // and invokeAtPosition's result are not used by onClick.
        adapter.invokeAtPosition(holder, "itemView clicked") { index, bean ->
            if (adapter.isMultiSelect) {
                adapter.itemListener?.onItemCheck(index, bean)
            } else {
                adapter.itemListener?.onItemClick(index, bean)
            }
            true
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: IMoss? = null
    }
}
