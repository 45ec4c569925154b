/*
 * Handles a tap on the doc-recommend switch by passing its checked state (true if the switch is
 * gone) to the presenter's onArticleSwitchToggled, then shows the doc progress view and locks the
 * switch.
 */
package com.evtedor.setting.settingpage.message

import android.view.View
import com.bytedance.apm.agent.v2.instrumentation.ClickAgent
import com.evtedor.setting.settingpage.message.PushMessageSettingFragment.Companion.getActiveMessageProgress
import com.evtedor.setting.settingpage.message.PushMessageSettingFragment.Companion.getActiveNotifySwitch
import com.evtedor.setting.settingpage.message.PushMessageSettingFragment.Companion.getPresenter

class ActiveNotifyClickListener(private val fragment: PushMessageSettingFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        ClickAgent.onClick(v)
        getPresenter(fragment)?.onEventSwitchToggled(getActiveNotifySwitch(fragment)?.isChecked ?: true)
        getActiveMessageProgress(fragment)?.visibility = View.VISIBLE
        getActiveNotifySwitch(fragment)?.isClickable = false
    }
}
