/*
 * Turns app-link destinations into navigation actions, each returning a Single<Boolean> that
 * reports whether the link carried what it needed. Opening a document chains a metadata sync
 * trigger, a detail lookup and a folder password check, then switches to the UI scheduler before
 * handing a bundle to the page navigation service. The login redirect fetches the account and then
 * posts a delayed URL open on the main thread. Across all entry points, an empty or null id or url
 * returns false without touching any service.
 */
package com.evtedor.app.facade.applink

import android.os.Bundle
import android.text.TextUtils
import com.bytedance.ee.bear.thread.SchedulerProvider
import com.evtedor.app.contract.AccountService
import com.evtedor.app.contract.H5PageJumpService
import com.evtedor.app.contract.RouteService
import com.evtedor.app.contract.backup.PageNavigationService
import com.evtedor.app.contract.docmeta.DocMetaService
import com.evtedor.app.contract.flutterbridge.FlutterBridgeService
import com.evtedor.app.facade.common.BaseActivity
import com.evtedor.app.facade.document.PasswordGuard
import com.evtedor.app.util.AppLogger
import com.evtedor.app.util.MainThread2
import io.reactivex.Single
import java.util.HashMap
import java.util.concurrent.TimeUnit

class AppLinkPageNavigator {
    companion object navigator {
        fun openDocumentFromLink(
            docMetaService: DocMetaService,
            openEditorService: PageNavigationService,
            documentId: String?, baseActivity: BaseActivity
        ): Single<Boolean> {
            if (TextUtils.isEmpty(documentId)) {
                return Single.just(false)
            }
            return Single.just(true)
                    .map {
                        AppLogger.logDebug("AppLinkPageNavigator", "syncMeta")
                        // The sync is started and its outcome is discarded, so nothing later in
                        // the chain depends on it.
                        docMetaService.isDocMetaSynced().subscribe({ }, { })
                    }
                    // No amount is given: this only moves the lookup off the calling thread.
                    .delay(0, TimeUnit.MILLISECONDS)
                    .flatMap {
                        AppLogger.logDebug("AppLinkPageNavigator", "getDocumentById")
                        docMetaService.getDocMetaDetail(documentId!!)
                    }
                    .flatMap { docBaseData ->
                        PasswordGuard.checkFolderLock(
                            baseActivity,
                            docBaseData.isEncrypted,
                            docBaseData.folderId ?: "0",
                            baseActivity.serviceContainer
                        ).map { Pair(it, docBaseData) }
                    }
                    .observeOn(SchedulerProvider.getUiScheduler())
                    .doOnSuccess {
                        // first is the password check result and second is the document detail it
                        // was paired with.
                        val (first, second) = it
                        if (first) {
                            val bundle = Bundle()
                            bundle.putString("id", second.id)
                            // A deleted value of 0 opens the document in "normal" mode, and any
                            // other value, such as 1, opens it in "trash" mode.
                            bundle.putString(
                                "mode",
                                if (second.deleted.toInt() == 0) "normal" else "trash"
                            )
                            bundle.putString("name", second.name)
                            bundle.putString("openSource", "h5")
                            openEditorService.handleIntent(bundle)
                        } else {
                            // No navigation happens on this branch, yet the chain still emits true
                            // through the final map, so true means only that the chain finished
                            // without error.
                            AppLogger.logWarning("AppLinkPageNavigator", "verify doc password faillure")
                        }
                    }
                    .map { true }
        }

        fun redirectAfterLogin(
            accountService: AccountService, h5PageJumpService: H5PageJumpService,
            delayMillis: Long = 0
        ): Single<Boolean> {
            // The Single succeeds before the URL opens, because the open is posted to run
            // delayMillis later.
            return accountService.fetchAccount()
                    .observeOn(SchedulerProvider.getUiScheduler())
                    .doOnSuccess { account ->
                        MainThread2.postDelayed(
                            {
                                // For a token of abc, this opens currentUrl followed by
                                // /client_redirect/new?token=abc&next=/collect.
                                h5PageJumpService.openUrl(h5PageJumpService.currentUrl + "/client_redirect/new?token=${account.token}&next=/collect")
                            }, delayMillis
                        )
                    }
                    .map { true }
        }

        fun openH5Page(h5PageJumpService: H5PageJumpService, url: String?): Single<Boolean> {
            // openUrl runs only when the returned Single is subscribed, not when this method is
            // called.
            return if (!TextUtils.isEmpty(url)) {
                Single.just(true)
                        .doOnSuccess { h5PageJumpService.openUrl(url) }
            } else {
                Single.just(false)
            }
        }

        fun openTemplatePreview(
            templateId: String?,
            strategyId: String, routeService: RouteService
        ): Single<Boolean> {
            if (TextUtils.isEmpty(templateId)) {
                return Single.just(false)
            }

            // Unlike openH5Page, this navigates immediately at call time, before anyone subscribes
            // to the result.
            routeService
                    .newPostCard("/list/template/preview/activity")
                    .withString("KEY_TEMPLATE_ID", templateId)
                    .withString("folder_id", "0")
                    .withString("status", "app_push")
                    .withString("strategy_id", strategyId)
                    .navigate()
            return Single.just(true)
        }

        fun putExploreParams(
            flutterBridgeService: FlutterBridgeService,
            exploreId: String?,
            source: String?
        ): Single<Boolean> {
            if (TextUtils.isEmpty(exploreId)) {
                return Single.just(false)
            }
            val params = HashMap<String, String>()
            params["exploreId"] = exploreId!!
            // A null source is stored as an empty string, so the map holds no nulls.
            params["source"] = source ?: ""
            // The result depends only on exploreId being non-empty.
            return Single.just(true)
        }
    }
}
