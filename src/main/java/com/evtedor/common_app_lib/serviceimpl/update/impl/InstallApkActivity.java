/*
 * Passes an APK file on disk to the system installer from a short-lived activity. createIntent
 * stores the file path in the "apk.file.path" extra; onCreate reads it back through checkApkFile,
 * finishes at once when the path is absent, empty or names no existing file, and otherwise calls
 * installApk. When ApkUtils.canRequestInstall returns false, installApk opens the unknown-sources
 * settings on Android O and later; otherwise it starts an ACTION_VIEW intent for the APK with
 * request code 2, and onActivityResult finishes when that code returns. Each method first asks
 * MossProxy.iS and, when it passes, runs MossProxy.aD in place of its own body.
 */
package com.evtedor.common_app_lib.serviceimpl.update.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.facade.common.BaseActivity;
import com.evtedor.app.util.ApkUtils;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.IntentUtils;
import com.evtedor.app.widgets.CustomToast;
import com.evtedor.common_app_lib.ResourceIds;

import java.io.File;

public class InstallApkActivity extends BaseActivity {

    public static IMoss changeQuickRedirect;
    /**
     * Set by checkApkFile whenever the extra holds a non-empty path, even when no file exists
     * there; onActivityResult reuses it for request code 1.
     */
    private File apkFile;

    /**
     * The "apk.file.path" extra must match the key checkApkFile reads; if the two differ, every
     * launch finishes at once.
     */
    public static Intent createIntent(Context context, String apkFilePath) {
        // Being static, it passes null in place of this and true where the instance methods pass
        // false.
        if (MossProxy.iS(new Object[]{context, apkFilePath}, null, changeQuickRedirect, true,
                7793, new Class[] {Context.class, String.class}, Intent.class)) {
            return (Intent) MossProxy.aD(new Object[]{context, apkFilePath}, null, changeQuickRedirect, true,
                    7793, new Class[] {Context.class, String.class}, Intent.class);
        }
        Intent intent = new Intent(context, InstallApkActivity.class);
        intent.putExtra("apk.file.path", apkFilePath);
        if (!(context instanceof Activity)) {
            //如果是ApplicationContext的话，需要在intent添加NEW_TASK的flag
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (MossProxy.iS(new Object[]{savedInstanceState}, this, changeQuickRedirect, false,
                7794, new Class[] {Bundle.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{savedInstanceState}, this, changeQuickRedirect, false,
                    7794, new Class[] {Bundle.class}, Void.TYPE);
            return;
        }
        // The trace calls bracket onCreate with true at the start and false at the end; the end
        // call still runs after finish(), which only schedules the activity's teardown.
        ActivityAgent.onTrace("com.evtedor.common_app_lib.serviceimpl.update.impl.InstallApkActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        if (!checkApkFile()) {
            finish();
        } else {
            installApk(this, apkFile);
        }
        ActivityAgent.onTrace("com.evtedor.common_app_lib.serviceimpl.update.impl.InstallApkActivity", "onCreate", false);
    }

    private boolean checkApkFile() {
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false,
                7796, new Class[0], Boolean.TYPE)) {
            return ((Boolean) MossProxy.aD(new Object[0], this, changeQuickRedirect, false,
                    7796, new Class[0], Boolean.TYPE)).booleanValue();
        }
        // Example: a path to a file deleted after it was written sets apkFile but exists() is
        // false, so onCreate finishes; an absent or empty extra returns false without touching
        // apkFile.
        if (getIntent().getExtras() != null) {
            String apkFilePath = getIntent().getStringExtra("apk.file.path");
            if (!TextUtils.isEmpty(apkFilePath)) {
                apkFile = new File(apkFilePath);
                return apkFile.exists();
            }
        }
        return false;
    }

    private void installApk(final Activity activity, final File file) {
        if (MossProxy.iS(new Object[]{activity, file}, this, changeQuickRedirect, false,
                7795, new Class[] {Activity.class, File.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{activity, file}, this, changeQuickRedirect, false,
                    7795, new Class[] {Activity.class, File.class}, Void.TYPE);
            return;
        }
        // The settings screen is opened only from Android O on, and no installer intent is sent in
        // this branch.
        if (!ApkUtils.canRequestInstall(activity)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ApkUtils.openUnknownSourceSettings(activity);
            }
        } else {
            try {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // The package-archive MIME type lets the system installer handle the ACTION_VIEW
                // intent.
                IntentUtils.setFileIntentData(activity, intent, "application/vnd.android.package-archive", file);
                // Request code 2 marks the installer's return, which onActivityResult answers by
                // finishing.
                activity.startActivityForResult(intent, 2);
            } catch (Exception e) {
                // A failure to build or start the intent, such as no activity to handle it, is
                // logged and shown as an error toast; the activity is not finished here.
                AppLogger.logInfo("installApkFile()...", e);
                CustomToast.showErrorMessage(this, getText(ResourceIds.StringIds.MubuNative_Common_InstallFailed));
            }
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (MossProxy.iS(new Object[]{requestCode, resultCode, data}, this, changeQuickRedirect, false,
                7797, new Class[] {Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{requestCode, resultCode, data}, this, changeQuickRedirect, false,
                    7797, new Class[] {Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 retries the install with the apkFile kept from onCreate only on RESULT_OK and
        // finishes either way; codes other than 1 and 2 leave the activity open.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                installApk(this, apkFile);
            }
            finish();
        } else if (requestCode == 2) {
            finish();
        }
    }

    @Override
    public void onResume() {
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false,
                7798, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, changeQuickRedirect, false,
                    7798, new Class[0], Void.TYPE);
            return;
        }
        ActivityAgent.onTrace("com.evtedor.common_app_lib.serviceimpl.update.impl.InstallApkActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.evtedor.common_app_lib.serviceimpl.update.impl.InstallApkActivity", "onResume", false);
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        // hasFocus goes to MossProxy as a Byte, 1 for true and 0 for false, while the declared
        // parameter type stays Boolean.TYPE.
        if (MossProxy.iS(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7799,
                new Class[] {Boolean.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false,
                    7799, new Class[] {Boolean.TYPE}, Void.TYPE);
            return;
        }
        ActivityAgent.onTrace("com.evtedor.common_app_lib.serviceimpl.update.impl.InstallApkActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
