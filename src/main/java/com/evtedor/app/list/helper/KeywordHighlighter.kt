/*
 * Builds a SpannableString in which every case-insensitive occurrence of a keyword gets a
 * background colour. Text well before the first match is cut off first.
 */
package com.evtedor.app.list.helper

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import java.util.regex.Pattern

object KeywordHighlighter {

    /**
     *  关键字高亮
     */
    fun highlightKeywords(context: Context, content: String, keywords: String,
                          @ColorRes color: Int): SpannableString {
        // The first match is found case-sensitively, so a keyword that appears only in a different
        // case returns the content with no highlight.
        val matchIndex = content.indexOf(keywords)
        if (matchIndex < 0) {
            return SpannableString(content)
        }
        var spanContent = content
        //仅保留匹配下标往前3个字
        if (matchIndex > 15) {
            // When the first match starts past index 15, the text is cut to begin three characters
            // before it. For example, a match at 20 keeps the content from index 17 onward.
            spanContent = content.substring(if (matchIndex >= 3) matchIndex - 3 else matchIndex)
        }
        // 关键字按字面匹配，不作为正则表达式
        val pattern = Pattern.compile(Pattern.quote(keywords), Pattern.CASE_INSENSITIVE)
        val spannableString = SpannableString(spanContent)
        val matcher = pattern.matcher(spannableString)
        while (matcher.find()) {
            val start = matcher.start()
            val end = matcher.end()
            // 设置背景色
            val colorSpan = BackgroundColorSpan(ContextCompat.getColor(context, color))
            spannableString.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spannableString
    }
}
