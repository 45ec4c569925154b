/*
 * Supplies fixed app identity values to BaseAppInfo by overriding its getters: an app id, a
 * version code, a debug flag, a token, a package name and an environment type.
 */
package com.prirerel.app.appinfo

import android.content.Context

import com.evtedor.common_app_lib.appinfo.BaseAppInfo

class TransnoAppInfo(context: Context) : BaseAppInfo(context) {
    override fun getAppId(): String {
        return "transno"
    }

    override fun getVersionCode(): Int {
        return 2291
    }

    override fun isDebug(): Boolean {
        return true
    }

    override fun getToken(): String {
        return "YOUR_TOKEN"
    }

    override fun getPackageName(): String {
        return "system"
    }

    override fun getEnvironmentType(): Int {
        return 1
    }
}
