package com.evtedor.setting.settingpage.message

import android.view.View
import com.bytedance.apm.agent.v2.instrumentation.ClickAgent
import com.evtedor.setting.settingpage.message.PushMessageSettingFragment.Companion.getDocMessageProgress
import com.evtedor.setting.settingpage.message.PushMessageSettingFragment.Companion.getDocRecommendSwitch
import com.evtedor.setting.settingpage.message.PushMessageSettingFragment.Companion.getPresenter

class DocRecommendClickListener(private val fragment: PushMessageSettingFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        ClickAgent.onClick(v)
        getPresenter(fragment)?.onArticleSwitchToggled(getDocRecommendSwitch(fragment)?.isChecked ?: true)
        getDocMessageProgress(fragment)?.visibility = View.VISIBLE
        // The switch stays unclickable until the fragment's renderSwitches or
        // showNoNotifyPermission calls hideProgressAndEnableSwitches.
        getDocRecommendSwitch(fragment)?.isClickable = false
    }
}
