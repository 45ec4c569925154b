/*
 * Immutable settings for a top title bar: visibility (hidden by default), title and its pixel
 * size, back arrow, one action and an action tag. @JvmOverloads lets Java callers leave out
 * trailing arguments.
 */
package com.evtedor.app.contract.topbar

import android.view.View
import com.evtedor.app.basewidgets.CommonTitleBar
import com.evtedor.app.basewidgets.Constants

public data class TopBarConfig @JvmOverloads constructor(
        private val transparentStatusBar: Boolean = false,
        val visibility: Int = View.GONE,
        val showBackArrow: Boolean = false,
        val title: String? = "",
        val titlePxSize: Int = 0,
        val actionList: CommonTitleBar.TitleBarActionGroup.TitleBarAction? = null,
        @Constants.ACTION_TAG
        private val tag: String = "UNSPECIFIC"
)
