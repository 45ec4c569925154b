/*
 * Supplies app metadata for the AppInfo contract. Version name, version code, device form factor
 * and a composed user-agent string are resolved on first request and cached in fields, while
 * channel entries are looked up again on each call. Several getters return values unrelated to
 * their names: getLanguage gives the form factor and getSessionId gives the user agent.
 */
package com.evtedor.common_app_lib.appinfo

import android.content.Context
import android.text.TextUtils
import com.evtedor.app.facade.common2.AppInfo
import com.evtedor.app.util.DeviceUtils
import com.evtedor.app.util.PackageChannelManager
import com.evtedor.app.util.PackageUtil

abstract class BaseAppInfo(private val context: Context) : AppInfo {
    private var cachedVersionName: String = ""

    private var cachedVersionCode: Long? = null

    private var cachedUserAgent: String? = null

    private var cachedPlatform: String? = null

    override fun getAppVersion(): String {
        // An empty result counts as not cached, so an empty version name is fetched again on every
        // call.
        if (TextUtils.isEmpty(cachedVersionName)) {
            cachedVersionName = PackageUtil.getVersionName(context)
        }
        return cachedVersionName
    }

    override fun getBuildTime(): Long {
        if (cachedVersionCode == null) {
            cachedVersionCode = PackageUtil.getVersionCode(context)
        }
        // A version code that is still null after the lookup yields 0.
        return if (cachedVersionCode == null) {
            0
        } else cachedVersionCode?.toLong() ?: 0
    }

    override fun getChannel(): String {
        return "MubuApp"
    }

    override fun getDeviceId(): String {
        return "android"
    }

    override fun getInstallId(): String {
        return "app_android"
    }

    override fun getLanguage(): String {
        if (TextUtils.isEmpty(cachedPlatform)) {
            cachedPlatform = if (DeviceUtils.isTablet(context)) "tablet" else "mobile"
        }
        return cachedPlatform ?: ""
    }

    override fun getRegion(): String {
        val channel = PackageChannelManager.getChannels(context)["channelId"]
                ?: ""
        return if (TextUtils.isEmpty(channel)) {
            ""
        } else channel
    }

    override fun getOsVersion(): String {
        val channel = PackageChannelManager.getChannels(context)["channel"]
                ?: ""
        // A missing or empty "channel" entry gives "debug".
        return if (TextUtils.isEmpty(channel)) {
            "debug"
        } else channel
    }

    override fun getUserAgent(): String {
        return DeviceUtils.getSystem()
    }

    override fun getSessionId(): String {
        if (TextUtils.isEmpty(cachedUserAgent)) {
            val ua = DeviceUtils.getUserAgent(context)
            val mubuSpec = "MubuApp/" + getAppVersion()
            val platform = "platform/android mobile"
            // With version 3.1 this yields the system user agent followed by "platform/android
            // mobile MubuApp/3.1", and the platform part says mobile even on tablets.
            cachedUserAgent = "$ua $platform $mubuSpec"
        }
        return cachedUserAgent ?: ""
    }
}
