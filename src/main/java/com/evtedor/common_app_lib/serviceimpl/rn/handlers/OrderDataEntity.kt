package com.evtedor.common_app_lib.serviceimpl.rn.handlers

import androidx.annotation.Keep

/**
 * An in-app purchase order as JS sends and reads it.
 */
@Keep
data class OrderDataEntity(val orderId: String?, val transactionReceipt: String?, val transactionId: String?)
