/*
 * Reads the packaging channel and the channelId value through WalleChannelReader and returns them
 * in a new map under the keys channel and channelId. Both functions live on the named companion
 * ChannelInfoProvider, and getChannels only forwards to getChannelInfo, so it passes through the
 * same MossProxy check.
 */
package com.evtedor.app.util

import android.content.Context
import com.bytedance.moss.IMoss
import com.bytedance.moss.MossProxy
import com.meituan.android.walle.WalleChannelReader

/**
 * Description: 获取打包渠道逻辑
 */
class PackageChannelManager {

    companion object ChannelInfoProvider {

        private const val TAG = "PackageChannelManager"

        @JvmField
        var moss: IMoss? = null

        /**
         * 获取打包渠道
         */
        @Suppress("UNCHECKED_CAST")
        fun getChannelInfo(context: Context): HashMap<String, String> {
            if (MossProxy.iS(
                    arrayOf<Any?>(context), this, moss, false, 5678,
                    arrayOf<Class<*>>(Context::class.java), HashMap::class.java
                )
            ) {
                // A taken-over call returns aD's result cast to a map of strings. The generic part
                // of the cast is unchecked, so wrong element types show up only when entries are
                // read.
                return MossProxy.aD(
                    arrayOf<Any?>(context), this, moss, false, 5678,
                    arrayOf<Class<*>>(Context::class.java), HashMap::class.java
                ) as HashMap<String, String>
            }
            val channel = WalleChannelReader.getChannel(context)
            val channelId = WalleChannelReader.get(context, "channelId")

            // Each call builds a fresh map, so callers may change it without affecting later
            // calls.
            val pkgObj = HashMap<String, String>(4)
            pkgObj["channel"] = channel
            pkgObj["channelId"] = channelId
            return pkgObj
        }

        /** The same map under the name callers read it by. */
        fun getChannels(context: Context): HashMap<String, String> = getChannelInfo(context)
    }
}
