/*
 * Service interface that supplies the app's version as a string.
 */
package com.evtedor.app.contract;

import com.bytedance.ee.bear.binder.annotation.LocalService;

/**
 * 版本号依赖
 */
@LocalService
public interface VersionService {
  String getVersion();
}
