/*
 * Drives a push-message settings screen with three switches, numbered 1, 2 and 3 as in the
 * showTurnOnSwitchDialog doc. Turning a switch on first checks the system notification permission,
 * and turning one off goes through a confirmation dialog whose left button alone sends the
 * request. Each successful change refetches the server state, which is cached under one
 * AppSettingsManager key and rendered, while failures fall back to that cached copy. attachView
 * must run before any request or report, because model and tracker stay null until then and the
 * safe calls skip their work.
 */
package com.evtedor.setting.settingpage.message

import android.app.Activity

import com.evtedor.app.contract.AppDependencies
import com.evtedor.app.contract.ReportService
import com.evtedor.app.facade.mvp.BasePresenter
import com.evtedor.app.facade.net.a.ToastErrorConsumer
import com.evtedor.app.facade.net.c.NetResponseTransformer
import com.evtedor.app.util.NotificationUtils
import com.evtedor.app.util.AppLogger
import com.evtedor.app.util.flags.AppSettingsManager
import com.evtedor.app.widgets.AlertDialog2.AlertDialogBuilder
import com.evtedor.app.widgets.AlertDialog2.OnMenuItemClickListener
import com.evtedor.setting.R
import com.evtedor.setting.settingpage.message.model.PushSwitchApi
import com.evtedor.setting.settingpage.message.model.bean.PushSwitchData
import com.evtedor.setting.settingpage.message.model.bean.PushSwitchParam

import java.util.HashMap

/**
 * 推送消息管理页面Presenter层
 *
 */
class PushMessagePresenter(private val activity: Activity?) : BasePresenter<PushMessageSettingView>() {
    /**
     * Obtained through AppDependencies in attachView; while it is null, the ?. chains in
     * changeSwitch and fetchSwitchesFromNetwork make no request.
     */
    private var model: PushSwitchApi? = null
    /**
     * Null before attachView, so every report call does nothing until the view is attached.
     */
    private var tracker: ReportService? = null
    /**
     * Holds the last successfully fetched PushSwitchData under "mk_message_switch_status_data";
     * fetchSwitchesFromNetwork writes it and showCachedSwitches reads it.
     */
    private val cacheStore = AppSettingsManager()
    /**
     * Permission result of the last onNotificationPermissionChecked call; starting at true means a
     * first check with permission granted does not fetch, and only a false-to-true change does.
     */
    private var notificationEnabled: Boolean = true

    override fun attachView(view: PushMessageSettingView) {
        super.attachView(view)
        model = view.findService(AppDependencies::class.java).getService(
            PushSwitchApi::class.java
        )
        tracker = view.findService(ReportService::class.java)
    }

    /**
     * 文章推荐消息开关状态变化
     */
    fun onArticleSwitchToggled(isOn: Boolean) {
        // Turning on without system permission stops here, after checkNotificationEnabled has
        // shown the go-to-settings dialog, so no request is sent.
        if (isOn && !checkNotificationEnabled()) return
        if (!isOn) {
            // Turning off is left to the confirmation dialog, which sends the request only if its
            // left button is chosen.
            showTurnOnSwitchDialog(1)
            return
        }
        changeSwitch(1, isOn)
    }

    /**
     * 运营活动消息开关状态变化
     */
    fun onEventSwitchToggled(isOn: Boolean) {
        // Same flow as onArticleSwitchToggled, for type 2.
        if (isOn && !checkNotificationEnabled()) return
        if (!isOn) {
            showTurnOnSwitchDialog(2)
            return
        }
        changeSwitch(2, isOn)
    }

    /**
     * 精选模板消息开关状态变化
     */
    fun onTemplateSwitchToggled(isOn: Boolean) {
        // Same flow as onArticleSwitchToggled, for type 3.
        if (isOn && !checkNotificationEnabled()) return
        if (!isOn) {
            showTurnOnSwitchDialog(3)
            return
        }
        changeSwitch(3, isOn)
    }

