/*
 * Supplies a lambda that builds a fresh EmptyConfig, with default texts and icons, on each call.
 */
package com.evtedor.app.facade.empty

import android.content.Context

/**
 * Provides empty states to clients.
 */
class EmptyStateHolder(val context: Context) {

    val stateProvider: () -> EmptyConfig = {
        buildEmptyState {
            applyIconBlock { fillDefaultTexts(context) }
            applyTextBlock { fillDefaultIcons() }
        }
    }
}
