/*
 * Contract for asking for, checking and watching the app's permissions. The request and check
 * calls each take a FragmentActivity, with variants that carry an isOnlyDialog flag. Two Flowables
 * report grant and change as booleans, and isPermissionGranted gives the current answer.
 */
package com.evtedor.app.contract;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.bytedance.ee.bear.binder.annotation.LocalService;

import io.reactivex.Flowable;

@LocalService
public interface PermissionService {
  /**
   * 请求权限
   */
  void requestPermission(@NonNull FragmentActivity activity);

  /**
   * 请求权限
   */
  void requestPermissionWithOptions(@NonNull FragmentActivity activity, boolean isOnlyDialog);

  /**
   * 检查权限
   */
  void checkPermission(@NonNull FragmentActivity activity);

  /**
   * 检查权限
   */
  void checkPermissionWithOptions(@NonNull FragmentActivity activity, boolean isOnlyDialog);

  /**
   * 观察是否通过授权
   */
  Flowable<Boolean> observePermissionGranted();

  /**
   * 观察权限变化
   */
  Flowable<Boolean> observePermissionChanged();

  /**
   * 权限是否全部已授权
   */
  boolean isPermissionGranted();
}
