/*
 * Abstract base for reporting services: the constructor stores the info, account, connection,
 * cloud-config and report services for subclasses, which implement startReporting and
 * stopReporting.
 */
package com.evtedor.common_app_lib.serviceimpl.analytic;

import android.content.Context;

import com.bytedance.moss.IMoss;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.ConnectionService;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.appcloudconfig.AppCloudConfigService;

public abstract class AnalyticServiceBase {

    public static IMoss mossHandle;

    protected InfoProvideService infoProvider;
    protected ConnectionService connectionService;
    protected AppCloudConfigService cloudConfigService;

    public AccountService accountService;

    /**
     * Static, so one Context is shared by every instance of every subclass rather than held per
     * object.
     */
    protected static Context context;

    protected ReportService configService;

    /**
     * Each argument is stored as given; nothing is checked for null here.
     */
    public AnalyticServiceBase(InfoProvideService infoProvider,
                               AccountService accountService,
                               ConnectionService connectionService,
                               AppCloudConfigService cloudConfigService,
                               ReportService configService) {
        this.infoProvider = infoProvider;
        this.accountService = accountService;
        this.connectionService = connectionService;
        this.cloudConfigService = cloudConfigService;
        this.configService = configService;
    }

    public abstract void startReporting();

    public abstract void stopReporting();
}
