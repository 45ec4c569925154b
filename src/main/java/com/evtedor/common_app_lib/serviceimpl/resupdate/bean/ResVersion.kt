/*
 * Immutable pair of a numeric resource version and its publication date string.
 */
package com.evtedor.common_app_lib.serviceimpl.resupdate.bean

import androidx.annotation.Keep

@Keep
data class ResVersion(
    val version: Long,
    val pubDate: String
)
