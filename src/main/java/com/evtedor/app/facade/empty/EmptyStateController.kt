/*
 * Each call switches the empty area; show and hide set visibility, the rest choose what it shows.
 */
package com.evtedor.app.facade.empty

/**
 * The states a list's empty area shows: hidden, loading, no content, or the screen's own initial
 * view.
 */
interface EmptyStateController {
    fun show()

    fun hide()

    fun showLoading()

    fun showNoContent()

    fun showInitialView()
}
