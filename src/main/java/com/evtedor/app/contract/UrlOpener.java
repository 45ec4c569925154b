package com.evtedor.app.contract;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ee.bear.binder.annotation.LocalService;

/**
 * 跳转指定URL
 */
@LocalService
public interface UrlOpener {

  /**
   * The only overload that needs an Activity rather than a Context. It takes no
   * ResolveFailedListener, so a failed open is not reported to the caller through this method. It
   * also takes providerPath and label, which the Context overloads lack.
   */
  void openUrlInActivity(Activity activity, String url, String title,
      String providerPath, String label);

  /**
   * 打开web链接
   *
   * @param context         context
   * @param url             web链接地址
   * @param title           web页面的标题
   * @param container_title 容器页面标题
   */
  void openUrl(Context context, String url, String title,
      String container_title);

  /**
   * 打开web，如打开过程中发生异常，则回调通知
   *
   * @param context        context
   * @param url            web链接地址
   * @param title          web页面的标题
   * @param containerTitle 容器页面标题
   * @param callback       callback
   */
  void openUrlWithCallback(Context context, String url, String title,
      String containerTitle, ResolveFailedListener callback);

  /**
   * 打开web，无法打开时通过callback通知
   *
   * @param context        context
   * @param url            web链接地址
   * @param title          web页面的标题
   * @param containerTitle 容器页面标题
   * @param callback       callback
   */
  void openUrlWithFallback(Context context, String url, String title,
      String containerTitle, ResolveFailedListener callback);

  /**
   * IntentResolveFailedCallback
   */
  interface ResolveFailedListener {
    /**
     * 打开失败的回调
     */
    void onResolveActivityFailed();
  }
}
