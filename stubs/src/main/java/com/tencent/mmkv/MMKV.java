/*
 * Each put commits its SharedPreferences file before returning, while MMKV writes into a
 * memory-mapped file.
 */
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import java.io.File;
import java.util.Set;

/**
 * Stand-in for Tencent's MMKV key-value store. The served AAR needs its native library, which is
 * built for Android devices only and does not load on this JVM. Each store keeps its values in
 * the app's SharedPreferences file "mmkv.&lt;id&gt;"; writes take effect at once, so apply() has
 * nothing left to do.
 */
public class MMKV {

    public static final int SINGLE_PROCESS_MODE = 1;
    public static final int MULTI_PROCESS_MODE = 2;
    private static final String DEFAULT_ID = "mmkv.default";

    private static Context appContext;
    private static String rootDir;

    private final SharedPreferences prefs;

    private MMKV(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /** Returns the root directory of the stores. */
    public static String initialize(Context context) {
        appContext = context.getApplicationContext();
        rootDir = new File(appContext.getFilesDir(), "mmkv").getAbsolutePath();
        return rootDir;
    }

    public static MMKV mmkvWithID(String mmapID, int mode) {
        if (appContext == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        // MULTI_PROCESS_MODE becomes MODE_MULTI_PROCESS, which rereads the file only when
        // getSharedPreferences is called again, so a store that is kept open does not see another
        // process's writes, unlike MMKV's multi-process mode.
        return new MMKV(appContext.getSharedPreferences("mmkv." + mmapID,
                mode == MULTI_PROCESS_MODE ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE));
    }

    /**
     * cryptKey is ignored, so the default store stays unencrypted here, while MMKV encrypts the
     * store with that key.
     */
    public static MMKV defaultMMKV(int mode, @Nullable String cryptKey) {
        return mmkvWithID(DEFAULT_ID, mode);
    }

    public MMKV putString(String key, @Nullable String value) {
        prefs.edit().putString(key, value).commit();
        return this;
    }

    public MMKV putStringSet(String key, @Nullable Set<String> values) {
        prefs.edit().putStringSet(key, values).commit();
        return this;
    }

    public MMKV putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).commit();
        return this;
    }

    public MMKV putFloat(String key, float value) {
        prefs.edit().putFloat(key, value).commit();
        return this;
    }

    public MMKV putInt(String key, int value) {
        prefs.edit().putInt(key, value).commit();
        return this;
    }

    public MMKV putLong(String key, long value) {
        prefs.edit().putLong(key, value).commit();
        return this;
    }

    public void apply() {
    }

    @Nullable
    public String getString(String key, @Nullable String defValue) {
        return prefs.getString(key, defValue);
    }

    @Nullable
    public Set<String> getStringSet(String key, @Nullable Set<String> defValues) {
        return prefs.getStringSet(key, defValues);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public float getFloat(String key, float defValue) {
        return prefs.getFloat(key, defValue);
    }

    /** MMKV keeps numbers without their width: a stored long is read as its low 32 bits. */
    public int getInt(String key, int defValue) {
        Object value = prefs.getAll().get(key);
        return value instanceof Long ? ((Long) value).intValue() : prefs.getInt(key, defValue);
    }

    /** A stored int is read as that number. */
    public long getLong(String key, long defValue) {
        Object value = prefs.getAll().get(key);
        return value instanceof Integer ? (Integer) value : prefs.getLong(key, defValue);
    }

    public void removeValueForKey(String key) {
        prefs.edit().remove(key).commit();
    }

    public void clearAll() {
        prefs.edit().clear().commit();
    }
}
