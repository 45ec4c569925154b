/*
 * Holds an on/off flag and a list of device models, each with a reserved right-padding width that
 * defaults to 14.
 */
package com.evtedor.app.editor.bean

import androidx.annotation.Keep

@Keep
class AdapterSurfaceScreenConfig {
    var enableAdapterSurfaceScreen: Boolean = true
    var adapterSystemModels: Array<AdapterSystemModel> = arrayOf(AdapterSystemModel("HUAWEI Mate 30 Pro"))
        set(value) {
            field = value
        }
    override fun toString(): String {
        // contentToString prints the array's elements rather than its identity.
        return "AdapterSurfaceScreenConfig(enableAdapterSurfaceScreen=$enableAdapterSurfaceScreen, adapterSystemModels=${adapterSystemModels.contentToString()})"
    }

    @Keep
    class AdapterSystemModel(
        var systemModel: String?,
        var rightPaddingReservedWidth: Int = 14
    ) {
        override fun toString(): String {
            return "AdapterSystemModel(systemModel='$systemModel', rightPaddingReservedWidth=$rightPaddingReservedWidth)"
        }
    }
}
