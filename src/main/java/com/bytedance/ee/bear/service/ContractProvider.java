/*
 * List order sets the start order of startAll. When two contracts serve the same interface, the
 * earlier one wins it.
 */
package com.bytedance.ee.bear.service;

import com.bytedance.ee.bear.service.base.BaseService;

import java.util.List;

/**
 * Hands the app's contract services to ServiceLocator.init.
 */
public interface ContractProvider {
    List<BaseService> getContracts();
}
