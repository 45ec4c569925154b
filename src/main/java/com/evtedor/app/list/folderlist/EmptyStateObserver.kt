/*
 * Enables pull-to-refresh only while the observed empty state has a nonzero count and the
 * fragment's adapter is neither in multi-select nor showing checkboxes.
 */
package com.evtedor.app.list.folderlist

import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.evtedor.app.facade.empty.EmptyStateSource
import com.evtedor.app.list.R

class EmptyStateObserver<T>(private val fragment: FolderListFragment) : Observer<Any> {

    override fun onChanged(emptyState: Any) {
        // The cast throws ClassCastException if the value is any other type.
        emptyState as EmptyStateSource.EmptyState
        val swipeRefreshLayout = ViewCompat.requireViewById<SwipeRefreshLayout>(fragment.requireView(),
            R.id.mSwipeRefreshLayout)
        val fragmentAdapter = fragment.adapter
        swipeRefreshLayout.isEnabled =
            emptyState.count() != 0 && fragmentAdapter != null && !fragmentAdapter.isMultiSelect && !fragmentAdapter.isShowCheckbox
    }
}
