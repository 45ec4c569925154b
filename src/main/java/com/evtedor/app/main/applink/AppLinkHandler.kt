/*
 * Maps the Intent's "navigateTo" extra to one AppLinkPageNavigator call, passing it the services
 * given to the constructor. Every branch returns a Single<Boolean>. A null intent, an empty extra
 * or an unknown value yields Single.just(false). Only the collection branch changes status, and
 * only when its Single succeeds, so the caller must subscribe before status can become
 * STATUS_DONE.
 */
package com.evtedor.app.main.applink

import android.content.Intent
import android.text.TextUtils
import com.evtedor.app.contract.AccountService
import com.evtedor.app.contract.H5PageJumpService
import com.evtedor.app.contract.RouteService
import com.evtedor.app.contract.backup.PageNavigationService
import com.evtedor.app.contract.docmeta.DocMetaService
import com.evtedor.app.contract.flutterbridge.FlutterBridgeService
import com.evtedor.app.facade.applink.AppLinkPageNavigator
import com.evtedor.app.facade.common.BaseActivity
import io.reactivex.Single

class AppLinkHandler(
    private val routeService: RouteService,
    private val h5PageJumpService: H5PageJumpService,
    private val accountService: AccountService,
    private val docMetaService: DocMetaService,
    private val openEditorService: PageNavigationService,
    private val flutterBridgeService: FlutterBridgeService
) {

    /**
     * AppLink 跳转状态
     */
    companion object {
        /**
         * 默认
         */
        const val STATUS_DEFAULT = 1

        /**
         * 完成
         */
        const val STATUS_DONE = 3
    }

    /**
     * AppLink 处理状态，默认为[STATUS_DEFAULT]
     *
     * 跳转收藏页后置为[STATUS_DONE]。
     */
    var status = STATUS_DEFAULT
        /**
         * Only the collection branch's success callback writes this field, and no shown code sets
         * it back to STATUS_DEFAULT.
         */
        private set

    /**
     * 根据 Intent 携带的内容导航到不同的页面
     *
     * 支持H5、收藏、探索详情、编辑器和模板预览等导航
     *
     * @param intent 携带了导航信息的 Intent
     * @return true：表示检测到 AppLink 的点，并且有实现 AppLink 跳转，false 表示没有 AppLink 跳转
     */
    fun navigateFromIntent(intent: Intent?, baseActivity: BaseActivity): Single<Boolean> {
        // 卫语句：没有导航信息时直接返回 false
        if (!hasNavigateTo(intent)) {
            // The guard returns false for a null intent, for a missing or empty extra, or when
            // reading the extra throws.
            return Single.just(false)
        }

        // The `!!` cannot fail here because hasNavigateTo returns false for a null intent.
        return when (intent!!.getStringExtra("navigateTo")) {
            "navigateToH5Page" -> {
                AppLinkPageNavigator.navigator.openH5Page(h5PageJumpService, intent.getStringExtra("h5Url"))
            }
            "navigateToCollection" -> {
                AppLinkPageNavigator.navigator.redirectAfterLogin(accountService, h5PageJumpService, 800L)
                    .doOnSuccess {
                        // This runs lazily on success. An error or a missing subscription leaves
                        // status at STATUS_DEFAULT.
                        status = STATUS_DONE
                    }
            }
            "navigateToExploreDetail" -> {
                // Extras read in these branches may be null and are passed on unchanged; only
                // templateStrategyId is given a default.
                val exploreId = intent.getStringExtra("exploreId")
                val source = intent.getStringExtra("source")
                AppLinkPageNavigator.navigator.putExploreParams(flutterBridgeService, exploreId, source)
            }
            "navigateToEditor" -> {
                val docId = intent.getStringExtra("docId")
                AppLinkPageNavigator.navigator.openDocumentFromLink(docMetaService, openEditorService, docId, baseActivity)
            }
            "navigateToTemplatePreview" -> {
                val templateId = intent.getStringExtra("templateId")
                // A missing strategy id becomes an empty string rather than null.
                val templateStrategyId = intent.getStringExtra("templateStrategyId") ?: ""
                AppLinkPageNavigator.navigator.openTemplatePreview(templateId, templateStrategyId, routeService)
            }
            else -> {
                // A non-empty but unrecognised value is also reported as no AppLink navigation.
                Single.just(false)
            }
        }
    }

    /**
     * 根据 Intent 判断是否携带了导航信息
     */
    private fun hasNavigateTo(intent: Intent?): Boolean {
        return if (intent == null) {
            false
        } else {
            // Any Throwable raised while reading the extra is treated as having no navigation info
            // rather than being passed on.
            try {
                !TextUtils.isEmpty(intent.getStringExtra("navigateTo"))
            } catch (e: Throwable) {
                false
            }
        }
    }
}
