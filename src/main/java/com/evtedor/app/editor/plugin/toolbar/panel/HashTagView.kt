/*
 * MVP view contract to show, update, hide or clear hash tags for an optional keyword.
 */
package com.evtedor.app.editor.plugin.toolbar.panel

import com.evtedor.app.facade.mvp.MvpView

interface HashTagView : MvpView {

    fun showHashTags(keyword: String?,tags: List<SearchBean>)

    fun hideHashTags()

    fun updateHashTags(keyword: String?,tags: List<SearchBean>)

    fun clearHashTags()
}
