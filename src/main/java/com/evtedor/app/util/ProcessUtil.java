/*
 * Finds out which process the code runs in and classifies it. getCurrentProcessName reads the name
 * from /proc/self/cmdline and falls back to the activity manager's process list; it does not store
 * the name it finds. The static processName is set only through setProcessName, and
 * isSandboxedProcess and isMainProcess both test that stored value, so both answer false until a
 * caller has stored a name. Each non-trivial method first asks MossProxy.iS and returns
 * MossProxy.aD's result when it returns true.
 */
package com.evtedor.app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.List;

public final class ProcessUtil {
    public static IMoss mossDelegate;
    /**
     * Starts empty; isMainProcess treats empty as not main and checks again on later calls.
     */
    private static String processName = "";

    public static String getCurrentProcessName(Context context) {
        if (MossProxy.iS(new Object[]{context}, null, mossDelegate, true, 5741, new Class[]{Context.class}, String.class)) {
            return (String) MossProxy.aD(new Object[]{context}, null, mossDelegate, true, 5741, new Class[]{Context.class}, String.class);
        }
        String currentProcessName = "";
        File file = new File("/proc/self/cmdline");
        if (file.exists() && !file.isDirectory()) {
            BufferedReader bufferedReader = null;

            try {
                bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                // This local shadows the static field, which stays unchanged. The first line holds
                // the whole command line with its arguments separated by NUL bytes, and trim
                // removes trailing NULs and spaces, since both are at or below ' '.
                String processName = bufferedReader.readLine();
                if (!TextUtils.isEmpty(processName)) {
                    currentProcessName = processName.trim();
                    return currentProcessName;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            } finally {
                if (null != bufferedReader) {
                    try {
                        bufferedReader.close();
                    } catch (Exception closeException) {
                        closeException.printStackTrace();
                    }
                }

            }
        }

        // Reached only when the file is missing or unreadable, or its first line is empty.
        if (Build.VERSION.SDK_INT >= 21) {
            // "activity" is the value of Context.ACTIVITY_SERVICE.
            ActivityManager activityManager = (ActivityManager)context.getSystemService("activity");
            if (null != activityManager) {
                List<ActivityManager.RunningAppProcessInfo> processInfoList = activityManager.getRunningAppProcesses();
                if (null != processInfoList) {
                    Iterator iterator = processInfoList.iterator();

                    // The loop does not stop at the first match, so the last entry with this pid
                    // wins; with no match the empty string is returned.
                    while(iterator.hasNext()) {
                        ActivityManager.RunningAppProcessInfo processInfo = (ActivityManager.RunningAppProcessInfo)iterator.next();
                        if (processInfo.pid == android.os.Process.myPid()) {
                            currentProcessName = processInfo.processName.trim();
                        }
                    }
                }
            }
        }

        return currentProcessName;
    }


    public static void setProcessName(String processNameTemp) {
        processName = processNameTemp;
    }

    public static String getProcessName() {
        return processName;
    }

    // 是否在沙盒进程
    public static boolean isSandboxedProcess(Context context) {
        if (MossProxy.iS(new Object[]{context}, null, mossDelegate, true, 5744, new Class[]{Context.class}, boolean.class)) {
            return (boolean) MossProxy.aD(new Object[]{context}, null, mossDelegate, true, 5744, new Class[]{Context.class}, boolean.class);
        }
        // The context argument is not used; only the stored name is checked for the text
        // sandboxed_process.
        return processName != null && processName.contains("sandboxed_process");
    }

    /**
     * Holds only a positive answer: once true it is returned at once, while a false result is
     * never cached.
     */
    private static boolean mainProcessCache;
    public static boolean isMainProcess() {
        if (MossProxy.iS(new Object[0], null, mossDelegate, true, 5745, new Class[0], boolean.class)) {
            return (boolean) MossProxy.aD(new Object[0], null, mossDelegate, true, 5745, new Class[0], boolean.class);
        }
        if (mainProcessCache) {
            return mainProcessCache;
        }

        // Android names an app's extra processes as the package name, a colon and a suffix, so
        // "com.example:push" is not main while "com.example" is, and that true result is cached.
        if (TextUtils.isEmpty(processName) || processName.contains(":")) {
            // 不清除cache,后续还需要重新判断
        } else {
            mainProcessCache = true;
        }

        return mainProcessCache;
    }

}
