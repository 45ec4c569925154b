/*
 * Hosts three push-message switches (doc recommend, active notify, template recommend), each
 * paired with a progress view, and relays their state between the screen and a
 * PushMessagePresenter. After the layout is inflated, onViewCreated looks up the views, attaches
 * one click listener per switch and asks the presenter to refresh. A tap is handled by a separate
 * listener class. That class reads the private views through the companion accessors, calls the
 * presenter, shows the progress view and locks the switch. A later call to renderSwitches or
 * showNoNotifyPermission sets all checked states and unlocks every switch.
 */
package com.evtedor.setting.settingpage.message

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.evtedor.app.util.AppLogger
import com.evtedor.app.widgets.skin.CommonSwitchView
import com.evtedor.setting.R
import com.evtedor.setting.settingpage.BaseSettingFragment

class PushMessageSettingFragment : BaseSettingFragment<PushMessageSettingView, PushMessagePresenter>(), PushMessageSettingView {

    /**
     * These are null until initView runs, and they stay null if the layout lacks the id. Every use
     * is null-safe, so a missing view is skipped silently.
     */
    private var docRecommendSwitch: CommonSwitchView? = null
    private var activeNotifySwitch: CommonSwitchView? = null
    private var templateRecommendSwitch: CommonSwitchView? = null

    /**
     * Shown while a toggle is pending and hidden again in hideProgressAndEnableSwitches.
     */
    private var docMessageProgress: View? = null
    private var activeMessageProgress: View? = null
    private var templateProgress: View? = null

    override fun createPresenter() = PushMessagePresenter(activity)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.setting_fragment_push_message_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView must run before bindEvent, since bindEvent reads the fields that initView
        // fills. In the other order, no listener would be attached.
        initView()
        bindEvent()
        presenter?.refresh()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the permission check repeats each time the page comes back to
        // the foreground.
        presenter?.onNotificationPermissionChecked()
    }

    @Suppress("LongMethod")
    override fun renderSwitches(docMessageSwitchOpened: Boolean, activeMessageSwitchOpened: Boolean, templateSwitchOpened: Boolean) {
        AppLogger.logWarning("PushMessageSettingFragment", "docMessageSwitchOpened: $docMessageSwitchOpened  activeMessageSwitchOpened: $activeMessageSwitchOpened templateSwitchOpened:$templateSwitchOpened")
        docRecommendSwitch?.isChecked = docMessageSwitchOpened
        activeNotifySwitch?.isChecked = activeMessageSwitchOpened
        templateRecommendSwitch?.isChecked = templateSwitchOpened

        hideProgressAndEnableSwitches()
    }

    override fun showNoNotifyPermission() {
        AppLogger.logWarning("PushMessageSettingFragment", "showNoNotifyPermission")
        // Without notification permission every switch shows off, regardless of what
        // renderSwitches last set.
        docRecommendSwitch?.isChecked = false
        activeNotifySwitch?.isChecked = false
        templateRecommendSwitch?.isChecked = false

        hideProgressAndEnableSwitches()
    }

    @Suppress("LongMethod")
    private fun hideProgressAndEnableSwitches() {
        docMessageProgress?.visibility = View.GONE
        docRecommendSwitch?.isClickable = true

        activeMessageProgress?.visibility = View.GONE
        activeNotifySwitch?.isClickable = true

        templateProgress?.visibility = View.GONE
        templateRecommendSwitch?.isClickable = true
    }

    private fun initView() {
        // view is non-null here because this runs from onViewCreated, after onCreateView returned
        // the inflated layout.
        docRecommendSwitch = view?.findViewById(R.id.sw_doc_recommend)
        activeNotifySwitch = view?.findViewById(R.id.sw_active_notify)
        templateRecommendSwitch = view?.findViewById(R.id.sw_template_recommend)

        docMessageProgress = view?.findViewById(R.id.pgb_doc_message_set_status)
        activeMessageProgress = view?.findViewById(R.id.pgb_active_set_status)
        templateProgress = view?.findViewById(R.id.pgb_template_set_status)
    }

    private fun bindEvent() {
        docRecommendSwitch?.setOnClickListener(DocRecommendClickListener(this))
        activeNotifySwitch?.setOnClickListener(ActiveNotifyClickListener(this))
        templateRecommendSwitch?.setOnClickListener(TemplateRecommendClickListener(this))
    }

    // Accessors used by the switch click listeners.
    companion object {
        fun getPresenter(fragment: PushMessageSettingFragment): PushMessagePresenter? {
            return fragment.presenter
        }

        fun getDocRecommendSwitch(fragment: PushMessageSettingFragment): CommonSwitchView? {
            return fragment.docRecommendSwitch
        }

        fun getDocMessageProgress(fragment: PushMessageSettingFragment): View? {
            return fragment.docMessageProgress
        }

        fun getActiveNotifySwitch(fragment: PushMessageSettingFragment): CommonSwitchView? {
            return fragment.activeNotifySwitch
        }

        fun getActiveMessageProgress(fragment: PushMessageSettingFragment): View? {
            return fragment.activeMessageProgress
        }

        fun getTemplateRecommendSwitch(fragment: PushMessageSettingFragment): CommonSwitchView? {
            return fragment.templateRecommendSwitch
        }

        fun getTemplateProgress(fragment: PushMessageSettingFragment): View? {
            return fragment.templateProgress
        }
    }
}
