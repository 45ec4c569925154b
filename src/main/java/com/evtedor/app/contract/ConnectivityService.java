package com.evtedor.app.contract;

import androidx.lifecycle.LiveData;

import com.bytedance.ee.bear.binder.annotation.LocalService;

/**
 * 网络状态观察
 */
@LocalService
public interface ConnectivityService {

  /**
   * 观察网络状态
   */
  LiveData<Boolean> observeConnectivity();

  /**
   * 检查网络
   */
  boolean isConnected();
}
