/*
 * Shared base for the setting pages. It gives each page an event reporter, the skin and
 * cloud-config services and an `AppSettingsManager`, all created when the fragment is constructed.
 * It also keeps a per-view cache of child views, which is emptied when the view is destroyed.
 */
package com.evtedor.setting.settingpage

import android.view.View
import com.evtedor.app.contract.ReportService
import com.evtedor.app.contract.appcloudconfig.AppCloudConfigService
import com.evtedor.app.contract.skinsupport.AppSkinService
import com.evtedor.app.facade.fragmentation.MvpSupportFragment
import com.evtedor.app.facade.mvp.MvpPresenter
import com.evtedor.app.facade.mvp.MvpView
import com.evtedor.app.util.flags.AppSettingsManager
import com.evtedor.setting.tracking.SettingEventTracker

abstract class BaseSettingFragment<V : MvpView, P : MvpPresenter<V>> : MvpSupportFragment<V, P>() {
    val settingReporter = SettingEventTracker(findService(ReportService::class.java))
    val skinService: AppSkinService = findService(AppSkinService::class.java)
    val storage = AppSettingsManager()
    val cloudConfigService: AppCloudConfigService = findService(AppCloudConfigService::class.java)

    /**
     * Created lazily on the first lookup and keyed by view id.
     */
    private var viewCache10: HashMap<Int, View?>? = null

    override fun findChildView(id: Int): View? {
        if (viewCache10 == null) {
            viewCache10 = HashMap()
        }
        return viewCache10!!.getOrPut(id) {
            // If there is no view yet or the id is not found, this returns null from
            // `findChildView` itself, so nothing is cached and a later call looks it up again.
            view?.findViewById(id) ?: return null
        }
    }

    override fun clearViewCache() {
        viewCache10?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Emptied after the view is gone, so cached children of the old view are never handed out
        // for a new one.
        clearViewCache()
    }
}
