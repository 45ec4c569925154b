/*
 * Handles a tap on the template-recommend switch by passing its checked state (true if the switch
 * is gone) to the presenter's onTemplateSwitchToggled, then shows the template progress view and
 * locks the switch.
 */
package com.evtedor.setting.settingpage.message

import android.view.View
import com.bytedance.apm.agent.v2.instrumentation.ClickAgent
import com.evtedor.setting.settingpage.message.PushMessageSettingFragment.Companion.getPresenter
import com.evtedor.setting.settingpage.message.PushMessageSettingFragment.Companion.getTemplateProgress
import com.evtedor.setting.settingpage.message.PushMessageSettingFragment.Companion.getTemplateRecommendSwitch

class TemplateRecommendClickListener(private val fragment: PushMessageSettingFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        ClickAgent.onClick(v)
        getPresenter(fragment)?.onTemplateSwitchToggled(getTemplateRecommendSwitch(fragment)?.isChecked ?: true)
        getTemplateProgress(fragment)?.visibility = View.VISIBLE
        // Locking blocks repeat taps while the toggle is pending. The fragment unlocks the switch
        // in hideProgressAndEnableSwitches.
        getTemplateRecommendSwitch(fragment)?.isClickable = false
    }
}
