/*
 * Callback that receives a cost value with the amount of data sent.
 */
package com.evtedor.rn.common_business

interface ChannelCostCallback {
    fun channelCost(cost: Long, sendDataSize: Long)
}
