/*
 * One public static slot that other code sets and reads; it is null until set.
 */
package com.evtedor.app.contract;

import com.bytedance.moss.IMoss;

/**
 * Holds the hot-patch handle that the contract service lookups in ConfigService pass.
 */
public final class ContractServices {
    public static IMoss mossHandler;

    private ContractServices() {
    }
}
