/*
 * Marker interface that adds no methods to those of BaseService.
 */
package com.bytedance.ee.bear.service.proxy;

import com.bytedance.ee.bear.service.base.BaseService;

public interface LocalService2 extends BaseService {
}
