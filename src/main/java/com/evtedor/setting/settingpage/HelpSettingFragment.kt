/*
 * Help page with three rows: the usage manual, the video tutorial and the newcomer tutorial. When
 * the view is created, it reads the tutorial config from the cloud-config service and wires the
 * row clicks. A click passes through `ClickUtil`, is reported through `settingReporter` and then
 * opens an H5 page or URL through `H5PageJumpService`.
 */
package com.evtedor.setting.settingpage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.bytedance.apm.agent.v2.instrumentation.ClickAgent
import com.evtedor.app.contract.H5PageJumpService
import com.evtedor.app.contract.appcloudconfig.AppCloudConfigService
import com.evtedor.app.facade.mvp.MvpPresenter
import com.evtedor.app.facade.mvp.MvpView
import com.evtedor.app.util.ClickUtil
import com.evtedor.setting.R
import com.evtedor.setting.account.model.NewerVideoTutorialConfigDesc

open class HelpSettingFragment : BaseSettingFragment<MvpView, MvpPresenter<MvpView>>(), View.OnClickListener {

    private var llHelpManual: LinearLayout? = null
    private var llVideoTutorial: LinearLayout? = null
    private var llCourseTutorial: LinearLayout? = null

    /**
     * Holds the video URL used by the video tutorial row.
     */
    private var tutorialConfig: NewerVideoTutorialConfigDesc.NewerVideoTutorialConfig? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.setting_fragment_help_manual_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read again each time the view is created, and before the listeners are set, so a click
        // sees the current config.
        tutorialConfig = findService(AppCloudConfigService::class.java).getConfig(NewerVideoTutorialConfigDesc())
        initViews()
        initEvents()
    }

    private fun initViews() {
        llHelpManual = view?.findViewById(R.id.ll_help_manual)
        llVideoTutorial = view?.findViewById(R.id.ll_video_tutorial)
        llCourseTutorial = view?.findViewById(R.id.ll_course_tutorial)
    }

    private fun initEvents() {
        llHelpManual?.setOnClickListener(this)
        llVideoTutorial?.setOnClickListener(this)
        llCourseTutorial?.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        ClickAgent.onClick(v)
        // Clicks rejected by `ClickUtil` are neither reported nor opened, but `ClickAgent` has
        // already recorded them.
        if (!ClickUtil.isAllowedClick()) return
        when (v.id) {
            R.id.ll_help_manual -> {
                settingReporter.trackProfileTipsClick("tips_for_use")
                findService(H5PageJumpService::class.java).openPage(2)
            }
            R.id.ll_video_tutorial -> {
                // This row sends two events, a profile click and a tips click.
                settingReporter.trackProfileClick("video")
                settingReporter.trackProfileTipsClick("video_tutorial")
                // If the config is missing, the null URL is passed on to `openUrl` as it is.
                val hrefUrl = tutorialConfig?.videoUrl
                findService(H5PageJumpService::class.java).openUrl(hrefUrl)
            }
            R.id.ll_course_tutorial -> {
                settingReporter.trackProfileTipsClick("newcomer_tutorial")
                findService(H5PageJumpService::class.java).openPage(8)
            }
        }
    }

    /**
     * Marked `final`, so subclasses of this open class cannot supply a presenter.
     */
    final override fun createPresenter(): MvpPresenter<MvpView>? = null
}
