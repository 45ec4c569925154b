/*
 * Immutable bundle settings; as a data class it supports equality checks and copy.
 */
package com.evtedor.rn.common_business

data class RnConfigBean(
        val isDebuggable: Boolean,//是否是debug
        val jsPath: String,//js路径
        val isAssetsRes: Boolean//是不是assets资源
)
