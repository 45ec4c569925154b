/*
 * Holds the per-state text and icon maps that EmptyView reads when it shows its no-data state.
 * Entries are keyed by an Int state code. fillDefaultTexts and fillDefaultIcons seed the defaults,
 * and callers can then add or overwrite entries.
 */
package com.evtedor.app.facade.empty

import android.content.Context
import android.view.View
import com.evtedor.app.facade.R

/**
 * empty 页面的配置
 *
 */
class EmptyConfig {
    /**
     * EmptyView.showNoContent reads key 1 from here as its tip text.
     */
    val texts: MutableMap<Int, CharSequence> = mutableMapOf()
    /**
     * Key 1 must be present before EmptyView.showNoContent runs, because that method reads it with
     * !!.
     */
    val icons: MutableMap<Int, Int> = mutableMapOf()

    private val views: MutableMap<Int, View> = mutableMapOf()
    private var hints: MutableMap<Int, CharSequence> = mutableMapOf()
    private var titles: MutableMap<Int, CharSequence> = mutableMapOf()

    /**
     * Runs the block once, right away, and stores nothing itself.
     */
    fun applyIconBlock(build: () -> Unit) {
        build()
    }

    fun applyTextBlock(build: () -> Unit) {
        build()
    }

    /**
     * A repeated key replaces the earlier value, so calling this after fillDefaultTexts overrides
     * that default.
     */
    fun addText(build: () -> Pair<Int, CharSequence>) {
        build().let { (key, value) ->
            texts[key] = value
        }
    }

    private fun addIcon(build: () -> Pair<Int, Int>) {
        build().let { (key, value) ->
            icons[key] = value
        }
    }

    fun fillDefaultTexts(context: Context) {
        //只有key为1的无数据提示有默认文案，其余都是空字符串
        addText {
            2 to ""
        }
        addText {
            0 to ""
        }
        addText {
            1 to context.getString(R.string.MubuNative_Facade_NoDoc)
        }
        addText {
            3 to ""
        }
        addText {
            4 to ""
        }
        addText {
            5 to ""
        }
        addText {
            7 to ""
        }
    }

    fun fillDefaultIcons() {
        //loading icon
        addIcon {
            0 to R.drawable.facade_progressbar
        }
        addIcon {
            //通用无数据icon
            1 to R.drawable.facade_ic_placeholder_nodocuments
        }
    }

}
