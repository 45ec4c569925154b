/*
 * Immutable snapshot of the app version code alongside two resource versions with their paths,
 * latest and working, plus whether resources come from assets.
 */
package com.evtedor.common_app_lib.serviceimpl.resupdate.bean

import androidx.annotation.Keep

@Keep
data class LocalVersionInfo(
    /// App的Version Code
    val appVersionCode: Long,
    val latestResVersion: Long,
    val latestResPath: String,
    val workingResVersion: Long,
    val workingPath: String,
    val isAssetRes: Boolean
)
