/*
 * Keeps local resource bundles that ship in the app's assets and can be replaced by downloaded
 * packages, and tells callers which copy to load. initServices must run first: for each
 * ResourceType it writes a LocalVersionInfo record into versionStore, resetting to the asset copy
 * on first install or app upgrade, then makes the latest path the working path.
 * scheduleDelayedCheck starts an update check after a delay and then rechecks each time the app
 * becomes invisible, at most once every five minutes. handleDownloadedPackage copies a package
 * into one of two alternating folders on a single thread and records it only as the latest
 * version. getResourceInfo and fetchResourcePath read the working fields, which change only in
 * initServices, so a download is served from the next initServices on.
 */
package com.evtedor.common_app_lib.serviceimpl.resupdate

import android.app.Application
import android.content.Context
import android.os.SystemClock
import android.text.TextUtils
import com.bytedance.ee.bear.thread.SchedulerProvider
import com.bytedance.ies.geckoclient.h
import com.bytedance.ies.geckoclient.model.GeckoPackage
import com.evtedor.app.contract.AppDependencies
import com.evtedor.app.contract.ReportService
import com.evtedor.app.contract.ConnectivityService
import com.evtedor.app.contract.ConnectionService
import com.evtedor.app.contract.EnginneringModeService
import com.evtedor.app.contract.InfoProvideService
import com.evtedor.app.contract.appcloudconfig.AppCloudConfigService
import com.evtedor.app.contract.resource.ResourceService
import com.evtedor.app.contract.resource.ResourceService.ResourceInfo
import com.evtedor.app.contract.resource.ResourceService.ResourceType
import com.evtedor.app.contract.resource.ResourceServiceBase
import com.evtedor.app.util.AppLogger
import com.evtedor.app.util.DebugUtil
import com.evtedor.app.util.FileUtil
import com.evtedor.app.util.flags.AppSettingsManager
import com.evtedor.common_app_lib.serviceimpl.resupdate.bean.GeckoHotfixConfig
import com.evtedor.common_app_lib.serviceimpl.resupdate.bean.LocalVersionInfo
import com.evtedor.common_app_lib.serviceimpl.resupdate.config.ResourceConfig
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class ResourceManagerServiceImpl : ResourceServiceBase() {

    companion object {
        private const val TAG = "GECKO-->ResourceManagerServiceImpl"
        /**
         * Fallback copied with overrides in setWorkingPathAndVersion and saveVersionInfo, so a key
         * with no stored record starts from these fields.
         */
        private val defaultVersionInfo = LocalVersionInfo(-1, -1, "", -1, "", false)
    }

    private var applicationContext: Context? = null
    private lateinit var resourceConfig: ResourceConfig
    private lateinit var connectionService: ConnectionService
    private lateinit var engineeringModeService: EnginneringModeService
    private lateinit var analyticService: ReportService
    private lateinit var infoService: InfoProvideService
    // 1: debuggable build, 2: release build
    private var deviceType = 2

    private lateinit var appVisibleService: ConnectivityService

    /**
     * One thread, so the package copies in handleDownloadedPackage run one after another and two
     * of them never clean or fill the destination folders at the same time.
     */
    private val singleThreadExecutor = Executors.newSingleThreadExecutor()
    private val scheduler = Schedulers.from(singleThreadExecutor)

    /**
     * 记录上次检查的时间
     */
    private var lastCheckTime: Long = 0
    /**
     * Stays null when getGeckoRootPath gives no path; every caller uses a safe call, so those
     * calls are then skipped.
     */
    private var geckoClient: h? = null

    /**
     * Holds the subscriptions made by lazyInit and handleDownloadedPackage.
     */
    private val disposables = CompositeDisposable()

    /**
     * Stores one LocalVersionInfo per resource, keyed by the resource map's key 5.
     */
    private val versionStore = AppSettingsManager()

    override fun getRequiredServices(): Array<Class<*>> {
        return arrayOf(InfoProvideService::class.java, ConnectivityService::class.java, ConnectionService::class.java, AppCloudConfigService::class.java, EnginneringModeService::class.java, ReportService::class.java)
    }

    override fun initServices(application: Application) {
        applicationContext = application.applicationContext
        infoService = getService(InfoProvideService::class.java)
        analyticService = getService(ReportService::class.java)
        appVisibleService = getService(ConnectivityService::class.java)
        connectionService = getService(ConnectionService::class.java)
        engineeringModeService = getService(EnginneringModeService::class.java)
        // deviceType is the second lookup level in getResourceMap, so debuggable and release
        // builds can resolve to different paths and channels.
        deviceType = if (DebugUtil.isDebuggable(application)) 1 else 2

        resourceConfig = ResourceConfig(application)

        //为每种资源，首次安装存储版本信息...
        for (resourceType in ResourceType.values()) {
            val resourceMap = getResourceMap(resourceType)
            val key = resourceMap[5]!!
            val assetRelativePath = resourceMap[2]!!
            val localVersionInfo = getLocalVersionInfo(key)
            if (localVersionInfo == null) {
                //说明这是第一次安装，需要把assets里面的版本信息存入到本地
                saveVersionInfo(key, -1, assetRelativePath)
                AppLogger.logWarning(TAG, "it's first install，update asset file version info")
            } else {
                val versionCode = infoService.getVersionCode()
                // The stored appVersionCode is rewritten on every save, so only an upgrade (say 10
                // to 11) discards the downloaded package and falls back to assets; the same or a
                // lower code keeps the current record.
                if (versionCode > localVersionInfo.appVersionCode) {
                    //非首次安装，但版本发生变化，需要把assets里面的版本信息存入到本地
                    clearHotFixResource(resourceMap)
                    saveVersionInfo(key, -1, assetRelativePath)
                    AppLogger.logWarning(TAG, "App update，use asset file version info")
                } else {
                    //不需要任何处理，比如打开debug模式，重启，或者安装了之前某个版本...
                    AppLogger.logWarning(TAG, "appVersionCode is the same, no need to do operation")
                }
            }
            // Non-null because every branch above either found or wrote a record. This is the only
            // place the working fields are set from the latest ones.
            val latestVersionInfo = getLocalVersionInfo(key)!!
            val latestResPath = latestVersionInfo.latestResPath
            val latestResVersion = latestVersionInfo.latestResVersion
            setWorkingPathAndVersion(key, latestResPath, latestResVersion)
        }
    }

    private fun clearHotFixResource(resourceMap: Map<Int, String>) {
        val clearId = resourceMap[4]
        AppLogger.logWarning(TAG, "clearHotFixResource: $clearId")
        initGeckoClientIfNeeded()
        // Passes the resource's channel (map key 4); this may create the client already during
        // initServices.
        geckoClient?.a(clearId) {
            AppLogger.logWarning(TAG, "clearHotFixResource clearPackageByChannel $clearId success = $it")
        }
    }

    /**
     * Keys of the returned map: 2 asset path, 3 entry file, 4 gecko channel,
     * 5 version info key, 6 and 7 the two alternating download folders
     */
    private fun getResourceMap(resourceType: ResourceType): Map<Int, String> {
        val allResourceInfo = resourceConfig.getResourcesByProduction()
        // Looks up production type, then deviceType, then resource type; a missing level at any
        // step throws at the !!.
        return allResourceInfo[infoService.getProductionType()]!![deviceType]!![resourceType]!!
    }


    /**  启动延迟检测代码  **/
    override fun scheduleDelayedCheck(application: Application?) {
        super.scheduleDelayedCheck(application)
        lazyInit()
    }

    private fun lazyInit() {
        // Waits six seconds, runs the check on the IO scheduler, then registers the visibility
        // observer on the UI scheduler. observeForever must be called on the main thread. If
        // startGeckoCheck throws, only the error is logged and no observer is added.
        disposables.add(Observable.timer(6, TimeUnit.SECONDS)
                .observeOn(SchedulerProvider.getIoScheduler())
                .map {
                    AppLogger.logWarning(TAG, "start checkGeckoResUpdate")
                    startGeckoCheck()
                }
                .observeOn(SchedulerProvider.getUiScheduler())
                .subscribe({ observeAppVisible() }, { AppLogger.logError(TAG, "lazyInit (line 141): ", it) }))
    }

    override fun getResourceInfo(resourceType: ResourceType): ResourceInfo {
        val engineeringConfig = engineeringModeService.editorResourceInfo
        // The engineering override applies only to EDITOR_RES, and only when it is enabled, its
        // value is non-empty and that path exists. It then serves editor.html from that folder
        // with version -1.
        if (resourceType == ResourceType.EDITOR_RES && engineeringConfig.enabled && !TextUtils.isEmpty(engineeringConfig.value) && File(engineeringConfig.value).exists()) {
            return ResourceInfo(engineeringConfig.value + File.separator + "editor.html", -1L, false)
        }
        val resourceMap = getResourceMap(resourceType)
        val key = resourceMap[5]!!
        val localVersionInfo = getLocalVersionInfo(key)!!
        // The path joins the working folder with the entry file (key 3). isAssetRes comes from
        // setWorkingPathAndVersion.
        return ResourceInfo(localVersionInfo.workingPath + File.separator + resourceMap[3], localVersionInfo.workingResVersion, localVersionInfo.isAssetRes)
    }

    /**
     * Reads the current_revision file that sits beside the resource on the IO scheduler and emits
     * on the main thread. An empty path gives "".
     */
    override fun fetchResourcePath(resourceType: ResourceType): Single<String> {
        return Single.just<ResourceService.ResourceInfo>(getResourceInfo(resourceType))
                .observeOn(Schedulers.io())
                .map {
                    if (TextUtils.isEmpty(it.path)) {
                        return@map ""
                    }
                    var br: BufferedReader? = null
                    var version: String
                    try {
                        // For asset resources the revision file is opened from assets by a fixed
                        // relative path per type. For downloaded ones it is the file next to the
                        // entry file.
                        br = if (it.isAssetsRes) {
                            BufferedReader(InputStreamReader(applicationContext?.resources?.assets?.open(
                                    when (resourceType) {
                                        ResourceType.EDITOR_RES -> "editor" + File.separatorChar + "web" + File.separatorChar + "current_revision"
                                        ResourceType.RN_RES -> "rnlib" + File.separatorChar + "current_revision"
                                        else -> ""
                                    }
                            )))
                        } else {
                            BufferedReader(InputStreamReader(FileInputStream(File(File(it.path).parentFile, "current_revision"))))
                        }
                        // Returns the first line containing "version", or stops at the first empty
                        // line. Example: lines "abc", "version: 12" give "version: 12".
                        do {
                            version = br.readLine()
                        } while (!TextUtils.isEmpty(version) && !version.contains("version"))
                    } finally {
                        br?.close()
                    }
                    return@map version
                }.observeOn(AndroidSchedulers.mainThread())
    }

    private fun startGeckoCheck() {
        initGeckoClientIfNeeded()
        val geckoHotfixConfig = getService(AppCloudConfigService::class.java).getConfigByKey<GeckoHotfixConfig>("gecko_hotfix_config", GeckoHotfixConfig(true))
        val networkState = connectionService.networkState
        // network type 1 is wifi
        if (networkState.type != 1 && !geckoHotfixConfig.enableMobileNetDownload) {
            AppLogger.logWarning(TAG, "checkGeckoResUpdate network type is not wifi and enableMobileNetDownload option is close, skip check")
            return
        }
        // Uptime clock, so the interval excludes deep sleep and is unaffected by wall-clock
        // changes.
        lastCheckTime = SystemClock.uptimeMillis()
        geckoClient?.b()
        AppLogger.logWarning(TAG, "checkGeckoResUpdate do check")
    }

    private fun checkUpdateInterval() {
        // at least 5 minutes between two checks
        if (SystemClock.uptimeMillis() - lastCheckTime >= 300000L) {
            startGeckoCheck()
            AppLogger.logWarning(TAG, "checkGeckoResUpdateLimitInterval do check")
        } else {
            AppLogger.logWarning(TAG, "checkGeckoResUpdateLimitInterval skip check, since interval < DEFAULT_CHECK_INTERVAL")
        }
    }

    private fun initGeckoClientIfNeeded() {
        // Creates the client lazily, on whichever comes first: clearHotFixResource or
        // startGeckoCheck.
        if (geckoClient == null) {
            val rootPath = getGeckoRootPath()
            if (TextUtils.isEmpty(rootPath)) {
                AppLogger.logWarning(TAG, "initGeckoClientIfNeeded()... gecko path is null return")
                return
            }
            AppLogger.logWarning(TAG, "initGeckoClientIfNeededm GeckoClient is null，do Init")
            doInitGeckoClient()
        } else {
            AppLogger.logWarning(TAG, "initGeckoClientIfNeeded mGeckoClient is not null")
        }
    }

    private fun doInitGeckoClient() {
        val infoProvideService = getService(InfoProvideService::class.java)
        val debuggable = DebugUtil.isDebuggable(applicationContext)
        // Access key and host depend on production type, debuggability and environment.
        val accessKey = resourceConfig.getAccessKey(infoProvideService.getProductionType(), debuggable)
        val currentHost = resourceConfig.getGeckoHost(infoProvideService.getEnvironmentType())
        val deviceId = analyticService.getDeviceId()
        val versionName = infoService.getVersionName()
        AppLogger.logWarning(TAG, "doInitGeckoClient accessKey = $accessKey host = $currentHost deviceId = $deviceId versionName = $versionName")
        h.a(applicationContext, accessKey, versionName, deviceId)
        if (debuggable) {
            h.a()
        }
        // Packages are kept under filesDir/gecko. The loop below adds one GeckoPackage per
        // resource type, named by its channel (map key 4).
        val builder = h.a(applicationContext, getGeckoRootPath()!!, "offline_res")
                .a(ResUpdateListener(this))
                .a(currentHost)
                // the app's client, so its host replacement applies to the checks and downloads too
                .a(getService(AppDependencies::class.java).httpClient)
                .b(TimeUnit.SECONDS)
                .a(TimeUnit.SECONDS)
        for (resourceType in ResourceType.values()) {
            val resourceMap = getResourceMap(resourceType)
            builder.a(GeckoPackage(resourceMap[4]))
        }
        geckoClient = builder.a()
    }

    private fun getGeckoRootPath(): String? {
        // A null filesDir returns null, which makes initGeckoClientIfNeeded skip creating the
        // client.
        val file = applicationContext!!.filesDir ?: let {
            AppLogger.logInfo(TAG, "getGeckoRootPath()... File is nul")
            return null
        }
        if (!file.exists()) {
            file.mkdirs()
        }
        val geckoRootFile = File(file, "gecko")
        if (!geckoRootFile.exists()) {
            geckoRootFile.mkdirs()
        }
        return geckoRootFile.absolutePath
    }

    private fun observeAppVisible() {
        appVisibleService.getAppVisibleLiveData().observeForever {
            AppLogger.logWarning(TAG, "appVisibleMonitor observeForever visible = $it")
            // Acts only when the value is false (app not visible). Null and true are ignored.
            if (it != null && !it) {
                checkUpdateInterval()
            }
        }
    }

    fun handleDownloadedPackage(geckoPackage: GeckoPackage) {
        // Maps the package channel to a ResourceType. An unknown channel throws here before any
        // copy is scheduled.
        val resourceMap = getResourceMap(resourceConfig.getProductionByChannel()[geckoPackage.channel]!!)
        val key = resourceMap[5]!!
        AppLogger.logWarning(TAG, "handleUnzipSuccess geckoPackage = $geckoPackage")
        //下载组件的中间文件夹
        val downloadDir = File(getGeckoRootPath() + File.separator + geckoPackage.dir)
        // Empties the destination, then copies the package into it. On IOException both folders
        // are deleted and false is returned, leaving the stored latest record unchanged. On
        // success the package version and destination become the latest fields only.
        fun unzipCopy(downloadDirFile: File): Boolean {
            val localLatestGeckoVersion = getLocalVersionInfo(key)!!
            val downloadGeckoVersion = geckoPackage.version.toLong()
            AppLogger.logWarning(TAG, "localLatestGeckoVersion = $localLatestGeckoVersion ,downloadGeckoVersion = $downloadGeckoVersion")
            var destFile = File("")
            try {
                destFile = getDestFile(resourceMap)
                AppLogger.logWarning(TAG, "do copy from downloadDirFile = $downloadDirFile, to destFile = $destFile")
                FileUtil.cleanDir(destFile)
                FileUtil.copyDir(downloadDirFile, destFile)
            } catch (e: IOException) {
                FileUtil.delete(downloadDirFile)
                FileUtil.delete(destFile)
                AppLogger.logError(TAG, "Error occur when copy from downloadDirFile = $downloadDirFile, to destFile = $destFile error", e)
                return false
            }
            saveVersionInfo(key, downloadGeckoVersion, destFile.absolutePath)
            return true
        }

        // A missing or non-directory downloadDir throws inside map and reaches the error callback,
        // so unzipCopy is not run.
        val disposable = Single.just(downloadDir).observeOn(scheduler) //执行操作的线程也固定为单线程
                .map {
                    if (!downloadDir.exists() || !downloadDir.isDirectory) {
                        throw IllegalArgumentException("downloadDir $downloadDir is not exist or is not directory")
                    }
                    return@map downloadDir
                }
                .map(::unzipCopy)
                .subscribe({ AppLogger.logWarning(TAG, "handleUnzipSuccess $it") }, { AppLogger.logError(TAG, "handleUnzipError ", it) })
        disposables.add(disposable)
    }


    fun notifyChannelChanged(type: Int, channel: String, output: String?) {
        if (TextUtils.isEmpty(channel)) {
            return
        }
    }


    private fun getLocalVersionInfo(key: String): LocalVersionInfo? {
        return versionStore.getObject(key, LocalVersionInfo::class.java)
    }

    private fun setWorkingPathAndVersion(key: String, destPath: String, resVersion: Long) {
        val localVersionInfo = getLocalVersionInfo(key) ?: defaultVersionInfo
        // A path without the package name (case ignored) counts as an asset path. Example: a
        // relative assets path gives true, and a path under the app's files folder gives false.
        val assetRes = !destPath.contains(applicationContext!!.packageName, ignoreCase = true)
        // Only appVersionCode and the working fields change; the latest fields are kept.
        versionStore.putObject(key, localVersionInfo.copy(appVersionCode = infoService.getVersionCode().toLong(), workingResVersion = resVersion, workingPath = destPath, isAssetRes = assetRes))
    }

    private fun saveVersionInfo(key: String, resVersion: Long, destPath: String) {
        val cacheLocalVersionInfo = getLocalVersionInfo(key)
        val localVersionInfo = (cacheLocalVersionInfo ?: defaultVersionInfo)
                .copy(appVersionCode = infoService.getVersionCode().toLong(), latestResVersion = resVersion, latestResPath = destPath)
        versionStore.putObject(key, localVersionInfo)
    }


    /**
     * 获取文件写入的目的文件夹
     */
    private fun getDestFile(resourceMap: Map<Int, String>): File {
        val key = resourceMap[5]!!
        val localVersionInfo = getLocalVersionInfo(key)
        val workingPath = localVersionInfo?.workingPath?:""
        AppLogger.logDebug(TAG, "getDestFile key $key workingPath = $workingPath")
        // Alternates between folder A (key 6) and folder B (key 7). If the working path is A,
        // writes go to B; otherwise they go to A. Example: working path is the asset path, so a
        // download goes to A; after the next initServices A is working, so the next one goes to B.
        // The folder in use is never overwritten.
        val destPath = if (workingPath == resourceMap[6]) {
            resourceMap[7]
        } else {
            resourceMap[6]
        }
        return File(destPath)
    }
}
