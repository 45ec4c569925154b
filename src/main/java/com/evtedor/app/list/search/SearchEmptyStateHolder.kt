/*
 * Supplies the empty-state configuration shown when a search finds no matches.
 */
package com.evtedor.app.list.search

import android.content.Context
import com.evtedor.app.facade.empty.EmptyConfig
import com.evtedor.app.facade.empty.buildEmptyState
import com.evtedor.app.list.ListResources.ListStringResource

/**
 *搜索空页面的生成方法
 */
class SearchEmptyStateHolder (val context: Context){
    /**
     * Each call of this lambda builds a fresh EmptyConfig, reading the strings from the context at
     * that moment.
     */
    val emptyState : () -> EmptyConfig = {buildEmptyState {
        applyIconBlock {
            fillDefaultTexts(context)
            //设置页面提示文案
            addText { 1 to context.getString(ListStringResource.MubuNative_List_NoMatchResult) }
        }
        applyTextBlock {
            fillDefaultIcons()
        }
    }
    }
}
