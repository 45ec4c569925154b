/*
 * Title-bar text action that hides the fragment's loading indicator and reports an
 * exit-multiple-choice click. It acts only when the adapter exists and its checkboxes are hidden.
 * The typeface constructor argument is not passed on; only text, dimenRes and textTypeface reach
 * TextAction.
 */
package com.evtedor.app.list.folderlist

import android.graphics.Typeface
import android.view.View
import com.evtedor.app.basewidgets.CommonTitleBar
import com.evtedor.app.contract.ReportService
import com.evtedor.app.list.helper.ListAnalytics

class TitleBarClickListener(private val fragment: FolderListFragment, typeface: Typeface?, text: CharSequence, dimenRes: Int, textTypeface: Typeface?) : CommonTitleBar.TitleBarActionGroup.TextAction(text, dimenRes, textTypeface) {
    override fun performAction(view: View?) {
        if (this.fragment.adapter?.isShowCheckbox == false) {
            fragment?.hideLoading()
            val analyticService = fragment.getService(ReportService::class.java)
            ListAnalytics.reportExitMultipleChoice(analyticService, "click")
        }
    }

}
