/*
 * Asks a native library once for the device's current ABI and caches the string statically.
 */
package com.evtedor.app.util;

public class AbiUtil {

  static {
    // A failed load is only logged; the native call then throws, and getCurrentAbi returns null.
    try {
      System.loadLibrary("abi-detect");
    } catch (Throwable t) {
      AppLogger.logInfo("AbiUtil", "loadLibrary error", t);
    }
  }

  private static String cachedAbi;

  public static String getCurrentAbi() {
    try {
      // A null result is not cached, so the lookup runs again next call.
      if (cachedAbi == null) {
        cachedAbi = nativeGetCurrentAbi();
        AppLogger.logWarning("AbiUtil", "abi:" + cachedAbi);
      }
    } catch (Throwable t) {
      AppLogger.logInfo("AbiUtil", "getCurrentAbi error", t);
    }
    return cachedAbi;
  }

  private static native String nativeGetCurrentAbi();
}
