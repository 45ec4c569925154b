/*
 * Shows a login screen as a root LoginFragment, with two intent flags choosing the fragment's
 * starting mode and what happens on back. The fragment reports status changes through a listener
 * that shows or hides the hint text, title and close button together. On back, after the base
 * handling, the activity either opens the main list route in a new task or finishes.
 */
package com.evtedor.app.login.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.evtedor.app.contract.RouteService
import com.evtedor.app.facade.fragmentation.BaseFragmentationActivity
import com.evtedor.app.login.LoginResources
import com.evtedor.app.util.AppLogger
import kotlinx.android.synthetic.main.login_anonymous_activity.*

class AnonymousBindAccountActivity : BaseFragmentationActivity() {

    private val logTag = "AnonymousBindAccountActivity"

    private var showGuide: Boolean = false //是否展示引导页
    private var jumpToMainList: Boolean = false //返回时是否直接跳转主列表页

    override fun postCreate(savedInstanceState: Bundle?) {
        super.postCreate(savedInstanceState)

        setContentView(LoginResources.Layout.login_anonymous_activity)

        // A missing extra defaults to true, so the guide mode is used unless the caller turns it
        // off.
        showGuide = intent.getBooleanExtra("anonymous_bind_account_guide_flag", true)
        jumpToMainList = intent.getBooleanExtra("anonymous_bind_account_jump_mainlist", false)

        mCloseBtn.setOnClickListener {
            onBackPressed()
        }

        // Reusing a fragment already in the manager, such as after recreation, avoids loading a
        // second root; the listener below is attached on every create either way.
        val f = findFragment(LoginFragment::class.java) ?: let {
            // 初始状态：展示引导页时为 1，否则为 2
            val newFragment =  LoginFragment.factory.newInstance(
                    if (showGuide) 1
                    else 2, true)!!
            loadRootFragment(LoginResources.Id.login_fragment_container, newFragment)
            return@let newFragment
        }

        // Unknown statuses only log and leave the current visibility unchanged.
        f.setOnLoginStatusChangedListener(object : LoginView.StatusListener {
            override fun onStatusChanged(status: Int) {
                // 状态 0、1 显示提示文案与关闭按钮，状态 2~4 隐藏
                when (status) {
                    0, 1 -> {
                        setViewsVisibility(View.VISIBLE)
                    }
                    2, 3,
                    4 -> {
                        setViewsVisibility(View.GONE)
                    }
                    else -> {
                        AppLogger.logInfo(logTag, "Illegal LoginStatus")
                    }
                }
            }
        })
    }

    // The three views always share one visibility value.
    private fun setViewsVisibility(visibility: Int) {
        mAnonymousLoginHintTv.visibility = visibility
        mAnonymousLoginTitleTv.visibility = visibility
        mCloseBtn.visibility = visibility
    }

    public override fun onBackPressedSupport() {
        // Base back handling runs first, and then the activity routes or finishes according to the
        // flag read in postCreate.
        super.onBackPressedSupport()
        if(jumpToMainList) {
            findService(RouteService::class.java)
                    .newPostCard("/main/activity")
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .build()
                    .navigate()
        } else {
            finish()
        }
    }
}
