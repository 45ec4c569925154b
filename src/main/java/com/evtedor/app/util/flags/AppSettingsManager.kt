/*
 * Stores app settings in an MMKV key-value store and reads them back. The no-argument constructor
 * opens the default store in multi-process mode. The named constructor opens the store with that
 * id in single-process mode. Every write first calls checkWritable, so a single-process store
 * rejects writes from any process other than the main one. Each key is turned into a string with
 * toString, and Gson stores objects as JSON strings.
 */
package com.evtedor.app.util.flags

import android.text.TextUtils
import com.google.gson.Gson
import com.evtedor.app.util.AppLogger
import com.evtedor.app.util.ProcessUtil
import com.tencent.mmkv.MMKV

/**
 * App内参数工具类
 */
class AppSettingsManager {

    /**
     * Set once by initMmkv; every call on it is a safe call, so if it were null, writes would do
     * nothing and reads would return null.
     */
    private var mmkv: MMKV? = null
    /**
     * Read by checkWritable. The named constructor passes this field's initial false to initMmkv,
     * so that store is always single-process.
     */
    private var multiProcess = false

    private val gson = Gson()

    constructor() {
        initMmkv("", true)
    }

    constructor(configName: String) {
        if (TextUtils.isEmpty(configName)) {
            throw IllegalArgumentException("configName is Empty")
        } else {
            initMmkv(configName, multiProcess)
        }
    }

    private fun initMmkv(configName: String, isSupportMultiProcess: Boolean) {
        AppLogger.logWarning("AppSettingsManager", "configName: $configName  isSupportMultiProcess: $isSupportMultiProcess")
        multiProcess = isSupportMultiProcess
        // An empty configName picks the default store; otherwise the store with that id is opened
        // in the chosen mode.
        mmkv = if (multiProcess) {
            if (TextUtils.isEmpty(configName)) {
                MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null)
            } else {
                MMKV.mmkvWithID(configName, MMKV.MULTI_PROCESS_MODE)
            }
        } else {
            if (TextUtils.isEmpty(configName)) {
                MMKV.defaultMMKV(MMKV.SINGLE_PROCESS_MODE, null)
            } else {
                MMKV.mmkvWithID(configName, MMKV.SINGLE_PROCESS_MODE)
            }
        }
    }

    /**
     * The runtime type of the value picks the setter, checked in the order String, Boolean, Float,
     * Int, Long, set. A value of any other type, such as a Double, is not written.
     */
    fun <T> putValue(key: Any, defValue: T) {
        checkWritable()
        if (defValue == null) {
            throw NullPointerException()
        } else {
            val keyStr = key.toString()
            if (defValue is String) {
                mmkv?.putString(keyStr, defValue as String)?.apply()
            } else if (defValue is Boolean) {
                mmkv?.putBoolean(keyStr, defValue as Boolean)?.apply()
            } else if (defValue is Float) {
                mmkv?.putFloat(keyStr, defValue as Float)?.apply()
            } else if (defValue is Int) {
                mmkv?.putInt(keyStr, defValue as Int)?.apply()
            } else if (defValue is Long) {
                mmkv?.putLong(keyStr, defValue as Long)?.apply()
            } else if (defValue is MutableSet<*>) {
                mmkv?.putStringSet(keyStr, defValue as MutableSet<String>)?.apply()
            }
        }
    }

    /**
     * The type of the default picks the getter. For example, getValue("count", 0) reads an Int and
     * returns 0 if the key is absent. A default of an unsupported type gives null.
     */
    fun <T> getValue(key: Any, defValue: T): T? {
        if (defValue == null) {
            throw NullPointerException()
        } else {
            val keyStr = key.toString()
            val result: Any? = if (defValue is String) {
                mmkv?.getString(keyStr, defValue as String)
            } else if (defValue is Boolean) {
                mmkv?.getBoolean(keyStr, defValue as Boolean)
            } else if (defValue is Float) {
                mmkv?.getFloat(keyStr, defValue as Float)
            } else if (defValue is Int) {
                mmkv?.getInt(keyStr, defValue as Int)
            } else if (defValue is Long) {
                mmkv?.getLong(keyStr, defValue as Long)
            } else if (defValue is MutableSet<*>) {
                mmkv?.getStringSet(keyStr, defValue as MutableSet<String>)
            } else {
                null
            }
            return result as T?
        }
    }

    /**
     * A missing or empty string gives null; otherwise Gson parses the JSON into cls.
     */
    fun <T> getObject(key: Any, cls: Class<T>): T? {
        val keyStr = key.toString()
        val value = mmkv?.getString(keyStr, null)
        return if (value.isNullOrEmpty()) {
            null
        } else {
            gson.fromJson(value, cls)
        }
    }

    /**
     * The object is stored as a JSON string under the key, so getObject can read it back with the
     * same key.
     */
    fun <T> putObject(key: Any, defValue: T) {
        checkWritable()
        val keyStr = key.toString()
        mmkv?.putString(keyStr, gson.toJson(defValue))
    }

    fun clear() {
        checkWritable()
        mmkv?.clearAll()
    }

    fun remove(key: Any) {
        checkWritable()
        mmkv?.removeValueForKey(key.toString())
    }

    // 非多进程模式下只允许主进程写入
    private fun checkWritable() {
        // Only the writing methods call this, so reads are allowed from any process.
        if (!multiProcess && !ProcessUtil.isMainProcess()) {
            throw RuntimeException("only support main process write value")
        }
    }

    // The same store under the names the callers of the old key-value store use.

    fun <T> get(key: Any, defValue: T): T? = getValue(key, defValue)

    fun <T> put(key: Any, value: T) = putValue(key, value)

    /**
     * A null value reaches putValue and throws NullPointerException.
     */
    fun putString(key: Any, value: String?) = putValue(key, value)

    /**
     * A null default throws NullPointerException in getValue, not returning null.
     */
    fun getString(key: Any, defValue: String?): String? = getValue(key, defValue)

    companion object {

    }
}
