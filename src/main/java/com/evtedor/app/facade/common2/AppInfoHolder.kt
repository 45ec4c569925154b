/*
 * Serves app and device details through one process-wide object: each getter forwards to the
 * delegate registered with setAppInfoDelegate and returns an empty string, zero or false while
 * none is set. Callers can read values before registration without a null check, but they get
 * those defaults, so registration has to come before any read that needs real data.
 */
package com.evtedor.app.facade.common2

/**
 * 所有需要get到的参数都需要在这里定义，判空统一在这里生效
 */
object AppInfoHolder : AppInfo{

    /** The holder under the name its Java and Kotlin callers read it by. */
    @JvmField
    val instance: AppInfoHolder = this

    /**
     * Null until setAppInfoDelegate runs; it is the only state the getters read.
     */
    private var appInfoDelegate: AppInfo? = null

    /**
     * Replaces any earlier delegate, so the last call wins; the parameter is non-null, so the
     * holder cannot be reset to defaults.
     */
    fun setAppInfoDelegate(appInfoDelegate: AppInfo){
        AppInfoHolder.appInfoDelegate = appInfoDelegate
    }

    override fun getAppId(): String {
        return appInfoDelegate?.getAppId() ?: ""
    }

    override fun getAppVersion(): String {
        return appInfoDelegate?.getAppVersion() ?: ""
    }

    override fun getBuildTime(): Long {
        return appInfoDelegate?.getBuildTime() ?: 0
    }

    override fun getChannel(): String {
        return appInfoDelegate?.getChannel() ?: ""
    }

    override fun getVersionCode(): Int {
        return appInfoDelegate?.getVersionCode() ?: 0
    }

    override fun getDeviceId(): String {
        return appInfoDelegate?.getDeviceId() ?: ""
    }

    override fun getInstallId(): String {
        return appInfoDelegate?.getInstallId() ?: ""
    }

    override fun getLanguage(): String {
        return appInfoDelegate?.getLanguage() ?: ""
    }

    override fun getRegion(): String {
        return appInfoDelegate?.getRegion() ?: ""
    }

    override fun getOsVersion(): String {
        return appInfoDelegate?.getOsVersion() ?: ""
    }

    override fun isDebug(): Boolean {
        return appInfoDelegate?.isDebug() ?: false
    }

    override fun getUserAgent(): String {
        return appInfoDelegate?.getUserAgent() ?: ""
    }

    override fun getSessionId(): String {
        return appInfoDelegate?.getSessionId() ?: ""
    }

    override fun getToken(): String {
        return appInfoDelegate?.getToken() ?: ""
    }

    override fun getPackageName(): String {
        return appInfoDelegate?.getPackageName() ?: ""
    }

    /**
     * Falls back to 0 with no delegate, the same default getVersionCode uses.
     */
    override fun getEnvironmentType(): Int {
        return appInfoDelegate?.getEnvironmentType() ?: 0
    }

}
