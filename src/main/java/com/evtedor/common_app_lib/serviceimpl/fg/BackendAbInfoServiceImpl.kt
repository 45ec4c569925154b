/*
 * Keeps a persisted copy of the server's AB info and merges each server response into it. init
 * looks up the dependency and account services, registers a login observer, then fetches once.
 * Login status 1 wipes both the stored and in-memory copies, and status 2 fetches again. Keys from
 * a response overwrite stored ones, while stored keys absent from the response remain.
 */
package com.evtedor.common_app_lib.serviceimpl.fg

import android.annotation.SuppressLint
import android.app.Application
import com.evtedor.app.contract.AccountService
import com.evtedor.app.contract.AppDependencies
import com.evtedor.app.contract.appcloudconfig.CloudConfigMarkerServiceBase
import com.evtedor.app.facade.net.c.NetResponseTransformer
import com.evtedor.app.util.AppLogger
import com.evtedor.app.util.flags.AppSettingsManager
import io.reactivex.functions.Consumer
import org.json.JSONObject

/**
 * <p>
 * 后端返回的动态实验配置项
 * </p>
 */
class BackendAbInfoServiceImpl : CloudConfigMarkerServiceBase() {

    /**
     * Persists the merged JSON string under mk_ab_fg_info_key.
     */
    private val cacheStore = AppSettingsManager("app_server_abinfo_config")

    // 缓存-key配置内容
    private var abInfoCache: JSONObject? = null

    private var serviceManager: AppDependencies? = null

    private var accountService: AccountService? = null

    /**
     * Used only as the onError callback, which is why the cast to Throwable holds.
     */
    private class ErrorLogger<T> : Consumer<T> {
        companion object {
            val instance = ErrorLogger<Any>()
        }

        override fun accept(t: T) {
            AppLogger.logInfo("BackendAbInfoServiceImpl", t as Throwable)
        }

    }

    override fun init(app: Application?) {
        serviceManager = getService(AppDependencies::class.java)
        accountService = getService(AccountService::class.java)
        accountService?.addLoginStatusObserver(object : AccountService.LoginStatusChangeObserver {
            override fun onLoginStatusChange(account: AccountService.Account?, loginStatus: Int) {
                when (loginStatus) {
                    // Clearing memory as well makes the next lazy read parse the store again.
                    1 -> { cacheStore.clear(); abInfoCache = null }
                    2 -> fetchAbInfo()
                }
            }
        })
        fetchAbInfo()
    }

    @SuppressLint("CheckResult")
    private fun fetchAbInfo() {
        // A null account service gives null here, not false, so the fetch still proceeds.
        if (accountService?.isLogin() == false) {
            AppLogger.logError("BackendAbInfoServiceImpl", "account is not login")
            return
        }
        // If either link in this chain is null, the request is silently skipped.
        serviceManager?.getService(AbInfoApi::class.java)
                ?.fetchAbInfo()
                ?.compose(NetResponseTransformer())
                ?.subscribe(Consumer { responseData: ServerAbInfoResponseData ->
                    AppLogger.logDebug("BackendAbInfoServiceImpl", "push ab fg info")
                    responseData.abInfo?.let {
                        val newConfig = JSONObject(it.toString())
                        var oldConfig = lazyGetCacheConfigSettings()
                        // This is null only when the stored string failed to parse, so the merge
                        // starts from an empty object and the failure is reported.
                        if (oldConfig == null) {
                            oldConfig = JSONObject()
                            AppLogger.reportException2("lazyGetCacheConfigSettings is null", RuntimeException("cacheConfigSettings is null"))
                        }
                        // Shallow merge: stored {a:1,b:2} plus response {b:3,c:4} gives
                        // {a:1,b:3,c:4}.
                        val iterator = newConfig.keys()
                        while (iterator.hasNext()) {
                            val key = iterator.next()
                            // When loading succeeded, oldConfig is abInfoCache itself, so this
                            // also updates the in-memory copy.
                            oldConfig?.putOpt(key, newConfig.opt(key))
                        }
                        cacheStore.putValue("mk_ab_fg_info_key", oldConfig.toString())
                    }
                }, ErrorLogger.instance)
    }

    override fun getDependencies(): Array<Class<*>> {
        return arrayOf(AppDependencies::class.java, AccountService::class.java)
    }

    fun release(app: Application?) {
    }

    /**
     * Parses the stored string once and keeps the result in memory. On a parse failure it logs,
     * returns null and tries again on the next call.
     */
    private fun lazyGetCacheConfigSettings(): JSONObject? {
        if (abInfoCache == null) {
            val jsonStr = cacheStore.getValue("mk_ab_fg_info_key", "{}")
            try {
                abInfoCache = JSONObject(jsonStr)
            } catch (exception: Exception) {
                AppLogger.logInfo("BackendAbInfoServiceImpl", "lazyGetCacheConfigSettings error$jsonStr", exception)
            }
        }
        return abInfoCache
    }
}
