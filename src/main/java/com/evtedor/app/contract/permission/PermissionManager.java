/*
 * Local service contract for asking for permissions from a FragmentActivity. Two calls report back
 * through a PermissionResultCallback, checkPermission2 returns an Observable of Boolean instead,
 * and showPermissionDialog takes a map of strings from an Activity.
 */
package com.evtedor.app.contract.permission;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.bytedance.ee.bear.binder.annotation.LocalService;

import io.reactivex.Observable;

import java.util.HashMap;

@LocalService
public interface PermissionManager {

    void requestPermission(FragmentActivity activity, String requestPermissions,
            String reasons,
            PermissionResultCallback callback);

    void requestPermissionSilently(FragmentActivity activity, String requestPermissions,
            String reasons,
            PermissionResultCallback resultCallback);

    Observable<Boolean> checkPermission2(FragmentActivity activity, String requestPermissions,
            String showTip);

    void showPermissionDialog(Activity activity, HashMap<String, String> permissionMap);
}
