/*
 * Supports installing a downloaded APK: it reports whether this app may install unknown apps,
 * opens the system screen that grants that, checks a downloaded APK file, and hashes the running
 * app's own signing certificate. Each method first calls MossProxy.iS with its arguments, a fixed
 * number and its parameter and return types; when that is true, the value of MossProxy.aD for the
 * same inputs is returned and the body below is skipped. verifyApkFile is the main path: it calls
 * isValidApkFile, then either compares file MD5 hashes or checks the APK's signing hash through
 * ApkValidationChecker.
 */
package com.evtedor.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;

import java.io.File;

public final class ApkUtils {
    public static IMoss mossHandle;

    private static int installPermissionState = -1;

    private static String signatureMd5Cache;

    /**
     * 先检查是否有权限安装未知应用，Android 8.0及后续版本
     *
     * @param context 上下文
     * @return 是否有权限
     */
    public static boolean canRequestInstall(Context context) {
        if (MossProxy.iS(new Object[]{context}, null, mossHandle, true, 5328, new Class[]{Context.class},
                boolean.class)) {
            return (boolean) MossProxy.aD(new Object[]{context}, null, mossHandle, true, 5328,
                    new Class[]{Context.class}, boolean.class);
        }
        // Defaults to true because before API 26 there is no per-app install permission to query.
        boolean hasPermission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            hasPermission = context.getPackageManager().canRequestPackageInstalls();
        }
        return hasPermission;
    }

    /**
     * 根据MD5值校验APK文件，没有MD5时校验APK签名
     */
    public static boolean verifyApkFile(Context context, File apkFile, String remoteMd5) {
        if (MossProxy.iS(new Object[]{context, apkFile, remoteMd5}, null, mossHandle, true, 5329,
                new Class[]{Context.class, File.class, String.class}, boolean.class)) {
            return (boolean) MossProxy.aD(new Object[]{context, apkFile, remoteMd5}, null, mossHandle, true, 5329,
                    new Class[]{Context.class, File.class, String.class}, boolean.class);
        }
        // Cheap checks come first, so a null, missing or empty file fails before the package
        // parser runs on it.
        if (apkFile == null || !apkFile.exists() || FileUtil.getFileSize(apkFile) <= 0) {
            return false;
        }

        // A file that PackageManager cannot read as a package fails here, even if its MD5 would
        // match.
        if (!isValidApkFile(context, apkFile)) {
            return false;
        }

        // With a server MD5 the result is an exact, case-sensitive string match against the local
        // file's MD5, and the signature is not checked at all.
        if (!TextUtils.isEmpty(remoteMd5)) {
            String localMd5 = Md5Util.getFileMd5(apkFile);
            AppLogger.logDebug("ApkUtils", "remote server md5 = " + remoteMd5 + ", apk file md5 = " + localMd5);
            return remoteMd5.equals(localMd5);
        } else {
            // Without a server MD5 the APK's signing hash decides, taken either from MossProxy
            // with ApkValidationChecker's handle and number 5333 or from the local computation
            // below.
            String apkPath = apkFile.getPath();
            // 0 表示签名MD5与预期一致，1 表示不一致或缺失
            int checkResult;
            if (MossProxy.iS(new Object[]{context, apkPath}, null, ApkValidationChecker.mossHandle, true, 5333,
                    new Class[]{Context.class, String.class}, int.class)) {
                checkResult = (int) MossProxy.aD(new Object[]{context, apkPath}, null,
                        ApkValidationChecker.mossHandle, true, 5333, new Class[]{Context.class, String.class},
                        int.class);
            } else {
                String signatureMd5 = ApkValidationChecker.getApkSignatureHash(context, apkPath);
                // A null hash is logged as an error and counted as a mismatch.
                if (signatureMd5 == null) {
                    AppLogger.logError("ApkValidationChecker", "package " + apkPath + " apkSignatureMD5 is lost!");
                    checkResult = 1;
                } else {
                    AppLogger.logDebug("ApkValidationChecker", "apk signature md5 = " + signatureMd5);
                    // Only an exact match with this fixed expected hash yields 0.
                    if ("14f52931f7a9af921b28583821e2eb80".equals(signatureMd5)) {
                        checkResult = 0;
                    } else {
                        checkResult = 1;
                    }
                }
            }
            // Only results 0 and 2 can return true; 1 or any other value reaches the final return
            // false.
            if (checkResult == 2) {
                if (!TextUtils.isEmpty(remoteMd5)) {
                    return remoteMd5.equals(Md5Util.getFileMd5(apkFile));
                } else {
                    return true;
                }
            } else if (checkResult == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Parses the archive with getPackageArchiveInfo and no extra flags; a null PackageInfo means
     * the file is not a readable package, and any exception is logged and also gives false.
     */
    private static boolean isValidApkFile(Context context, File file) {
        if (MossProxy.iS(new Object[]{context, file}, null, mossHandle, true, 5330,
                new Class[]{Context.class, File.class}, boolean.class)) {
            return (boolean) MossProxy.aD(new Object[]{context, file}, null, mossHandle, true, 5330,
                    new Class[]{Context.class, File.class}, boolean.class);
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), 0);
            return info != null;
        } catch (Exception e) {
            AppLogger.logInfo("ApkUtils", "isApkFile()...", e);
            return false;
        }
    }

    /**
     * 打开系统“安装未知应用”设置界面
     *
     * @param context 上下文，是Activity时以 requestCode 1 启动
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void openUnknownSourceSettings(Context context) {
        if (MossProxy.iS(new Object[]{context, 1}, null, mossHandle, true, 5331,
                new Class[]{Context.class, int.class}, void.class)) {
            MossProxy.aD(new Object[]{context, 1}, null, mossHandle, true, 5331,
                    new Class[]{Context.class, int.class}, void.class);
            return;
        }
        // The runtime check mirrors @RequiresApi, so on an older device the method does nothing
        // instead of starting an action that does not exist there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The package URI opens the settings screen on this app's own entry.
            Uri packageUri = Uri.parse("package:" + context.getPackageName());
            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
            // Starting an activity from a non-Activity Context requires FLAG_ACTIVITY_NEW_TASK,
            // otherwise the platform throws; an Activity instead gets the result back in
            // onActivityResult.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, 1);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    /**
     * 获取当前应用签名证书的MD5
     *
     * @param context 上下文
     * @return 签名MD5，获取失败时为 "unknown"
     */
    public static String getApkSignatureMd5(Context context) {
        if (MossProxy.iS(new Object[]{context}, null, mossHandle, true, 5332, new Class[]{Context.class},
                String.class)) {
            return (String) MossProxy.aD(new Object[]{context}, null, mossHandle, true, 5332,
                    new Class[]{Context.class}, String.class);
        }
        // Also stays unknown for a null context or an empty signer list, and any exception is
        // swallowed.
        String apkSignature = "unknown";
        if (null != context) {
            PackageManager manager = context.getPackageManager();
            String packageName = context.getPackageName();
            try {
                final Signature[] signatures;
                // From API 28 signers come from signingInfo.getApkContentsSigners; older releases
                // use the deprecated GET_SIGNATURES field.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    PackageInfo packageInfo = manager.getPackageInfo(context.getPackageName(),
                            PackageManager.GET_SIGNING_CERTIFICATES);
                    signatures = packageInfo.signingInfo.getApkContentsSigners();
                } else {
                    PackageInfo packageInfo = manager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                    signatures = packageInfo.signatures;
                }
                if (null != signatures && signatures.length > 0) {
                    // Only the first signer is hashed, so with several signers the result depends
                    // on the order the platform returns them.
                    apkSignature = Md5Util.getBytesMd5(signatures[0].toByteArray());
                }
            } catch (Exception e) {
                //ignore exception
            }
        }
        return apkSignature;
    }

}
