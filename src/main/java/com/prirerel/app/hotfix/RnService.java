package com.prirerel.app.hotfix;

import com.evtedor.common_app_lib.serviceimpl.rn.RNBridgeServiceImpl;

/**
 * All behaviour comes from RNBridgeServiceImpl, and this class adds nothing.
 */
public final class RnService extends RNBridgeServiceImpl {
}
