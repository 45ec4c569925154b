package com.evtedor.app.contract;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.bytedance.ee.bear.binder.annotation.LocalService;
import com.evtedor.app.util.MainThread2;

import io.reactivex.Observable;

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
  default Observable<Boolean> observeConnectivity() {
    LiveData<Boolean> liveState = getLiveState();
    return Observable.create(emitter -> {
      // LiveData is observed on the main thread; a null value is not passed on.
      Observer<Boolean> observer = value -> {
        if (value != null) {
          emitter.onNext(value);
        }
      };
      MainThread2.runOnMainThread(() -> liveState.observeForever(observer));
      emitter.setCancellable(() -> MainThread2.runOnMainThread(() -> liveState.removeObserver(observer)));
    });
  }

  default LiveData<Boolean> getAppVisibleLiveData() {
    return getLiveState();
  }

  default Observable<Boolean> getAppVisibleMonitor() {
    return observeConnectivity();
  }

  /**
   * 检查网络
   */
  default boolean isConnected() {
    return isLiveReady();
  }
}
