/*
 * Response body for the AB info request, with an untyped abInfo payload.
 */
package com.evtedor.common_app_lib.serviceimpl.fg

import androidx.annotation.Keep
import com.evtedor.app.contract.bean.ResponseBaseData

@Keep
data class ServerAbInfoResponseData(val abInfo: Any?) : ResponseBaseData()
