package com.evtedor.app.contract;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.ee.bear.binder.annotation.LocalService;

import java.util.Map;

import org.json.JSONObject;

/**
 * eventName must not be null, while eventContent may be. reportEvent and reportTrackedEvent take a
 * raw Map, so key and value types are not checked at compile time.
 */
@LocalService
public interface ReportService {

  /**
   * 数据上报事件
   *
   * @param eventName    事件名称
   * @param eventContent 事件内容
   */
  void reportEvent(@NonNull String eventName, @Nullable Map eventContent);

  /**
   * 使用JSONObject上报事件
   *
   * @param eventName    事件名称
   * @param eventContent 事件内容
   */
  void reportEventJson(@NonNull String eventName, @Nullable JSONObject eventContent);

  /**
   * 数据上报
   *
   * @param eventName    事件名称
   * @param eventContent 事件内容
   */
  void reportTrackedEvent(@NonNull String eventName, @Nullable Map eventContent);

  /**
   * 获取应用名
   *
   * @return appName
   */
  String getAppName();

  /**
   * 获取渠道名
   *
   * @return channel
   */
  String getChannel();

  /**
   * 获取当前版本信息
   *
   * @return versionName
   */
  String getAppVersion();

  /**
   * 获取当前UA
   *
   * @return UA
   */
  String getUserAgent();

  /**
   * 获取设备ID
   *
   * @return deviceId
   */
  String getDeviceId();

  /**
   * 观察状态
   */
  io.reactivex.Single<Boolean> observeStatus();

  // The same reporting under the other names that callers use.

  default void report(@NonNull String eventName, @Nullable Map eventContent) {
    reportEvent(eventName, eventContent);
  }

  default void track(@NonNull String eventName, @Nullable Map eventContent) {
    reportEvent(eventName, eventContent);
  }

  default void trackEvent(@NonNull String eventName, @Nullable Map eventContent) {
    reportEvent(eventName, eventContent);
  }

  default String getDeviceIdForHeader() {
    return getDeviceId();
  }
}
