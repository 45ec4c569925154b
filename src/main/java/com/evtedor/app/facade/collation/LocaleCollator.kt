/*
 * Builds locale-aware text comparators; API 24 and up get an ICU collator that orders digit runs
 * by numeric value.
 */
package com.evtedor.app.facade.collation

import android.icu.text.Collator
import android.icu.text.RuleBasedCollator
import android.os.Build
import com.evtedor.app.facade.common2.AppInfoHolder
import java.util.Comparator
import java.util.Locale

object LocaleCollator {

    //根据环境切换排序
    private val collationLocale: Locale = if (!AppInfoHolder.isDebug()) Locale.CHINA else Locale.ENGLISH

    /**
     * true selects the build-dependent locale (China, or English in debug builds); false always
     * selects China.
     */
    fun getComparator(chinese: Boolean): Comparator<Any> {
        return if (chinese) {
            createComparator(collationLocale)
        } else {
            createComparator(Locale.CHINA)
        }
    }

    private fun createComparator(collationLocale: Locale): Comparator<Any> {
        return if (Build.VERSION.SDK_INT >= 24) {
            (Collator.getInstance(collationLocale) as RuleBasedCollator).apply {
                // Digits compare as numbers, so "item2" sorts before "item10".
                numericCollation = true
            }
        } else {
            java.text.Collator.getInstance(collationLocale)
        }
    }

}
