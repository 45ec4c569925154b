/*
 * Carries the inputs of one search request as four string properties: source, sort, folderId and
 * keywords. Each setter first asks MossProxy.iS with its own id (3677 to 3680) and the companion's
 * changeQuickRedirect. When that returns true, the value goes to MossProxy.aD and is not stored;
 * otherwise it is written to the backing field. Reads go straight to the fields with no check.
 */
package com.evtedor.app.list.search.bean

import androidx.annotation.Keep

import com.bytedance.moss.IMoss
import com.bytedance.moss.MossProxy

@Keep
class SearchParams {

    /**
     * Empty until set; the setter stores a value only when the id 3677 check returns false.
     */
    var source: String = ""
        set(value) {
            if (MossProxy.iS(
                    arrayOf<Any?>(value), this, changeQuickRedirect, false, 3677,
                    arrayOf<Class<*>>(String::class.java), Void.TYPE
                )
            ) {
                MossProxy.aD(
                    arrayOf<Any?>(value), this, changeQuickRedirect, false, 3677,
                    arrayOf<Class<*>>(String::class.java), Void.TYPE
                )
                return
            }
            field = value
        }
    var sort: String = ""
        set(value) {
            if (MossProxy.iS(
                    arrayOf<Any?>(value), this, changeQuickRedirect, false, 3678,
                    arrayOf<Class<*>>(String::class.java), Void.TYPE
                )
            ) {
                MossProxy.aD(
                    arrayOf<Any?>(value), this, changeQuickRedirect, false, 3678,
                    arrayOf<Class<*>>(String::class.java), Void.TYPE
                )
                return
            }
            field = value
        }
    /**
     * Defaults to the string "0" rather than empty, so a request whose folderId is never set still
     * carries that value.
     */
    var folderId: String = "0"
        set(value) {
            if (MossProxy.iS(
                    arrayOf<Any?>(value), this, changeQuickRedirect, false, 3679,
                    arrayOf<Class<*>>(String::class.java), Void.TYPE
                )
            ) {
                MossProxy.aD(
                    arrayOf<Any?>(value), this, changeQuickRedirect, false, 3679,
                    arrayOf<Class<*>>(String::class.java), Void.TYPE
                )
                return
            }
            field = value
        }
    /**
     * Follows the same order as the other setters: the check, then an early return, so a true
     * result keeps the previous keywords.
     */
    var keywords: String = ""
        set(value) {
            if (MossProxy.iS(
                    arrayOf<Any?>(value), this, changeQuickRedirect, false, 3680,
                    arrayOf<Class<*>>(String::class.java), Void.TYPE
                )
            ) {
                MossProxy.aD(
                    arrayOf<Any?>(value), this, changeQuickRedirect, false, 3680,
                    arrayOf<Class<*>>(String::class.java), Void.TYPE
                )
                return
            }
            field = value
        }

    /**
     * Single static slot used by all four setters; null unless assigned from outside.
     */
    companion object {
        @JvmField
        var changeQuickRedirect: IMoss? = null
    }

}
