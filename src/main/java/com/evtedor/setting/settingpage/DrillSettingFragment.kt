/*
 * Setting page where the user picks the drill method: a single tap ("tap") or a double tap
 * ("doubleTap"). When the view is created, it decides the current method, stores it and shows the
 * check mark on the matching row. Clicking a row saves the new method under "drillMethod", sends a
 * "change-drill-method" action through the web view bridge and moves the check mark.
 */
package com.evtedor.setting.settingpage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bytedance.apm.agent.v2.instrumentation.ClickAgent
import com.google.gson.JsonObject
import com.evtedor.app.contract.abtest.AbTestService
import com.evtedor.app.contract.webview.WebViewBridgeService
import com.evtedor.app.facade.mvp.MvpPresenter
import com.evtedor.app.facade.mvp.MvpView
import com.evtedor.app.util.flags.FeatureFlags
import com.evtedor.setting.R

class DrillSettingFragment : BaseSettingFragment<MvpView, MvpPresenter<MvpView>>(), View.OnClickListener {

    private var ivDrillSingleSuccessful: View? = null
    private var ivDrillDoubleSuccessful: View? = null
    
    private var llDrillSingle: View? = null
    private var llDrillDouble: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.setting_fragment_enter_topic_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initEvents()
    }

    private fun initViews() {
        llDrillSingle = view?.findViewById(R.id.ll_drill_single)
        llDrillDouble = view?.findViewById(R.id.ll_drill_double)
        
        ivDrillSingleSuccessful = view?.findViewById(R.id.iv_drill_single_successful)
        ivDrillDoubleSuccessful = view?.findViewById(R.id.iv_drill_double_successful)

        // 在【设置-进入下级主题】选择页面进行实验
        val drillMethod = if (FeatureFlags.isEnabled("is_new_user_for_zoom_in")) {
            FeatureFlags.disable("is_new_user_for_zoom_in")
            val experimentValue =
                findService(AbTestService::class.java).getExperimentValue("zoom_in_click_times") as Int?
            var drille = "doubleTap"
            if (experimentValue == 1) {
                drille = "tap"
            }
            storage.putValue("drillMethod", drille)
            drille
        } else {
            storage.getValue("drillMethod", "tap")
        }

        updateDrillIcons(drillMethod)
    }

    private fun initEvents() {
        llDrillSingle?.setOnClickListener(this)
        llDrillDouble?.setOnClickListener(this)
    }

    /**
     * A null method leaves the icons as they are, and so does any string other than "tap" or
     * "doubleTap".
     */
    private fun updateDrillIcons(drillMethod: String?) {
        if (drillMethod == null) {
            return
        }
        when (drillMethod) {
            "tap" -> {
                ivDrillSingleSuccessful?.visibility = View.VISIBLE
                ivDrillDoubleSuccessful?.visibility = View.INVISIBLE
            }
            "doubleTap" -> {
                ivDrillSingleSuccessful?.visibility = View.INVISIBLE
                ivDrillDoubleSuccessful?.visibility = View.VISIBLE
            }
            else -> {}
        }
    }

    /**
     * The value is saved before the bridge is told, e.g. the payload {"method":"tap"} sent with
     * the action "change-drill-method".
     */
    private fun saveDrillMethod(method: String) {
        storage.putValue("drillMethod", method)
        //通知editor改变生效
        findService(WebViewBridgeService::class.java).sendAction(JsonObject().apply {
            addProperty("method", method)
        }, "change-drill-method")
    }

    /**
     * Each click on a row saves the method and updates the icons, even when that method is already
     * selected.
     */
    override fun onClick(v: View) {
        ClickAgent.onClick(v)
        when (v.id) {
            R.id.ll_drill_single -> {
                saveDrillMethod("tap")
                updateDrillIcons("tap")
            }
            R.id.ll_drill_double -> {
                saveDrillMethod("doubleTap")
                updateDrillIcons("doubleTap")
            }
            else -> {}
        }
    }

    /**
     * The page runs without a presenter.
     */
    override fun createPresenter(): MvpPresenter<MvpView>? = null
}