    /**
     * 开关状态变更接口调用
     *
     */
    private fun changeSwitch(switchType: Int, isOn: Boolean) {
        // Only the field for the chosen type is set; an unknown switchType leaves the param unset
        // and the request is still sent.
        val param = PushSwitchParam()
        when (switchType) {
            1 -> {
                param.setArticleRecommendSwitch(isOn)
            }
            2 -> {
                param.setActiveEventSwitch(isOn)
            }
            3 -> {
                param.setTemplateRecommendSwitch(isOn)
            }
            else -> {
                // do nothing
            }
        }
        // On success reportSwitchChange refetches and reports; on failure the switches go back to
        // the cached state, which is the state before the toggle because only fetches write the
        // cache.
        addDisposable(model?.setPushSwitch(param)
            ?.compose(NetResponseTransformer())
            ?.subscribe({
                reportSwitchChange(switchType, isOn)
            }, object : ToastErrorConsumer(activity?.applicationContext) {
                override fun onError(throwable: Throwable?) {
                    AppLogger.logInfo("PushMessagePresenter", "changeDocMessageSwitch fail ${throwable?.message}")
                    //错误时候重置UI,将开关置为缓存中的状态
                    showCachedSwitches()
                }
            }))
    }

    /**
     * 刷新页面
     *
     */
    fun refresh() {
        // Cached values render at once and are replaced when the network fetch succeeds.
        showCachedSwitches()
        fetchSwitchesFromNetwork()
    }

    /**
     * 从接口获取数据并展示
     *
     */
    private fun fetchSwitchesFromNetwork() {
        AppLogger.logWarning("PushMessagePresenter", "getDataFromNetwork")
        addDisposable(model?.getPushSwitch()
            ?.compose(NetResponseTransformer())
            ?.subscribe({
                AppLogger.logWarning("PushMessagePresenter", "getDataFromNetwork articleOpened: ${it.articleRecommendSwitchOpened()}, eventActiveOpened: ${it.eventActiveSwitchOpened()}, templateOpened: ${it.templateRecommendSwitchOpened()}")
                // The cache is written even when permission is off, so a later showCachedSwitches
                // still has the latest server values.
                cacheStore.putObject("mk_message_switch_status_data", it)
                // With permission off, the server values are not shown and the no-permission state
                // is rendered instead.
                if (NotificationUtils.isNotificationEnabled(activity)) {
                    view.renderSwitches(it.articleRecommendSwitchOpened(), it.eventActiveSwitchOpened(), it.templateRecommendSwitchOpened())
                } else {
                    view.showNoNotifyPermission()
                }
            }, object : ToastErrorConsumer(activity?.applicationContext) {
                // A failed fetch leaves the current UI as it is; only the toast consumer and this
                // log react.
                override fun onError(throwable: Throwable?) {
                    AppLogger.logInfo("PushMessagePresenter", throwable?.message)
                }
            }))
    }

    /**
     * 从缓存里面拉取数据展示
     *
     */
    private fun showCachedSwitches() {
        val value = cacheStore.getObject("mk_message_switch_status_data", PushSwitchData::class.java)
        // With nothing cached yet, for example before any fetch has succeeded, the UI is left
        // unchanged.
        if (value != null) {
            view.renderSwitches(value.articleRecommendSwitchOpened(), value.eventActiveSwitchOpened(), value.templateRecommendSwitchOpened())
        }
    }

    /**
     * 判断当前通知权限情况，若已开启则拉取数据，若未开启则展示未开启通知权限的状态
     *
     */
    fun onNotificationPermissionChecked(): Boolean {
        // Example: an earlier check found permission off and stored false, the user grants it in
        // system settings and returns, and this call then refetches and stores true, so later
        // checks with permission on do not refetch again.
        notificationEnabled = if (!NotificationUtils.isNotificationEnabled(activity)) {
            view.showNoNotifyPermission()
            false
        } else {
            // 判断到已开启权限后再进行拉取
            if (!notificationEnabled) {
                showCachedSwitches()
                fetchSwitchesFromNetwork()
            }
            true
        }
        return notificationEnabled
    }

    /**
     * 打开消息开关前，判断当前通知权限情况，若未开启通知，则弹窗提示
     *
     * @return 是否已开启app通知权限
     */
    private fun checkNotificationEnabled(): Boolean {
        // Returns false at once while the dialog stays open; its buttons act later, the left one
        // keeping the no-permission state and the right one opening system settings.
        return if (!NotificationUtils.isNotificationEnabled(activity)) {
            val builder = AlertDialogBuilder(activity)
            builder.setUseCustomDialog(false)
                .setTitle(activity?.getString(R.string.MubuNative_Message_OpenReminder))
                .setMessage(activity?.getString(R.string.MubuNative_Message_GoToOpenSettings))
                .setLeftText(activity?.getString(R.string.MubuNative_Message_AlwaysOff))
                .setRightText(activity?.getString(R.string.MubuNative_Message_GoToSettings))
                .setLeftListener(object : OnMenuItemClickListener {
                    override fun onMenuItemClick() {
                        view.showNoNotifyPermission()
                        reportOnPopupClick(false)
                    }
                }).setRightListener(object : OnMenuItemClickListener {
                    override fun onMenuItemClick() {
                        NotificationUtils.openNotificationSettings(activity)
                        reportOnPopupClick(true)
                    }
                })
            builder.build().show()
            AppLogger.logWarning("PushMessagePresenter", "notification is not enable")
            false
        } else {
            true
        }
    }

