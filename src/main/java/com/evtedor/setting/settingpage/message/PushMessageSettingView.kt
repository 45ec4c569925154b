/*
 * Screen contract for the presenter. The fragment maps the renderSwitches arguments in order to
 * the doc, active and template switches.
 */
package com.evtedor.setting.settingpage.message

import com.evtedor.app.facade.mvp.MvpView

interface PushMessageSettingView : MvpView {
    fun renderSwitches(isOn1: Boolean, isOn2: Boolean, isOn3: Boolean)
    fun showNoNotifyPermission()
}
