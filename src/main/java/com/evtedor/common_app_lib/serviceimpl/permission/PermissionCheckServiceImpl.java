/*
 * Requests one runtime permission through PermissionUtils. If the permission is refused but not
 * permanently denied, a dialog names it and offers a button that opens the app's system settings
 * page. The callback entry point and the Observable entry point share one flow: request, an
 * optional dialog, then report the granted flag. showPermissionDialog checks again which of the
 * given permissions are still not granted, so it shows nothing once all of them are granted.
 * Errors from the callback-style request are only logged, and that callback is then never called.
 */
package com.evtedor.common_app_lib.serviceimpl.permission;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.evtedor.app.appname.AppNameHelper;
import com.evtedor.app.contract.permission.PermissionResultCallback;
import com.evtedor.app.contract.permission.PermissionServiceBase;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.PackageUtil;
import com.evtedor.app.util.PermissionUtils;
import com.evtedor.app.widgets.AlertDialog2;
import com.evtedor.common_app_lib.ResourceIds.StringIds;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PermissionCheckServiceImpl extends PermissionServiceBase {

    /**
     * 尝试申请权限
     *
     * @param fragmentActivity  Activity
     * @param permission        权限
     * @param permissionName    权限Name(参考Permission)
     * @param permissionResult  回调
     */
    @SuppressLint("CheckResult")
    @Override
    public void requestPermissionSilently(final FragmentActivity fragmentActivity,
                                          final String permission, final String permissionName,
                                          final PermissionResultCallback permissionResult) {
        AppLogger.logWarning("PermissionCheckServiceImpl",
                "checkPermission()... Permission: " + permission);
        // The subscription is not stored, so it cannot be disposed here. On an error only
        // logCheckError runs, and permissionResult gets no answer.
        new PermissionUtils.PermissionRequestBuilder(fragmentActivity).request(permission)
                .subscribe(permissionResult1 -> onPermissionResult(true, permission, permissionName,
                        fragmentActivity, permissionResult, permissionResult1),
                        PermissionCheckServiceImpl::logCheckError);
    }

    /**
     * 尝试申请权限
     *
     * @param fragmentActivity  Activity
     * @param permission        权限
     * @param permissionName    权限Name(参考Permission)
     * @param permissionResult  回调
     */
    @Override
    public void requestPermission(FragmentActivity fragmentActivity, final String permission,
                                  final String permissionName,
                                  final PermissionResultCallback permissionResult) {
        // Same behaviour as the silent variant, including the dialog, because both paths pass
        // recheck as true.
        requestPermissionSilently(fragmentActivity, permission, permissionName, permissionResult);
    }

    /**
     * The dialog opens only for a refusal that is not permanent while recheck is true. The
     * callback then gets the granted flag right after show() is called, not after the user answers
     * the dialog.
     */
    private void onPermissionResult(final boolean recheck, final String permission,
                                    final String permissionName, FragmentActivity fragmentActivity,
                                    final PermissionResultCallback permissionResult,
                                    final PermissionUtils.PermissionResult permissionResult1) {
        if (!permissionResult1.granted && !permissionResult1.permanentlyDenied && recheck) {
            HashMap<String, String> permissionsAndNames = new HashMap<>(1);
            permissionsAndNames.put(permission, permissionName);
            showPermissionDialog(fragmentActivity, permissionsAndNames);
        }
        permissionResult.handlePermissionResult(permissionResult1.granted);
    }

    @Override
    public Observable<Boolean> checkPermission2(final FragmentActivity fragmentActivity, final String permission,
                                       final String permissionName) {
        AppLogger.logWarning("PermissionCheckServiceImpl",
                "checkPermission()... Permission: " + permission);
        // Each emitted result goes through the same dialog step and is mapped to its granted flag;
        // request errors pass to the subscriber.
        return new PermissionUtils.PermissionRequestBuilder(fragmentActivity)
                .request(permission)
                .map(permissionResult -> onPermissionResultRx(true, permission, permissionName,
                        fragmentActivity, permissionResult));
    }

    public void init(Application application) {
        // do nothing
    }

    /**
     * Same rule as onPermissionResult, but returns the flag instead of calling a callback.
     */
    private Boolean onPermissionResultRx(boolean recheck, String permission, String permissionName,
                                         FragmentActivity fragmentActivity,
                                         PermissionUtils.PermissionResult permissionResult) {
        if (!permissionResult.granted && !permissionResult.permanentlyDenied && recheck) {
            HashMap<String, String> permissionsAndNames = new HashMap<>(1);
            permissionsAndNames.put(permission, permissionName);
            showPermissionDialog(fragmentActivity, permissionsAndNames);
        }
        return permissionResult.granted;
    }

    private static void logCheckError(Throwable throwable) {
        AppLogger.logInfo("PermissionCheckServiceImpl", "checkPermission()...", throwable);
    }

    @Override
    public void showPermissionDialog(Activity activity, HashMap<String, String> permissions) {
        // Any exception while building or showing the dialog is logged and swallowed, so the
        // caller never sees it.
        try {
            String str = getPermissionsName(activity, permissions);
            // Empty when the map is empty or every listed permission is already granted; then no
            // dialog appears.
            if (TextUtils.isEmpty(str)) {
                return;
            }
            // The joined names fill the title's "permissions" placeholder; the message gets the
            // app name and the same names in lower case.
            String dialogTitle  = AppNameHelper.getText(activity,
                    StringIds.MubuNative_Common_NoPermissionTitle, "permissions", str);
            HashMap<String, String> params = new HashMap<>(2);
            params.put("appName", PackageUtil.getAppName(activity.getApplicationContext()));
            params.put("permissions", str.toLowerCase());
            String dialogMsg = AppNameHelper.getTextWithParams(activity,
                    StringIds.MubuNative_Common_NoPermissionMessage, params);

            // The dialog cannot be cancelled, so it closes only through its buttons; only the
            // Settings button has a listener here.
            new AlertDialog2.AlertDialogBuilder(activity).setTitle(dialogTitle).setMessage(dialogMsg)
                    .setCancelable(false)
                    .setLeftText(activity.getString(StringIds.MubuNative_Common_Cancel))
                    .setRightText(activity.getString(StringIds.MubuNative_Common_Settings))
                    .setRightListener(() -> openAppSettings(activity)).create().show();
        } catch (Exception e) {
            AppLogger.logInfo("PermissionCheckServiceImpl", "showPermissionDenyDialog()...", e);
        }
    }

    /**
     * 拼接尚未授予的权限名称
     */
    private String getPermissionsName(Activity activity, HashMap<String, String> permissions) {
        // Keeps the names whose permission checkSelfPermission reports as denied; HashMap order
        // decides the order of several names.
        List<String> names = new ArrayList<>();
        for (Map.Entry<String, String> entry : permissions.entrySet()) {
            String permission = entry.getKey();
            String permissionName = entry.getValue();
            // -1: 权限被拒绝
            if (ContextCompat.checkSelfPermission(activity, permission) == -1) {
                names.add(permissionName);
            }
        }
        StringBuilder builder = new StringBuilder();
        // Puts the localized comma after every name except the last, so ["Camera", "Storage"]
        // becomes "Camera" + comma + "Storage", and a single name stands alone.
        for (int i = 0; i < names.size(); i++) {
            if (i == names.size() - 1) {
                builder.append(names.get(i));
            } else {
                builder.append(names.get(i));
                builder.append(activity.getString(StringIds.MubuNative_Common_Comma));
            }
        }
        return builder.toString();
    }

    /**
     * 打开应用详情设置页
     */
    private static void openAppSettings(Activity activity) {
        try {
            // Targets the system app-details screen for this package, opened in a new task. A
            // failure such as no activity handling the intent is logged, not thrown.
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(intent);
        } catch (Exception e) {
            AppLogger.logException("NavigationUtils", e);
        }
    }
}
