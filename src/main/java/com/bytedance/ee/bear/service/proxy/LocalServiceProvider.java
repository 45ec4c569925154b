package com.bytedance.ee.bear.service.proxy;

import com.bytedance.ee.bear.service.base.BaseService;

/**
 * A service provided in this process.
 */
public interface LocalServiceProvider extends BaseService {
}
