/*
 * Sends list-related analytics events through ReportService. Each method puts its arguments into a
 * parameter map under fixed keys and reports them under one fixed event name. Most methods use a
 * LinkedHashMap, so the keys iterate in the order they were inserted.
 */
package com.evtedor.app.list.helper

import com.bytedance.moss.IMoss
import com.evtedor.app.contract.ReportService

object ListAnalytics {

    @JvmField
    var changeQuickRedirect: IMoss? = null

    /*
     * 列表相关的埋点
     */

    /**
     * 功能入口使用率埋点
     */
    @JvmStatic
    fun reportFileManagerExec(
            analyticService: ReportService,
            action: String, trigger: String, tab: String) {
        // Keys are inserted in the order action, trigger, tab, and the LinkedHashMap keeps that
        // order.
        val params = LinkedHashMap<String, String>()
        params["action"] = action
        params["trigger"] = trigger
        params["tab"] = tab
        analyticService.reportEvent("client_exec_file_manager", params)
    }

    /**
     * 封面的更改
     */
    @JvmStatic
    fun reportCoverChange(
            analyticService: ReportService,
            action: String
    ) {
        val params = LinkedHashMap<String, String>()
        params["action"] = action
        analyticService.reportEvent("client_exec_panel_change_cover", params)
    }

    /**
     * 移动多项
     */
    @JvmStatic
    fun reportMoveMultipleItems(
            analyticService: ReportService,
            action: String
    ) {
        val params = LinkedHashMap<String, String>()
        params["action"] = action
        analyticService.reportEvent("client_move_multiple_item", params)
    }

    /**
     * 多选模式下退出
     */
    @JvmStatic
    fun reportExitMultipleChoice(
            analyticService: ReportService,
            trigger: String
    ) {
        val params = LinkedHashMap<String, String>()
        params["trigger"] = trigger
        analyticService.reportEvent("client_click_exit_multiple_choice", params)
    }

    /**
     * 清空回收站
     */
    @JvmStatic
    fun reportEmptyBinDialog(
            analyticService: ReportService,
            targetName: String
    ) {
        val params = LinkedHashMap<String, String>()
        // The parameter key is "target_name" in snake case, even though the argument is
        // targetName.
        params["target_name"] = targetName
        analyticService.reportEvent("client_mobile_emptybin_dialog", params)
    }

    /**
     * 新建时，关闭点击
     */
    @JvmStatic
    fun reportCreateNewClick(analyticService: ReportService) {
        // Takes no event arguments: the action is always "close", and with a single key, a plain
        // HashMap's ordering has no effect.
        val params = HashMap<String, String>()
        params["action"] = "close"
        analyticService.reportEvent("client_click_create_new", params)
    }
}
