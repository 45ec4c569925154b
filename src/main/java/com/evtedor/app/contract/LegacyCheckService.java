package com.evtedor.app.contract;

import androidx.annotation.Nullable;

import com.bytedance.ee.bear.binder.annotation.LocalService;

@LocalService
public interface LegacyCheckService {

  /**
   * Still advertised by LegacyCheckServiceModule despite the deprecation. filePath may be null.
   */
  @Deprecated
  io.reactivex.Single<Boolean> checkLegacy(@Nullable String filePath);

  /** The same check under the name the main screen calls it by. */
  default io.reactivex.Single<Boolean> checkDynamicJs(@Nullable String filePath) {
    return checkLegacy(filePath);
  }
}
