/*
 * Declares a local service type with no methods of its own.
 */
package com.evtedor.app.contract.appcloudconfig;

import com.bytedance.ee.bear.binder.annotation.LocalService;

@LocalService
public interface CloudConfigMarkerService {
}
