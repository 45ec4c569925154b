package com.bytedance.ee.bear.service.base;

/**
 * A service that a ContractProvider hands to the framework. It names the contract interfaces it
 * serves through one of the module types (ServiceComponent, ApplicationAware, ServiceLifecycle,
 * DocMetaBatch).
 */
public interface BaseService {
}
