/*
 * Sets up a hotfix service that registers a config and a callback with FrankieHost, points it at
 * the current environment's API host, starts it and schedules one patch load. The library then
 * calls PatchConfigImpl to learn about the app and to post the patch-info request over an OkHttp
 * client, which can have a host-replacing interceptor. It calls PatchCallbackImpl with download,
 * apply and error events. Those callbacks write the shared patchMd5 field, which getVersion
 * exposes, and send each stage as a "dev_hot_patch_stage" event through ReportService.
 */
package com.prirerel.app.hotfix

import android.app.Application
import android.os.Build
import android.text.TextUtils

import com.bytedance.common.utility.NetworkUtils
import com.bytedance.ee.bear.thread.SchedulerProvider
import com.bytedance.ee.network.client.NetworkClientFactory
import com.bytedance.frankie.FrankieCallback
import com.bytedance.frankie.FrankieConfig
import com.bytedance.frankie.FrankieHost
import com.bytedance.frankie.patch.download.PatchInfo
import com.evtedor.app.contract.AppDependencies
import com.evtedor.app.contract.InfoProvideService
import com.evtedor.app.contract.ReportService
import com.evtedor.app.contract.VersionServiceModule
import com.evtedor.app.contract.appcloudconfig.AppCloudConfigService
import com.evtedor.app.facade.net.RequestReplaceHostInterceptor
import com.evtedor.app.util.AppLogger
import com.evtedor.app.util.ProcessUtil

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.Observable

import java.io.IOException
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit

import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

/**
 * Hotfix service
 *
 */
class TransnoHotfixService : VersionServiceModule() {

    /**
     * Holds the md5 of the last successfully applied patch. It is empty until onPatchResult
     * reports success and goes back to empty when a result fails.
     */
    private var patchMd5 = ""
    /**
     * Holds the subscription of the patch-load timer started in initialize.
     */
    private var timerDisposable: Disposable? = null

    override fun initialize(application: Application) {
        val infoProvideService = getService(InfoProvideService::class.java)
        // As for the app's other clients: with host replacement on, the hosts that cloud config names are swapped.
        val clientBuilder = OkHttpClient.Builder()
        if (infoProvideService.isHostReplaceEnabled()) {
            clientBuilder.addInterceptor(RequestReplaceHostInterceptor(getService(AppCloudConfigService::class.java)))
        }
        val patchConfig = PatchConfigImpl(infoProvideService,
                application, getService(ReportService::class.java), NetworkClientFactory.createClient(clientBuilder))

        FrankieHost.getInstance().init(patchConfig, PatchCallbackImpl(this))
        // The patch server is the API host of the env in use.
        FrankieHost.getInstance().setServerUrl(getService(AppDependencies::class.java).getEnvConfig().getApiBaseUrl())

        FrankieHost.getInstance()
        FrankieHost.start()
        // Loads patches on a 2-second timer
        timerDisposable = Observable.timer(2L, TimeUnit.SECONDS)
                .subscribeOn(SchedulerProvider.getIoScheduler())
                .subscribe(TimerTickConsumer.instance)
    }

    /**
     * Lists the four services that initialize looks up through getService.
     */
    override fun getDependencies(): Array<Class<*>?> = arrayOf(
            InfoProvideService::class.java,
            ReportService::class.java,
            AppDependencies::class.java,
            AppCloudConfigService::class.java
    )

    /**
     * The module version is the applied patch md5, so it is empty while no patch is active.
     */
    override fun getVersion(): String = patchMd5

    /**
     * Ignores the emitted value and only triggers loadPatches. Observable.timer emits once, so the
     * one shared instance makes patches load a single time, 2 seconds after start, on the IO
     * scheduler.
     */
    class TimerTickConsumer<T : Any> private constructor() : Consumer<T> {
        companion object {
            @JvmField
            val instance = TimerTickConsumer<Any>()
        }

        override fun accept(t: T) {
            FrankieHost.getInstance().loadPatches()
        }
    }

