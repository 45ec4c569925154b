/*
 * Empty contract registered as a local service for the Flutter bridge.
 */
package com.evtedor.app.contract.flutterbridge;

import com.bytedance.ee.bear.binder.annotation.LocalService;

@LocalService
public interface FlutterBridgeService {
}
