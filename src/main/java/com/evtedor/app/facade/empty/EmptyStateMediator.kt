/*
 * Owns the EmptyStateSource and observes it with the given owner; on every new state it sets both
 * views and then reports which one it showed back to the source's callback.
 */
package com.evtedor.app.facade.empty

import android.content.Context
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

/**
 * Joins a list's EmptyStateSource to its views: with no items (or when forced) the empty view
 * shows its no-content state and the content hides; otherwise the content shows.
 */
class EmptyStateMediator(
    private val context: Context?,
    owner: LifecycleOwner,
    private val emptyView: EmptyView,
    private val content: View
) {
    val emptyStateSource = EmptyStateSource()

    init {
        emptyStateSource.observe(owner, Observer { state ->
            val empty = state.forced ?: (state.count() == 0)
            if (empty) {
                emptyView.show()
                emptyView.showNoContent()
                content.visibility = View.INVISIBLE
            } else {
                emptyView.hide()
                content.visibility = View.VISIBLE
            }
            emptyStateSource.notifyShown(empty)
        })
    }
}
