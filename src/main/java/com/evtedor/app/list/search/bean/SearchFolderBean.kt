/*
 * Holds one folder hit from a search, adding a highlighted title SpannableString and the search
 * keywords to the FolderBean fields it extends. The keywords setter, toString, equals and hashCode
 * each check MossProxy.iS with their own id (3673 to 3676). On true they apply or return what
 * MossProxy.aD gives instead of running their body. Otherwise equality rests on FolderBean plus
 * the highlighted title, while the hash also mixes in keywords.
 */
package com.evtedor.app.list.search.bean

import android.text.SpannableString

import androidx.annotation.Keep

import com.bytedance.moss.IMoss
import com.bytedance.moss.MossProxy
import com.evtedor.app.list.beans.FolderBean

/**
 * 文件夹搜索结果的文件夹bean
 *
 */
@Keep
class SearchFolderBean : FolderBean() {

    /**
     * Null until assigned; compared and hashed together with the inherited FolderBean state.
     */
    var highlightTitleSpannableStr: SpannableString? = null
    /**
     * Non-null and empty by default; the setter stores a value only when MossProxy.iS returns
     * false for id 3673.
     */
    var keywords: String = ""
        set(value) {
            if (MossProxy.iS(
                    arrayOf<Any?>(value), this, changeQuickRedirect, false, 3673,
                    arrayOf<Class<*>>(String::class.java), Void.TYPE
                )
            ) {
                MossProxy.aD(
                    arrayOf<Any?>(value),
                    this,
                    changeQuickRedirect,
                    false,
                    3673,
                    arrayOf<Class<*>>(String::class.java),
                    Void.TYPE
                )
                return
            }
            field = value
        }

    override fun toString(): String {
        if (MossProxy.iS(
                arrayOf<Any?>(), this, changeQuickRedirect, false, 3674,
                arrayOf<Class<*>>(), String::class.java
            )
        ) {
            return MossProxy.aD(
                arrayOf<Any?>(),
                this,
                changeQuickRedirect,
                false,
                3674,
                arrayOf<Class<*>>(),
                String::class.java
            ) as String
        }

        // Prints only the two search fields added here, not the inherited FolderBean state.
        return "SearchFolderBean(highlightTitleSpannableStr=$highlightTitleSpannableStr," +
                " keywords='$keywords')"
    }

    override fun equals(other: Any?): Boolean {
        if (MossProxy.iS(
                arrayOf<Any?>(other),
                this,
                changeQuickRedirect,
                false,
                3675,
                arrayOf<Class<*>>(Any::class.java),
                Boolean::class.java
            )
        ) {
            return MossProxy.aD(
                arrayOf<Any?>(other),
                this,
                changeQuickRedirect,
                false,
                3675,
                arrayOf<Class<*>>(Any::class.java),
                Boolean::class.java
            ) as Boolean
        }

        // Identity first, then an exact class match, so a plain FolderBean never equals a
        // SearchFolderBean, then FolderBean's own equality before the title is compared.
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        if (!super.equals(other)) return false

        other as SearchFolderBean

        if (highlightTitleSpannableStr != other.highlightTitleSpannableStr) return false

        return true
    }

    override fun hashCode(): Int {
        if (MossProxy.iS(
                arrayOf<Any?>(), this, changeQuickRedirect, false, 3676,
                arrayOf<Class<*>>(), Int::class.java
            )
        ) {
            return MossProxy.aD(
                arrayOf<Any?>(),
                this,
                changeQuickRedirect,
                false,
                3676,
                arrayOf<Class<*>>(),
                Int::class.java
            ) as Int
        }

        // Worked example: with a FolderBean hash of 2, a null title and empty keywords (hash 0),
        // the result is (2·31 + 0)·31 + 0 = 1922.
        var result = super.hashCode()
        result = 31 * result + (highlightTitleSpannableStr?.hashCode() ?: 0)
        result = 31 * result + keywords.hashCode()
        return result
    }

    /**
     * Static slot shared by all instances and read by every MossProxy call in this class; null
     * unless assigned elsewhere.
     */
    companion object {
        @JvmField
        var changeQuickRedirect: IMoss? = null
    }

}
