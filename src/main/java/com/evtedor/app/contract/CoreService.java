/*
 * Marker service interface with no methods, registered as a local service.
 */
package com.evtedor.app.contract;

import com.bytedance.ee.bear.binder.annotation.LocalService;

@LocalService
public interface CoreService {

}
