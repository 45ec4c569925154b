/*
 * Prepares WebView's on-disk data on API 28 and above, in one of two modes chosen by
 * lockCheckEnable. In lock-check mode it finds webview_data.lock under app_webview in the app's
 * data directory and tries to take its file lock. If another process holds the lock, or the
 * attempt throws, it deletes the file and recreates it empty through createLockFile. In the other
 * mode it gives the current process its own WebView data directory by using the process name as
 * the suffix. Below API 28 nothing happens, and each step may first be handed to MossProxy under
 * its own number.
 */
package com.evtedor.app.util.webview;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.CloseUtil;
import com.evtedor.app.util.ProcessUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

/**
 * webViewDataLock修复辅助类
 */
public final class WebViewDataLockHelper {

    public static IMoss patchRedirect;

    private static final String TAG = "Target28WebViewFixHelper";

    /**
     * 检查WebView数据lock文件，或为当前进程设置WebView数据目录后缀
     */
    public static void fixWebViewData(boolean lockCheckEnable, @NonNull Context context) {
        if (MossProxy.iS(new Object[]{Byte.valueOf(lockCheckEnable ? (byte) 1 : (byte) 0), context}, null, patchRedirect,
                true, 5961, new Class[]{Boolean.TYPE, Context.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{Byte.valueOf(lockCheckEnable ? (byte) 1 : (byte) 0), context}, null, patchRedirect, true, 5961, new Class[]{Boolean.TYPE, Context.class}, Void.TYPE);
            return;
        }
        // Both modes need API 28; the timestamp taken here gives the elapsed time printed in each
        // mode's end log.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            long time = SystemClock.elapsedRealtime();
            if (lockCheckEnable) {
                AppLogger.logWarning(TAG, "===== checkWebViewDataLock start =====");
                // 其他进程持有WebView_data lock文件时，删除并重建该lock文件
                if (MossProxy.iS(new Object[]{context}, null, patchRedirect,
                        true, 5963, new Class[]{Context.class}, Void.TYPE)) {
                    MossProxy.aD(new Object[]{context}, null, patchRedirect, true, 5963, new Class[]{Context.class}, Void.TYPE);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    File lockFile = new File(context.getDataDir().getAbsolutePath() + "/app_webview/webview_data.lock");
                    if (lockFile.exists()) {
                        RandomAccessFile randomAccessFile = null;
                        boolean isDelete = false;
                        try {
                            randomAccessFile = new RandomAccessFile(lockFile, "rw");
                            // tryLock returns null when another process holds an overlapping lock,
                            // and it throws if this JVM already holds one; the catch below treats
                            // a throw the same way as a foreign lock.
                            FileLock fileLock = randomAccessFile.getChannel().tryLock();
                            if (fileLock != null) {
                                // The lock was free, so it is released at once and the file is
                                // left as it is.
                                fileLock.close();
                                AppLogger.logWarning(TAG, "not other process has lock, will not fix it");

                            } else {
                                // createLockFile runs while the log string is being built, after
                                // the delete, and it only recreates the file if the delete
                                // succeeded.
                                boolean deleted = lockFile.delete();
                                AppLogger.logWarning(TAG, "other process has lock , delete lock success isDelete: " + deleted + " isCreateNew: " + createLockFile(lockFile, deleted));
                            }
                        } catch (Throwable e) {
                            AppLogger.logWarning("checkWebViewDataLock:", e);
                            if (lockFile.exists()) {
                                // If the file has already gone, isDelete stays false, so
                                // createLockFile then skips recreating it.
                                isDelete = lockFile.delete();
                            }
                            AppLogger.logWarning(TAG, "other process has lock , delete lock failed, isDelete: " + isDelete + " isCreateNew: " + createLockFile(lockFile, isDelete));
                        } finally {
                            // Closing the file also closes its channel, whichever branch ran.
                            CloseUtil.closeQuietly(randomAccessFile);
                        }
                    }
                }
                AppLogger.logWarning(TAG, "===== checkWebViewDataLock end ===== " + (SystemClock.elapsedRealtime() - time));
            } else {
                AppLogger.logWarning(TAG, "===== initWebViewDataDirectory start =====");
                // 初始化不同进程的WebData的目录
                if (MossProxy.iS(new Object[]{context}, null, patchRedirect,
                        true, 5962, new Class[]{Context.class}, Void.TYPE)) {
                    MossProxy.aD(new Object[]{context}, null, patchRedirect, true, 5962, new Class[]{Context.class}, Void.TYPE);
                } else {
                    String processName = ProcessUtil.getProcessName();
                    // Without a process name no suffix is set, and WebView keeps its shared
                    // default directory.
                    if (TextUtils.isEmpty(processName)) {
                        AppLogger.logError(TAG, "processName is empty or null");
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            try {
                                // Under the WebView API this must run before WebView is first used
                                // in the process; a throw, such as when WebView is already in use,
                                // is logged and swallowed.
                                WebView.setDataDirectorySuffix(processName);
                            } catch (Throwable e) {
                                AppLogger.logInfo(TAG, "initWebViewDataDirectory:", e);
                            }
                        }
                    }
                }
                AppLogger.logWarning(TAG, "===== initWebViewDataDirectory end ===== " + (SystemClock.elapsedRealtime() - time));
            }
        }
    }

    /**
     * 创建lock文件
     */
    private static boolean createLockFile(@NonNull File lockFile, boolean isCreate) {
        boolean createNewFile = false;
        if (MossProxy.iS(new Object[]{lockFile, Byte.valueOf(isCreate ? (byte) 1 : (byte) 0)}, null, patchRedirect,
                true, 5964, new Class[]{File.class, Boolean.TYPE}, Boolean.TYPE)) {
            return ((Boolean) MossProxy.aD(new Object[]{lockFile, Byte.valueOf(isCreate ? (byte) 1 : (byte) 0)}, null, patchRedirect, true, 5964, new Class[]{File.class, Boolean.TYPE}, Boolean.TYPE)).booleanValue();
        }
        // The file is created only when asked and when it is absent; every other case returns
        // false, as does an IOException. createNewFile itself returns false if the file appeared
        // in between.
        if (isCreate && !lockFile.exists()) {
            try {
                createNewFile = lockFile.createNewFile();
            } catch (IOException e) {
                createNewFile = false;
                AppLogger.logInfo(TAG, e);
            }
        }
        return createNewFile;
    }

}
