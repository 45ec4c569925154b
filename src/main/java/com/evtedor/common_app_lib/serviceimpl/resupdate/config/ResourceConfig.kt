/*
 * Builds the lookup maps the resource update setup asks for, from the two resource types and paths
 * under the app's files folder; nothing is stored between calls, so each call builds fresh maps.
 * channelOf gives each type a channel name, which is used for its download folder, channel entry
 * and version key, and which getProductionByChannel inverts. getAccessKey joins the package name,
 * production type and build kind, so type 1 in a debuggable build gives "<package>-1-debug", and
 * getGeckoHost returns the environment config's apiBaseUrl, looked up through ServiceLocator on
 * each call.
 */
package com.evtedor.common_app_lib.serviceimpl.resupdate.config

import android.app.Application
import com.bytedance.ee.bear.service.ServiceLocator
import com.evtedor.app.contract.AppDependencies
import com.evtedor.app.contract.resource.ResourceService.ResourceType
import java.io.File

/**
 * Where each resource package comes from and goes: per production type and device type (1 debuggable,
 * 2 release), each resource type maps 2 the asset folder, 3 the entry file, 4 the update channel, 5 the
 * key its version info is stored under, and 6 and 7 the two folders downloads alternate between.
 */
class ResourceConfig(private val application: Application) {

    fun getResourcesByProduction(): Map<Int, Map<Int, Map<ResourceType, Map<Int, String>>>> {
        // Every ResourceType gets its numbered entries. EDITOR_RES, for example, gives 2
        // android_asset/editor/web, 3 editor.html, 4 editor, 5 res_version_editor, 6
        // <filesDir>/resources/editor/a, and 7 the same path ending in b.
        val byType = ResourceType.values().associateWith { resourcesOf(it) }
        val byDevice = mapOf(1 to byType, 2 to byType)
        // Production types 0 and 1 and both device types share one map, so every combination
        // returns the same paths.
        return mapOf(0 to byDevice, 1 to byDevice)
    }

    /**
     * Keyed by channel, so "rnlib" gives RN_RES. The two channels differ, so no type is lost to a
     * duplicate key.
     */
    fun getProductionByChannel(): Map<String, ResourceType> =
        ResourceType.values().associateBy { channelOf(it) }

    /** The key the update client identifies the app with: its package and build kind. */
    fun getAccessKey(productionType: Int, debuggable: Boolean): String =
        application.packageName + "-" + productionType + if (debuggable) "-debug" else "-release"

    /** The update server is the app's own server of the current environment. */
    fun getGeckoHost(environment: Int): String =
        ServiceLocator.getService(AppDependencies::class.java).envConfig.apiBaseUrl

    private fun resourcesOf(type: ResourceType): Map<Int, String> {
        val downloads = File(application.filesDir, "resources" + File.separator + channelOf(type)).absolutePath
        // The when has no else branch, so adding a ResourceType stops compilation until this when
        // and channelOf both handle it. The two maps added together share no keys, so the result
        // holds all six entries, 2 to 7.
        return when (type) {
            ResourceType.EDITOR_RES -> mapOf(2 to "android_asset/editor/web", 3 to "editor.html")
            ResourceType.RN_RES -> mapOf(2 to "android_asset/rnlib", 3 to "index.android.bundle")
        } + mapOf(4 to channelOf(type), 5 to "res_version_" + channelOf(type),
            6 to downloads + File.separator + "a", 7 to downloads + File.separator + "b")
    }

    private fun channelOf(type: ResourceType): String = when (type) {
        ResourceType.EDITOR_RES -> "editor"
        ResourceType.RN_RES -> "rnlib"
    }
}
