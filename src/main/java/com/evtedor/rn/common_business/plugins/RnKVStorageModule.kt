/*
 * Exposes a typed key-value store to React Native JavaScript under the module name KVStorage.
 * Every module instance reads and writes one AppSettingsManager that lives in the companion object
 * and is opened with APP_RN_CONFIG. Getters resolve a Promise with whatever getValue returns for
 * the key, passing the caller's default as the fallback. Setters and clear return nothing to
 * JavaScript, so callers get no completion signal.
 */
package com.evtedor.rn.common_business.plugins

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.evtedor.app.util.AppLogger
import com.evtedor.app.util.flags.AppSettingsManager

class RnKVStorageModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    companion object {
        private const val TAG = "RnKVStorageModule"
        private const val APP_RN_CONFIG = "app_rn_config"
        /**
         * Created once, when the companion is first initialised, and shared by all module
         * instances, so a value written through one bridge instance is seen by every later one.
         */
        private val appSettingsManager = AppSettingsManager(APP_RN_CONFIG)
    }
    /**
     * Each typed getter follows the same pattern: the static type of defaultValue picks which
     * getValue overload runs, here the Int one.
     */
    @ReactMethod
    fun getInt(key: String, defaultValue: Int, promise: Promise) {
        AppLogger.logDebug(TAG, "getInt key : $key defaultValue :$defaultValue")
        // The Promise is resolved with the stored value or the fallback, and the code shown never
        // calls reject.
        promise.resolve(appSettingsManager.getValue(key, defaultValue))
    }

    @ReactMethod
    fun putInt(key: String, value: Int) {
        AppLogger.logDebug(TAG, "putInt key : $key value :$value")
        appSettingsManager.putValue(key, value)
    }

    @ReactMethod
    fun getLong(key: String, defaultValue: Long, promise: Promise) {
        AppLogger.logDebug(TAG, "getLong key : $key defaultValue :$defaultValue")
        promise.resolve(appSettingsManager.getValue(key, defaultValue))
    }

    @ReactMethod
    fun putLong(key: String, value: Long) {
        AppLogger.logDebug(TAG, "putLong key : $key value :$value")
        appSettingsManager.putValue(key, value)
    }

    @ReactMethod
    fun getFloat(key: String, defaultValue: Float, promise: Promise) {
        AppLogger.logDebug(TAG, "getFloat key : $key defaultValue :$defaultValue")
        promise.resolve(appSettingsManager.getValue(key, defaultValue))
    }

    @ReactMethod
    fun putFloat(key: String, value: Float) {
        AppLogger.logDebug(TAG, "putFloat key : $key value :$value")
        appSettingsManager.putValue(key, value)
    }

    @ReactMethod
    fun getDouble(key: String, defaultValue: Double, promise: Promise) {
        AppLogger.logDebug(TAG, "getDouble key : $key defaultValue :$defaultValue")
        promise.resolve(appSettingsManager.getValue(key, defaultValue))
    }

    @ReactMethod
    fun putDouble(key: String, value: Double) {
        AppLogger.logDebug(TAG, "putDouble key : $key value :$value")
        appSettingsManager.putValue(key, value)
    }

    @ReactMethod
    fun getString(key: String, defaultValue: String?, promise: Promise) {
        AppLogger.logDebug(TAG, "getString key : $key defaultValue :$defaultValue")
        // defaultValue为空时以空串作为默认值读取存储的值
        if (defaultValue.isNullOrEmpty()) {
            // Because of this branch, null never reaches getValue as a default, so a JavaScript
            // caller that passes null or "" is given "" rather than null whenever the fallback is
            // used.
            promise.resolve(appSettingsManager.getValue(key, ""))
        } else {
            promise.resolve(appSettingsManager.getValue(key, defaultValue))
        }
    }

    @ReactMethod
    fun putString(key: String, value: String?) {
        AppLogger.logDebug(TAG, "putString key : $key value :$value")
        // Null and empty values are both stored as "", so a later getString cannot tell an
        // explicitly emptied value from one that was written as null.
        if (value.isNullOrEmpty()) {
            appSettingsManager.putValue(key, "")
        } else {
            appSettingsManager.putValue(key, value)
        }
    }

    @ReactMethod
    fun getBoolean(key: String, defaultValue: Boolean, promise: Promise) {
        AppLogger.logDebug(TAG, "getBoolean key : $key defaultValue :$defaultValue")
        promise.resolve(appSettingsManager.getValue(key, defaultValue))
    }

    @ReactMethod
    fun putBoolean(key: String, value: Boolean) {
        AppLogger.logDebug(TAG, "putBoolean key : $key value :$value")
        appSettingsManager.putValue(key, value)
    }

    @ReactMethod
    fun clear() {
        AppLogger.logDebug(TAG, "clear")
        // Delegates to clear() on the shared manager, so it affects the store for every module
        // instance at once, whichever typed setter wrote the keys.
        appSettingsManager.clear()
    }

    /**
     * React Native registers the module with JavaScript under this string, as
     * NativeModules.KVStorage, so renaming it breaks every JavaScript caller.
     */
    override fun getName(): String {
        return "KVStorage"
    }
}
