package com.prirerel.app.hotfix;

import com.evtedor.app.contract.flutterbridge.FlutterBridgeService;
import com.evtedor.common_app_lib.serviceimpl.rn.RNBridgeServiceImpl;

/**
 * All behaviour comes from RNBridgeServiceImpl; the class also serves the (empty) FlutterBridgeService
 * contract that the app-link, share, main and profile screens look up.
 */
public final class RnService extends RNBridgeServiceImpl implements FlutterBridgeService {
}
