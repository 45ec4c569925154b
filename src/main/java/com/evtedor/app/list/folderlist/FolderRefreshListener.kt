/*
 * On pull-to-refresh, asks the presenter to reload its data if it is visible, then reports a sync
 * action with the fragment's from value through the report service.
 */
package com.evtedor.app.list.folderlist

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.evtedor.app.contract.ReportService
import com.evtedor.app.list.helper.ListAnalytics

class FolderRefreshListener(
    private val fragment: FolderListFragment) : SwipeRefreshLayout.OnRefreshListener {

    override fun onRefresh() {
        fragment.getPresenter()?.refreshDataIfVisible()

        val analyticService = fragment.getService(ReportService::class.java)
        ListAnalytics.reportFileManagerExec(analyticService, "sync",
            "drag", fragment.from)
    }
}
