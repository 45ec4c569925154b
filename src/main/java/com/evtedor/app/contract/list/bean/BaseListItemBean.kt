/*
 * Holds one list entry's record fields and its on-screen flags in an open base class whose mutable
 * properties start at zero, false or an empty string. The four String setters, equals and hashCode
 * each first call MossProxy.iS with the shared changeQuickRedirect and an index of their own. When
 * that returns true, MossProxy.aD handles the call instead, and only otherwise does the plain body
 * run. equals and hashCode read the same eighteen properties, so beans that compare equal also
 * hash alike.
 */
package com.evtedor.app.contract.list.bean

import androidx.annotation.Keep
import com.bytedance.moss.IMoss
import com.bytedance.moss.MossProxy

@Keep
open class BaseListItemBean {

    var createTime = 0L
    var deleted = 0
    var deleteTime = 0L
    var encrypted = 0
    var folderId: String = ""
        set(value) {
            // If MossProxy.iS returns true for index 280, the value goes to MossProxy.aD and the
            // backing field keeps its old value.
            if (MossProxy.iS(arrayOf<Any?>(value), this, changeQuickRedirect, false, 280,
                    arrayOf<Class<*>>(String::class.java), Void.TYPE)) {
                MossProxy.aD(arrayOf<Any?>(value), this, changeQuickRedirect, false, 280,
                    arrayOf<Class<*>>(String::class.java), Void.TYPE)
                return
            }
            field = value
        }
    var id: String = ""
        set(value) {
            // The same routing as the folderId setter, with index 281.
            if (MossProxy.iS(arrayOf<Any?>(value), this, changeQuickRedirect, false, 281,
                    arrayOf<Class<*>>(String::class.java), Void.TYPE)) {
                MossProxy.aD(arrayOf<Any?>(value), this, changeQuickRedirect, false, 281,
                    arrayOf<Class<*>>(String::class.java), Void.TYPE)
                return
            }
            field = value
        }
    var metaVersion = 0L
    var name: String = ""
        set(value) {
            // The same routing, with index 282.
            if (MossProxy.iS(arrayOf<Any?>(value), this, changeQuickRedirect, false, 282,
                    arrayOf<Class<*>>(String::class.java), Void.TYPE)) {
                MossProxy.aD(arrayOf<Any?>(value), this, changeQuickRedirect, false, 282,
                    arrayOf<Class<*>>(String::class.java), Void.TYPE)
                return
            }
            field = value
        }
    var stared = 0
    var starIndex = 0
    var updateTime = 0L
    var userId = 0L
    var version = 0L
    var metaChanged = false
    var selected = false
    var highlight = false
    var dragged = false

    var commitClient: String = ""
        set(value) {
            // The same routing, with index 279.
            if (MossProxy.iS(arrayOf<Any?>(value), this, changeQuickRedirect, false, 279,
                    arrayOf<Class<*>>(String::class.java), Void.TYPE)) {
                MossProxy.aD(arrayOf<Any?>(value), this, changeQuickRedirect, false, 279,
                    arrayOf<Class<*>>(String::class.java), Void.TYPE)
                return
            }
            field = value
        }

    /**
     * Any nonzero value counts as deleted, so 2 or -1 also returns true.
     */
    fun getDeletedBoolean(): Boolean = deleted != 0

    /**
     * Only exactly 1 counts, so encrypted = 2 returns false, unlike the nonzero rule in
     * getDeletedBoolean.
     */
    fun getEncryptedBoolean(): Boolean = encrypted == 1

    /**
     * This uses the same exact-1 rule as getEncryptedBoolean.
     */
    fun getStaredBoolean(): Boolean = stared == 1

    override fun equals(o: Any?): Boolean {
        // When MossProxy.iS is true, the Boolean from MossProxy.aD is returned and no fields are
        // compared.
        if (MossProxy.iS(arrayOf<Any?>(o), this, changeQuickRedirect, false, 283,
                arrayOf<Class<*>>(Any::class.java), Boolean::class.javaPrimitiveType)) {
            return (MossProxy.aD(arrayOf<Any?>(o), this, changeQuickRedirect, false, 283,
                arrayOf<Class<*>>(Any::class.java), Boolean::class.javaPrimitiveType) as Boolean)
        }
        if (this === o) return true
        // Comparing runtime classes makes a subclass instance unequal to a BaseListItemBean with
        // identical fields. A null o is also unequal, because its javaClass is null.
        if (javaClass != o?.javaClass) return false

        // The cast cannot fail here because the runtime classes already matched.
        val that = o as BaseListItemBean

        if (commitClient != that.commitClient) return false
        if (createTime != that.createTime) return false
        if (deleted != that.deleted) return false
        if (deleteTime != that.deleteTime) return false
        if (encrypted != that.encrypted) return false
        if (folderId != that.folderId) return false
        if (id != that.id) return false
        if (metaVersion != that.metaVersion) return false
        if (name != that.name) return false
        if (stared != that.stared) return false
        if (starIndex != that.starIndex) return false
        if (updateTime != that.updateTime) return false
        if (userId != that.userId) return false
        if (version != that.version) return false
        if (metaChanged != that.metaChanged) return false

        // The UI flags selected, highlight and dragged also take part. Toggling them changes both
        // equality and the hash, so a bean stored in a HashSet or used as a map key must not have
        // them changed while stored.
        if (selected != that.selected) return false
        if (highlight != that.highlight) return false
        if (dragged != that.dragged) return false

        return true
    }

    override fun hashCode(): Int {
        // When MossProxy.iS is true, the Int from MossProxy.aD replaces the computed hash.
        if (MossProxy.iS(arrayOf<Any?>(), this, changeQuickRedirect, false, 284,
                arrayOf<Class<*>>(), Int::class.javaPrimitiveType)) {
            return (MossProxy.aD(arrayOf<Any?>(), this, changeQuickRedirect, false, 284,
                arrayOf<Class<*>>(), Int::class.javaPrimitiveType) as Int)
        }
        // Each property is folded in as result = 31 * result + its hash, in the order equals uses,
        // and Int overflow wraps silently. Int fields are added directly: with result 10 and
        // deleted 1, the next value is 311.
        var result = commitClient.hashCode()
        result = 31 * result + createTime.hashCode()
        result = 31 * result + deleted
        result = 31 * result + deleteTime.hashCode()
        result = 31 * result + encrypted
        result = 31 * result + folderId.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + metaVersion.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + stared
        result = 31 * result + starIndex
        result = 31 * result + updateTime.hashCode()
        result = 31 * result + userId.hashCode()
        result = 31 * result + version.hashCode()
        result = 31 * result + metaChanged.hashCode()
        result = 31 * result + selected.hashCode()
        result = 31 * result + highlight.hashCode()
        result = 31 * result + dragged.hashCode()
        return result
    }

    companion object {
        @JvmField
        var changeQuickRedirect: IMoss? = null
    }
}
