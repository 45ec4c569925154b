/*
 * Reads an APK file's signing certificate through reflection on the platform's hidden
 * PackageParser and returns a hash string of the first signature, choosing code paths by Android
 * version. Construction and parsePackage differ before and from Lollipop, while certificate
 * collection and the field that holds the signatures differ before and from Pie. Any exception is
 * logged and gives null, as does an APK with no signatures.
 */
package com.evtedor.app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.DisplayMetrics;

import androidx.annotation.IntDef;

import com.bytedance.moss.IMoss;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 描述：
 * 包含方案：
 * 1、通过apk签名与对应签名的签名进行验证
 */
public final class ApkValidationChecker {
    public static IMoss mossHandle;


    @IntDef(value = {CheckResult.VALID, CheckResult.INVALID, CheckResult.UNKNOWN})
    @Retention(RetentionPolicy.SOURCE)
    public @interface CheckResult {
        int VALID = 0;
        int INVALID = 1;
        int UNKNOWN = 2;
    }


    /**
     * 根据 apk file path 获取 apk signature 的 md5，
     * 用来对 apk 签名的合法性做校验
     */
    public static String getApkSignatureHash(Context context, String apkFileAbsPath) {
        // Stays null on every failure path, so callers must handle a null result.
        String signMd5 = null;
        try {
            Class<?> packageParserClass = Class.forName("android.content.pm.PackageParser");
            Object packageParser = null;
            // 老版本和新版本 PackageParser 初始化设计存在差异
            if (AndroidVersion.isAtLeastLollipop()) {
                packageParser = packageParserClass.getConstructor().newInstance();
            } else {
                // Before Lollipop the constructor takes a String, and an empty one is passed.
                packageParser = packageParserClass.getConstructor(String.class).newInstance("");
            }
            Object pkgObj = null;
            // 老版本和新版本 PackageParser parsePackage 方法设计存在差异
            if (AndroidVersion.isAtLeastLollipop()) {
                Method parsePackageMethod = packageParserClass
                        .getMethod("parsePackage", new Class[]{File.class, int.class});
                if (!parsePackageMethod.isAccessible()) {
                    parsePackageMethod.setAccessible(true);
                }
                // From Pie the parse flag is GET_SIGNING_CERTIFICATES; from Lollipop up to Pie it
                // is GET_SIGNATURES.
                if (AndroidVersion.isAtLeastPie()) {
                    pkgObj = parsePackageMethod
                            .invoke(packageParser, new File(apkFileAbsPath), PackageManager.GET_SIGNING_CERTIFICATES);
                } else {
                    pkgObj = parsePackageMethod
                            .invoke(packageParser, new File(apkFileAbsPath), PackageManager.GET_SIGNATURES);
                }
            } else {
                // The pre-Lollipop parsePackage also needs a code path, passed as null, and the
                // display metrics; this is the only path that uses the context.
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                Method parsePackageMethod = packageParserClass
                        .getMethod("parsePackage", new Class[]{
                                File.class, String.class, DisplayMetrics.class, int.class});
                if (!parsePackageMethod.isAccessible()) {
                    parsePackageMethod.setAccessible(true);
                }
                pkgObj = parsePackageMethod.invoke(packageParser, new File(apkFileAbsPath), null, metrics,
                        PackageManager.GET_SIGNATURES);
            }

            Signature signature = null;
            // Before Pie, collectCertificates takes the parsed package and int flags and fills the
            // package's public mSignatures array.
            if (!AndroidVersion.isAtLeastPie()) {
                Method collectCertificatesMethod = packageParserClass
                        .getMethod("collectCertificates",
                                new Class[]{Class.forName("android.content.pm.PackageParser$Package"), Integer.TYPE});
                if (!collectCertificatesMethod.isAccessible()) {
                    collectCertificatesMethod.setAccessible(true);
                }
                collectCertificatesMethod.invoke(packageParser, pkgObj, PackageManager.GET_SIGNATURES);

                Field mSignaturesField = pkgObj.getClass().getField("mSignatures");
                Signature[] ss = (Signature[]) mSignaturesField.get(pkgObj);
                // Only the first signature is hashed; for an empty array signature stays null and
                // the method returns null.
                if (ss.length > 0) {
                    signature = ((Signature[]) ss)[0];
                }
            } else {
                // From Pie, getDeclaredMethod also finds a non-public collectCertificates(Package,
                // boolean), which is called with false; the signatures then sit under
                // mSigningDetails.signatures.
                Method collectCertificatesMethod = packageParserClass
                        .getDeclaredMethod("collectCertificates",
                                new Class[]{Class.forName("android.content.pm.PackageParser$Package"),
                                        Boolean.TYPE});
                if (!collectCertificatesMethod.isAccessible()) {
                    collectCertificatesMethod.setAccessible(true);
                }
                collectCertificatesMethod.invoke(packageParser, pkgObj, false);

                Field mSigningDetailsField = pkgObj.getClass().getField("mSigningDetails");
                Object signingDetail = mSigningDetailsField.get(pkgObj);

                Field signaturesField = signingDetail.getClass().getField("signatures");
                Signature[] ss = (Signature[]) signaturesField.get(signingDetail);
                if (ss.length > 0) {
                    signature = ss[0];
                }
            }

            // The signature's encoded bytes go through Md5Util.getBytesMd5, and the resulting
            // string becomes the return value.
            if (signature != null) {
                signMd5 = Md5Util.getBytesMd5(signature.toByteArray());
            }
        } catch (Exception e) {
            // Missing classes, methods or fields, access failures, failures inside invoked methods
            // and null results are all caught here, logged, and leave signMd5 null.
            AppLogger.logInfo("ApkValidationChecker", e);
        }
        return signMd5;
    }

}
