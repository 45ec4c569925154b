/*
 * Declares the app, build, device, locale, session and environment details a host must supply;
 * AppInfoHolder forwards every read to an implementation registered with it.
 */
package com.evtedor.app.facade.common2

import com.evtedor.app.contract.InfoProvideService

interface AppInfo {
    fun getAppId(): String
    fun getAppVersion(): String
    fun getBuildTime(): Long
    fun getChannel(): String
    fun getVersionCode(): Int
    fun getDeviceId(): String
    fun getInstallId(): String
    fun getLanguage(): String
    fun getRegion(): String
    fun getOsVersion(): String
    fun isDebug(): Boolean
    fun getUserAgent(): String
    fun getSessionId(): String
    fun getToken(): String
    fun getPackageName(): String
    @InfoProvideService.Production
    fun getEnvironmentType(): Int
}
