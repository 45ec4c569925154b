package com.evtedor.app.contract;

import com.bytedance.ee.bear.binder.annotation.LocalService;

/**
 * 同步状态服务
 */
@LocalService
public interface SyncStateService {
  /**
   * 观察同步状态
   */
  io.reactivex.disposables.Disposable observeSyncState();

  /**
   * 当前是否处于同步状态
   */
  boolean isSyncing();

  /**
   * 当前是否有待同步的 changes
   */
  boolean hasPendingChanges();
}
