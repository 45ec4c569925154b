/*
 * Immutable holder for one flag that enables mobile-network downloads; @Keep stops code shrinking
 * from removing or renaming it.
 */
package com.evtedor.common_app_lib.serviceimpl.resupdate.bean

import androidx.annotation.Keep

@Keep
data class GeckoHotfixConfig(
    val enableMobileNetDownload: Boolean
) {
}
