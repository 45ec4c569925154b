package com.evtedor.app.contract;

import androidx.lifecycle.LiveData;

import com.bytedance.ee.bear.binder.annotation.LocalService;

/**
 * 网络状态观察
 */
@LocalService
public interface ConnectivityService {

  /** Whether the app is live (visible and ready), as it changes. */
  LiveData<Boolean> getLiveState();

  boolean isLiveReady();

  // The same state under the other names callers read it by.

  /**
   * 观察网络状态
   */
  default LiveData<Boolean> observeConnectivity() {
    return getLiveState();
  }

  default LiveData<Boolean> getAppVisibleLiveData() {
    return getLiveState();
  }

  default LiveData<Boolean> getAppVisibleMonitor() {
    return getLiveState();
  }

  /**
   * 检查网络
   */
  default boolean isConnected() {
    return isLiveReady();
  }
}
