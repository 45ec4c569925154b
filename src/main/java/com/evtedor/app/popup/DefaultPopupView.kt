/*
 * Fallback popup that supplies only a default config (priority 1, not forced); showing it or
 * asking for its context throws.
 */
package com.evtedor.app.popup

import android.content.Context

class DefaultPopupView : PopupView {

    override fun showSafely() {
        throw Exception("Not implemented. Must override in a subclass.")
    }

    override fun getActivityContext(): Context {
        throw Exception("Not implemented. Must override in a subclass.")
    }

    override fun getConfig(): PopupConfig {
        return PopupConfig()
    }

}
