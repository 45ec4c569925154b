package com.evtedor.app.contract;

import com.bytedance.ee.bear.service.ServiceComponent;
import com.bytedance.ee.bear.service.proxy.LocalServiceProvider;

/**
 * The locale module as the contract provider hands it on (LocaleServiceModule is one).
 */
public interface BridgeServiceModuleA extends LocalServiceProvider, ServiceComponent, LocaleService {
}
