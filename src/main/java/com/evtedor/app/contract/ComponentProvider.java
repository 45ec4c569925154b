package com.evtedor.app.contract;

import android.content.Context;

import com.bytedance.ee.bear.binder.annotation.LocalService;

/**
 * getComponent accepts only types that implement ComponentInitializer, so every component has an
 * initialize(Context) step.
 */
@LocalService
public interface ComponentProvider {

  /**
   * 获取组件
   *
   * @param clazz 组件类型
   * @param <T>   具体类型
   * @return 组件
   */
  <T extends ComponentInitializer> T getComponent(Class<T> clazz);

  /**
   * Component初始化接口
   */
  interface ComponentInitializer {

    /**
     * init Component
     *
     * @param context context
     */
    void initialize(Context context);
  }
}