    /**
     * 关闭对应消息类型开关时弹出确认弹窗。
     *
     * @param switchType   1: 文章推荐消息, 2: 运营活动消息, 3: 精选模板消息
     */
    private fun showTurnOnSwitchDialog(switchType: Int) {
        // The left button confirms turning off and sends the request; the right one re-renders the
        // cached state, which puts the toggled switch back on in the UI.
        val builder = AlertDialogBuilder(activity)
        builder.setUseCustomDialog(false)
            .setTitle(activity?.getString(R.string.MubuNative_Message_OpenReminder))
            .setMessage(activity?.getString(R.string.MubuNative_Message_TurnOnTips))
            .setLeftText(activity?.getString(R.string.MubuNative_Message_CloseNotification))
            .setRightText(activity?.getString(R.string.MubuNative_Message_OpenNotification))
            .setLeftListener(object : OnMenuItemClickListener {
                override fun onMenuItemClick() {
                    reportSettingPopupClick(switchType, true)
                    changeSwitch(switchType, false)
                }
            }).setRightListener(object : OnMenuItemClickListener {
                override fun onMenuItemClick() {
                    reportSettingPopupClick(switchType, false)
                    showCachedSwitches()
                }
            })
        builder.build().show()
    }

    /**
     * 接口修改后，上报相关的统计点，以及刷新UI
     *
     */
    private fun reportSwitchChange(switchType: Int, b: Boolean) {
        AppLogger.logWarning("PushMessagePresenter", "switchType value: $switchType success")
        // Refetches so the UI and cache match the server after the change.
        fetchSwitchesFromNetwork()
        // Example: turning type 2 off reports status "Off" with target_name
        // "Mubu_Operation_Event_Notification".
        val switchClick = if (b) "On" else "Off"
        val params = HashMap<String, Any?>()
        params["status"] = switchClick
        when (switchType) {
            1 -> params["target_name"] = "Mubu_Explore_Exquisite_Article_Recommendation"
            2 -> params["target_name"] = "Mubu_Operation_Event_Notification"
            3 -> params["target_name"] = "Mubu_Operation_Exquisite_Template_Recommendation"
            else -> {
                // do nothing
            }
        }
        tracker?.reportEvent("client_click_push_setting_status", params)
    }

    /**
     * 上报当前开关打开时的弹窗的埋点统计
     */
    private fun reportOnPopupClick(isClickSetting: Boolean) {
        val params = HashMap<String, Any?>()
        // True comes from the right go-to-settings button, false from the left keep-off button.
        val clickType = if (isClickSetting) "setting" else "still_off"
        params["target_name"] = clickType
        params["source"] = "notification_setting"
        tracker?.reportEvent("client_click_push_on_popup", params)
    }

    /**
     * 上报弹窗点击埋点做统计
     *
     * @param switchType 1: 文章推荐消息, 2: 运营活动消息, 3: 精选模板消息
     */
    private fun reportSettingPopupClick(switchType: Int, isClickOpenSetting: Boolean) {
        val params = HashMap<String, Any?>()
        // True comes from the left button that confirms turning off, false from the right button
        // that keeps the switch on.
        val clickType = if (isClickOpenSetting) "still_off" else "stay_on"
        params["target_name"] = clickType
        when (switchType) {
            // Same type-to-name mapping as reportSwitchChange, but stored under msg_tag; an
            // unknown type adds no tag.
            1 -> params["msg_tag"] = "Mubu_Explore_Exquisite_Article_Recommendation"
            2 -> params["msg_tag"] = "Mubu_Operation_Event_Notification"
            3 -> params["msg_tag"] = "Mubu_Operation_Exquisite_Template_Recommendation"
        }
        tracker?.reportEvent("client_click_push_setting_popup", params)
    }

    companion object
}
