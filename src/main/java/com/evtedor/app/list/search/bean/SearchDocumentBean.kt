/*
 * Holds one document hit from a search, adding highlighted summary and name text, their
 * SpannableString forms and the search keywords to the DocumentBean fields it extends. The
 * keywords setter, toString, equals and hashCode each first call MossProxy.iS with their own
 * literal id (3669 to 3672), their argument values, this object and the class-level
 * changeQuickRedirect. When that returns true, the member uses what MossProxy.aD gives for the
 * same inputs, and its body below does not run. Otherwise equals and hashCode combine the
 * DocumentBean result with the four highlight fields, and toString prints the five search fields.
 */
package com.evtedor.app.list.search.bean

import android.text.SpannableString

import androidx.annotation.Keep

import com.bytedance.moss.IMoss
import com.bytedance.moss.MossProxy
import com.evtedor.app.list.beans.DocumentBean

/**
 * 文档搜索结果的文档bean
 *
 */
@Keep
class SearchDocumentBean : DocumentBean() {

    /**
     * Nullable and starts as an empty string; equals compares it with !=, so null and empty count
     * as different values here.
     */
    var highlightSummary: String? = ""
    /**
     * Null until assigned; hashCode adds 0 for it while it is null.
     */
    var highlightContentSpannableStr: SpannableString? = null
    var highlightName: String? = ""
    var highlightTitleSpannableStr: SpannableString? = null
    /**
     * Non-null and left out of both equals and hashCode, so two hits that differ only in keywords
     * compare equal and hash alike.
     */
    var keywords: String = ""
        set(value) {
            // A true result for id 3669 sends the new value to MossProxy.aD, and the return below
            // leaves the stored keywords unchanged; only the false branch writes the field.
            if (MossProxy.iS(
                    arrayOf<Any?>(value), this, changeQuickRedirect, false, 3669,
                    arrayOf<Class<*>>(String::class.java), Void.TYPE
                )
            ) {
                MossProxy.aD(
                    arrayOf<Any?>(value),
                    this,
                    changeQuickRedirect,
                    false,
                    3669,
                    arrayOf<Class<*>>(String::class.java),
                    Void.TYPE
                )
                return
            }
            field = value
        }

    override fun toString(): String {
        if (MossProxy.iS(
                arrayOf<Any?>(), this, changeQuickRedirect, false, 3670,
                arrayOf<Class<*>>(), String::class.java
            )
        ) {
            return MossProxy.aD(
                arrayOf<Any?>(),
                this,
                changeQuickRedirect,
                false,
                3670,
                arrayOf<Class<*>>(),
                String::class.java
            ) as String
        }

        // Null highlight fields print as the word null, and the SpannableString fields print
        // through their own toString.
        return "SearchDocumentBean(highlightSummary='$highlightSummary'," +
                " highlightContentSpannableStr=$highlightContentSpannableStr," +
                " highlightName='$highlightName', highlightTitleSpannableStr=$highlightTitleSpannableStr," +
                " keywords='$keywords')"
    }

    override fun equals(other: Any?): Boolean {
        if (MossProxy.iS(
                arrayOf<Any?>(other),
                this,
                changeQuickRedirect,
                false,
                3671,
                arrayOf<Class<*>>(Any::class.java),
                Boolean::class.java
            )
        ) {
            return MossProxy.aD(
                arrayOf<Any?>(other),
                this,
                changeQuickRedirect,
                false,
                3671,
                arrayOf<Class<*>>(Any::class.java),
                Boolean::class.java
            ) as Boolean
        }

        // Identity check first, then an exact runtime class match, so a plain DocumentBean or
        // another subclass never equals this; DocumentBean equality must also hold before any
        // highlight field is compared.
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        if (!super.equals(other)) return false

        other as SearchDocumentBean

        if (highlightSummary != other.highlightSummary) return false
        if (highlightContentSpannableStr != other.highlightContentSpannableStr) return false
        if (highlightName != other.highlightName) return false
        if (highlightTitleSpannableStr != other.highlightTitleSpannableStr) return false

        return true
    }

    override fun hashCode(): Int {
        if (MossProxy.iS(
                arrayOf<Any?>(), this, changeQuickRedirect, false, 3672,
                arrayOf<Class<*>>(), Int::class.java
            )
        ) {
            return MossProxy.aD(
                arrayOf<Any?>(),
                this,
                changeQuickRedirect,
                false,
                3672,
                arrayOf<Class<*>>(),
                Int::class.java
            ) as Int
        }

        // Starts from the DocumentBean hash and folds in each highlight field with multiplier 31,
        // using 0 for null; e.g. a base hash of 7 with all four fields null gives 7·31⁴ = 6464647.
        var result = super.hashCode()
        result = 31 * result + (highlightSummary?.hashCode() ?: 0)
        result = 31 * result + (highlightContentSpannableStr?.hashCode() ?: 0)
        result = 31 * result + (highlightName?.hashCode() ?: 0)
        result = 31 * result + (highlightTitleSpannableStr?.hashCode() ?: 0)
        return result
    }

    companion object {
        @JvmField
        var changeQuickRedirect: IMoss? = null
    }

}
