/*
 * Bundles a document name, folder id and file id, all fixed at construction, as a NativeParam
 * subclass.
 */
package com.evtedor.app.contract.template.bean

import androidx.annotation.Keep
import com.bytedance.moss.IMoss
import com.bytedance.moss.MossProxy
import com.evtedor.app.contract.rnbridge.NativeParam

@Keep
class CreateDocParam(val docName: String, val folderId: String, val fileId: String) : NativeParam() {
    companion object {
        @JvmField
        var changeQuickRedirect: IMoss? = null
    }

    override fun toString(): String {
        // When MossProxy.iS is true, the String from MossProxy.aD is returned instead.
        if (MossProxy.iS(arrayOf<Any?>(), this, changeQuickRedirect, false, 325,
                arrayOf<Class<*>>(), String::class.java)) {
            return (MossProxy.aD(arrayOf<Any?>(), this, changeQuickRedirect, false, 325,
                arrayOf<Class<*>>(), String::class.java) as String)
        }
        // Only folderId is printed, so a logged instance shows neither docName nor fileId. For
        // example, folderId f1 gives CreateDocParam(folderId='f1').
        return "CreateDocParam(folderId='$folderId')"
    }
}