    /**
     * Answers the patch library's configuration queries from the injected services and sends its
     * patch-info request through the client built in initialize.
     */
    private class PatchConfigImpl(private val service: InfoProvideService,
                                  private val app: Application,
                                  private val reportService: ReportService,
                                  private val client: OkHttpClient) : FrankieConfig {

        override fun getApplication(): Application = app

        /**
         * Reports the numeric version code as text, so a version code of 2291 gives "2291".
         */
        override fun getAppVersion(): String = service.getVersionCode().toString()

        override fun getPatchDir(): String? {
            val patchDir = FrankieHost.getPatchDir(app)
            AppLogger.logWarning("TransnoHotfixServiceImpl", "getPatchDir: $patchDir")
            return patchDir
        }

        override fun isMainProcess(): Boolean = ProcessUtil.isMainProcess()

        /**
         * Returns the response body as a string, or null when the response has no body. It returns
         * "" without sending anything when there is no device id. An IOException from the call
         * reaches the caller.
         */
        @Throws(IOException::class)
        override fun executePatchRequest(pluginConfigServerUrl: String,
                                         localPatchInfoBytes: ByteArray,
                                         compress: NetworkUtils.CompressType,
                                         contentType: String): String? {
            // Without a device id the request is skipped
            if (TextUtils.isEmpty(reportService.getDeviceId())) {
                AppLogger.logWarning("TransnoHotfixServiceImpl", "executePatchRequest: did is null")
                return ""
            } else {
                AppLogger.logDebug("TransnoHotfixServiceImpl", "executePatchRequest: did is not null")
            }
            // Reads the device id again after the emptiness check above.
            val did = reportService.getDeviceId()
            val channel = service.getChannel()
            val versionCode = service.getAid()
            val patchVersionCode = service.getVersionCode()
            val deviceOs = service.getDevicePlatform()
            val osApi = Build.VERSION.SDK_INT.toString()
            val osVersion = Build.VERSION.RELEASE

            // The query starts with "?", so it is appended directly to the server URL. A base of
            // /patch becomes /patch?device_id=…&channel=…. Both version_code and
            // update_version_code carry getVersionCode.
            val info = "?device_id=$did&channel=$channel&aid=$versionCode" +
                    "&version_code=$patchVersionCode&device_platform=" +
                    "$deviceOs&os_api=$osApi&os_version=$osVersion&update_version_code=${service.getVersionCode()}"

            val url = "$pluginConfigServerUrl$info"
            // Posts a fixed "{}" body, with the given content type used both as the header and as
            // the body media type.
            val request = Request.Builder()
                    .url(url)
                    .addHeader("Content-Type", contentType)
                    .post(RequestBody.create(MediaType.parse(contentType), "{}"))
                    .build()
            // execute() is synchronous, so this blocks whichever thread the library calls it on
            // until the response arrives.
            return client.newCall(request).execute().body()?.string()

        }
    }

    /**
     * Forwards library events to the outer service, which stores the md5 and reports each stage.
     */
    private class PatchCallbackImpl constructor(private val hotfix: TransnoHotfixService) : FrankieCallback {
        /**
         * On failure the stored md5 becomes empty, so getVersion shows no active patch. The
         * report still gets the callback md5, which may be null.
         */
        override fun onPatchResult(result: Boolean, patchInfo: PatchInfo?) {
            AppLogger.logWarning("TransnoHotfixServiceImpl", "onPatchResult: result = $result " +
                    " patchName = ${patchInfo?.getName()}; patchMd5 = ${patchInfo?.getMd5()}")
            // 设置补丁md5
            hotfix.setPatchMd5(if (result) (patchInfo?.getMd5() ?: "") else "")
            // 上报补丁合成状态
            hotfix.reportApplyResult(result, patchInfo?.getMd5())
        }

        /**
         * The patch-info response message is only logged.
         */
        override fun onPatchInfoResponse(message: String?) {
            AppLogger.logWarning("TransnoHotfixServiceImpl", "onPatchInfoResponse: " +
                    "$message")

        }

        override fun onPatchDownloadResult(status: Int, patchMd5: String?) {
            AppLogger.logWarning("TransnoHotfixServiceImpl", "onPatchDownloadResult: " +
                    "status = $status ;patchMd5 = $patchMd5")
            // Delegates the reporting to handleDownloadStatus.
            hotfix.handleDownloadStatus(status, patchMd5)
        }

        override fun exceptionLog(message: String?) {
            AppLogger.logInfo("TransnoHotfixServiceImpl", "exceptionLog: $message")
            // Reports an "error" stage with an empty md5 and a "failure" status. The message
            // itself is only logged.
            hotfix.reportStage("error", "", "error_info", "failure")
        }
    }

    private fun setPatchMd5(md5: String) {
        patchMd5 = md5
    }

    private fun reportApplyResult(success: Boolean, md5: String?) {
        reportStage("apply", md5, "apply_status", if (success) "success" else "failure")
    }

    /**
     * Status 1 with md5 m sends {stage=download, md5=m, download_status=success}, and status 2
     * sends the same with failure. Any status other than 0, 1 or 2 is only logged.
     */
    private fun handleDownloadStatus(status: Int, md5: String?) {
        when (status) {
            // Status 0 is not reported
            0 -> {
            }
            1 -> reportStage("download", md5, "download_status", "success")
            2 -> reportStage("download", md5, "download_status", "failure")
            else -> AppLogger.logInfo("TransnoHotfixServiceImpl", "onPatchDownloadResult:unknown status")
        }
    }

    /**
     * Builds a LinkedHashMap so the event fields keep the order stage, md5, then the given key.
     * For example, reportApplyResult(false, null) sends {stage=apply, md5=null,
     * apply_status=failure}, keeping the null md5 as a value.
     */
    private fun reportStage(stage: String?, md5: String?, key: String, status: String?) {
        val map = LinkedHashMap<String, String?>()
        map["stage"] = stage
        map["md5"] = md5
        map.put(key, status)
        // 上报
        getService(ReportService::class.java).reportEvent("dev_hot_patch_stage", map)
    }
}
