/*
 * The constructor stores the five collaborators in final fields, prepare records that it has run,
 * and start checks that record. The order prepare then start is the only rule enforced; neither
 * the stored services nor the static handle are read by any method here.
 */
package com.evtedor.common_app_lib.serviceimpl.analytic;

import com.bytedance.moss.IMoss;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.EnginneringModeService;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.appcloudconfig.AppCloudConfigService;
import com.ss.android.common.AppContext;

/**
 * The analytics side of the cloud config, prepared and started by AnalyticServiceImpl.initCloudConfig. Its caller
 * shows only that it is built from these services and prepared before it starts; it keeps them and applies nothing
 * else.
 */
public final class CloudConfigHandler {
    /**
     * Public and static, so one value is shared by every instance.
     */
    public static IMoss mossHandle;

    private final InfoProvideService infoProvider;
    private final AccountService accountService;
    private final EnginneringModeService engineeringModeService;
    private final AppCloudConfigService cloudConfigService;
    private final AppContext appContext;
    /**
     * False from construction until prepare runs, and nothing sets it back to false.
     */
    private boolean prepared;

    public CloudConfigHandler(InfoProvideService infoProvider, AccountService accountService,
            EnginneringModeService engineeringModeService, AppCloudConfigService cloudConfigService, AppContext appContext) {
        this.infoProvider = infoProvider;
        this.accountService = accountService;
        this.engineeringModeService = engineeringModeService;
        this.cloudConfigService = cloudConfigService;
        this.appContext = appContext;
    }

    public void prepare() {
        // Calling it more than once leaves the same state.
        prepared = true;
    }

    public void start() {
        // Calling start before prepare throws IllegalStateException; after prepare, start returns
        // without doing anything, however often it is called.
        if (!prepared) {
            throw new IllegalStateException("prepare() first");
        }
    }
}
