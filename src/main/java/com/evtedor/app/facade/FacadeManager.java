/*
 * Sets up the app's process-wide libraries and, in the main process only, wires services,
 * networking, images, routing and reactions to account and connectivity changes, all through one
 * shared instance. initialize runs first in every process and brings up logging, threading, the
 * database, a default HTTP client, MMKV, the session, popups and the ViewPump font interceptor.
 * initMainProcessBusiness then builds the service locator and container, may swap in a
 * host-replacing HTTP client, registers the Glide loader and subscribes to router, connectivity
 * and login events. Service lookups go through getService, which yields null until
 * initServiceLocator has set serviceInjector, so any step that needs a service must come after it.
 */
package com.evtedor.app.facade;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.webkit.CookieManager;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bytedance.ee.bear.service.ContractProvider;
import com.bytedance.ee.bear.service.ServiceContainer;
import com.bytedance.ee.bear.service.ServiceLocator;
import com.bytedance.ee.bear.service.session.SessionProvider;
import com.bytedance.ee.bear.thread.SchedulerProvider;
import com.bytedance.ee.net.channel.ChannelType;
import com.bytedance.ee.network.client.NetworkClientFactory;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.AppDependencies;
import com.evtedor.app.contract.ConnectivityService;
import com.evtedor.app.contract.EnginneringModeService;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.LocaleService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.RouteService;
import com.evtedor.app.contract.appcloudconfig.AppCloudConfigService;
import com.evtedor.app.contract.docmeta.DocMetaService;
import com.evtedor.app.contract.rnbridge.RNBridgeService;
import com.evtedor.app.contract.rnbridge.route.RouteParams;
import com.evtedor.app.database.DataBaseManager;
import com.evtedor.app.facade.net.RequestReplaceHostInterceptor;
import com.evtedor.app.facade.net.WebCookieSynchronizer;
import com.evtedor.app.facade.net.tokeninvalid.TokenInvalidHandler;
import com.evtedor.app.facade.network.NetworkClient;
import com.evtedor.app.facade.common2.EventReporterHolder;
import com.evtedor.app.facade.web.NetworkPerformanceReporter;
import com.evtedor.app.popup.GlobalPopupConfig;
import com.evtedor.app.popup.PopupManager;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.Luban;
import com.evtedor.app.util.MainThread2;
import com.evtedor.app.util.OldPictureCleaner;
import com.evtedor.app.util.ProcessUtil;
import com.evtedor.app.util.glide.ImageUrl;
import com.evtedor.app.util.glide.OkHttpUrlLoader;
import com.ss.android.lark.log.Log;
import com.ss.android.lark.log.LogConfig;
import com.tencent.mmkv.MMKV;

import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Facade管理器
 */
public final class FacadeManager {

    /**
     * Eager singleton created when the class loads, so getInstance always returns this same
     * object.
     */
    private static final FacadeManager instance = new FacadeManager();

    private Application application;
    private ServiceLocator serviceLocator;
    /**
     * Set only by initServiceLocator; getService treats null here as "services not ready" and
     * returns null.
     */
    private ServiceContainer serviceInjector;

    /**
     * Holds the last value passed to onVisibilityChanged, so the cleanup there runs only if the
     * previous call reported true.
     */
    private boolean appVisible = false;

    /**
     * Kept so that initServiceLocator, which runs later in initMainProcessBusiness, can pass it to
     * ServiceLocator.init.
     */
    private ContractProvider serviceConfig;

    public static FacadeManager getInstance() {
        return instance;
    }

    /**
     * 初始化Facade
     */
    public void initialize(final Application application, @NonNull ContractProvider serviceConfig, String channel) {
        this.application = application;
        this.serviceConfig = serviceConfig;
        // AppLogger is given scheduleMmapLog as a callback that receives an int result, which is
        // reported later rather than at once.
        AppLogger.init(application, "2.27.0", channel, this::scheduleMmapLog);
        // The Lark log's daily journals go to the same log dir
        LogConfig logConfig = new LogConfig();
        logConfig.context = application;
        logConfig.suffix = "";
        logConfig.setLogName(AppLogger.getLogDir());
        Log.init(logConfig);
        AppLogger.logWarning("FacadeInit", channel);
        // 初始化线程调度
        SchedulerProvider.init(application);
        // 初始化DataBase
        DataBaseManager.init(application);
        // Installs the default HTTP client with no interceptor; in the main process initNetwork
        // may replace it with one that carries a host-replacing interceptor.
        NetworkClient.initialize(application);
        // 初始化MMKV
        AppLogger.logDebug("mmkv", "root: " + MMKV.initialize(application));
        // 会话提供者，针对每一个进程
        SessionProvider.init(ProcessUtil.getProcessName());
        // 全局弹窗
        PopupManager.INSTANCE.install(application, new GlobalPopupConfig());
        // The Calligraphy interceptor gives inflated views the bundled default font unless a view
        // sets the R.attr.fontPath attribute.
        ViewPump.Builder b = ViewPump.builder();
        b.addInterceptor(new CalligraphyInterceptor(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/SFProText-Regular.otf")
                .setFontAttrId(R.attr.fontPath)
                .build()));
        // Only on API 29 and above is private factory injection turned off; older versions keep
        // the builder's default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            b.setPrivateFactoryInjectionEnabled(false);
        }
        ViewPump.init(b.build());
    }

    /**
     * The report is attempted 30 000 ms later on the main thread; if no service locator exists by
     * then, as in a process that never runs initMainProcessBusiness, logMmapErrno only logs an
     * error.
     */
    private void scheduleMmapLog(final int result) {
        // 30 秒后日志上报
        MainThread2.postDelayed(() -> logMmapErrno(result), 30000);
    }

    /**
     * Sends the callback's result as "errno" with action "open" under the event name
     * dev_performance_mmap_errno.
     */
    private void logMmapErrno(final int result) {
        ReportService analyticService = getService(ReportService.class);
        if (analyticService != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("errno", result);
            params.put("action", "open");
            analyticService.reportEvent("dev_performance_mmap_errno", params);
            AppLogger.logWarning("FacadeInit", "log result: " + result);
        } else {
            AppLogger.logError("FacadeInit", "analyticService is null");
        }
    }

    /**
     * 初始化主进程业务
     */
    @MainThread
    public void initMainProcessBusiness() {
        // Runs in every process, before the main-process check below.
        initEventReporterProvider();
        if (ProcessUtil.isMainProcess()) {
            AppLogger.logWarning("FacadeInit", "initMainProcessBusiness");
            // Must run first, because each later step reads serviceLocator or calls getService,
            // which returns null until serviceInjector is set here.
            initServiceLocator();
            initNetwork();
            initImageManager(application);
            initTokenInvalid(application);
            // Refreshes the account on cold start; the suppressed warning covers the nullable
            // result of getService.
            logoutOnInit();
            subscribeRouter();
            subscribeConnectivity();
            InfoProvideService infoProvideService = getService(InfoProvideService.class);
            EnginneringModeService enginneringModeService = getService(EnginneringModeService.class);
            WebCookieSynchronizer webCookieSynchronizer = new WebCookieSynchronizer(infoProvideService, enginneringModeService);
            subscribeAccountEvent(webCookieSynchronizer);
            // 初始化埋点库
            ReportService reportService = getService(ReportService.class);
            AppCloudConfigService cloudConfigService = getService(AppCloudConfigService.class);
            // Starts the reporting sync with the app name, channel, device id and cloud config
            // JSON taken from the two services above.
            EventReporterHolder.SyncManager.start(reportService.getAppName(), reportService.getChannel(), reportService.getDeviceId(), cloudConfigService.getCloudConfigJson());
            // The services nothing above asked for start now too, with the application
            ServiceLocator.startAll();
        }
    }

    /**
     * 初始化公共埋点库
     */
    private void initEventReporterProvider() {
        EventReporterHolder.SyncManager.init();
    }

    /**
     * 初始化服务提供者
     */
    private void initServiceLocator() {
        // The static init must precede creating the instance; assigning serviceInjector is what
        // lets getService return services from now on.
        ServiceLocator.init(application, serviceConfig);
        serviceLocator = new ServiceLocator();
        serviceInjector = new ServiceContainer(serviceLocator);
    }

    /**
     * 初始化网络库
     */
    private void initNetwork() {
        InfoProvideService appInfoProvider = ServiceLocator.getService(InfoProvideService.class);
        // Only when host replacement is enabled is the HttpClient singleton rebuilt with
        // RequestReplaceHostInterceptor, replacing the client set up in initialize.
        if (appInfoProvider.isHostReplaceEnabled()) {
            AppCloudConfigService cloudConfigService = ServiceLocator.getService(AppCloudConfigService.class);
            RequestReplaceHostInterceptor interceptor = new RequestReplaceHostInterceptor(cloudConfigService);
            NetworkClient.initializeWith(application, interceptor);
        }
        // Needs serviceLocator, so initServiceLocator must already have run.
        new NetworkPerformanceReporter().initialize(application, serviceLocator);
        //统一复用至网络库
        NetworkClientFactory.setChannelType(ChannelType.OkHttpChannel);
    }

    private void initImageManager(@NonNull Application application) {
        AppDependencies appDependencies = ServiceLocator.getService(AppDependencies.class);
        // Replaces Glide's loader for ImageUrl to InputStream, so image loads go through the HTTP
        // client supplied by AppDependencies.
        Glide.get(application)
                .getRegistry()
                .replace(ImageUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(appDependencies.getHttpClient()));
    }

    /**
     * 初始化Token无效
     */
    private void initTokenInvalid(@NonNull Application application) {
        TokenInvalidHandler.init(application, serviceLocator);
    }

    /**
     * 登出
     */
    @SuppressWarnings("ConstantConditions")
    private void logoutOnInit() {
        //冷启动，同步用户信息
        getService(AccountService.class).refreshAccount();
    }

    /**
     * 订阅路由
     */
    private void subscribeRouter() {
        RNBridgeService rnBridgeService = getService(RNBridgeService.class);
        // Releases the bridge before registering handleRoute as its route listener.
        rnBridgeService.release();
        rnBridgeService.setRouteListener(this::handleRoute);
    }

    /**
     * Maps five bridge URLs to native screens, and any other URL is ignored. For example,
     * "/termsOfPrivacyPage" opens the same terms activity as "/termsOfServicePage", but with
     * page_type 2 instead of 1.
     */
    private void handleRoute(RouteParams routeParams) {
        if ("/mainPage".equals(routeParams.url)) {
            getService(RouteService.class)
                    .newPostCard("/main/activity")
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .navigate();

        } else if ("/loginPage".equals(routeParams.url)) {
            getService(RouteService.class)
                    .newPostCard("/login/activity")
                    .withInt("init_status", 1)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .navigate();

        } else if ("/tutorialPage".equals(routeParams.url)) {
            // This route needs non-null extras; "data" is passed on unchanged as tutorial_data.
            String tutorialData = routeParams.extras.getString("data");
            getService(RouteService.class)
                    .newPostCard("/tutorial/activity")
                    .withString("tutorial_data", tutorialData)
                    .withString("openSource", "tutorial")
                    .navigate();
        } else if ("/termsOfServicePage".equals(routeParams.url)) {
            getService(RouteService.class)
                    .newPostCard("/splash/splash/MubuTermsActivity")
                    .withInt("page_type", 1)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .navigate();
        } else if ("/termsOfPrivacyPage".equals(routeParams.url)) {
            getService(RouteService.class)
                    .newPostCard("/splash/splash/MubuTermsActivity")
                    .withInt("page_type", 2)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .navigate();
        }
    }

    private void subscribeConnectivity() {
        // Each value emitted by observeConnectivity is handed to onVisibilityChanged.
        getService(ConnectivityService.class)
                .observeConnectivity()
                .subscribe(this::onVisibilityChanged);
    }

    /**
     * Trace: true while logged in refreshes the account, starts syncing and sets appVisible to
     * true; a later false pauses syncing and, since appVisible was true, runs the image, picture
     * and log cleanup; another false only pauses. A true while logged out also takes the else
     * branch.
     */
    private void onVisibilityChanged(Boolean visibility) {
        AppLogger.logWarning("FacadeInit", "app visibility..." + visibility);
        if (visibility && getService(AccountService.class).isLogin()) {
            getService(AccountService.class).refreshAccount();
            beginAutoSync();
        } else {
            pauseAutoSync();
            if (appVisible) {
                Luban.a(application);
                OldPictureCleaner.deleteOldPictures(application);
                AppLogger.deleteOldLogs();
            }
        }
        // Updated after the branches, so the check above sees the previous value.
        appVisible = visibility;
    }

    /**
     * 开启自动同步
     */
    private void beginAutoSync() {
        AppLogger.logWarning("FacadeInit", "beginAutoSync");
        DocMetaService docMetaService = getService(DocMetaService.class);
        docMetaService.refreshDocMeta();
    }

    private void pauseAutoSync() {
        AppLogger.logWarning("FacadeInit", "pauseAutoSync");
        DocMetaService docMetaService = getService(DocMetaService.class);
        docMetaService.clearDocMetaCache();
    }

    /**
     * 订阅帐号WebCookieSynchronizer
     *
     * @param synchronizer synchronizer
     */
    private void subscribeAccountEvent(WebCookieSynchronizer synchronizer) {
        // Every login status change calls onAccountEvent with the single synchronizer built in
        // initMainProcessBusiness.
        getService(AccountService.class)
                .addLoginStatusObserver((account, event) -> onAccountEvent(synchronizer, account, event));
    }

    private void onAccountEvent(WebCookieSynchronizer synchronizer, AccountService.Account account, int event) {
        // Event 2 syncs cookies using the account token, the current language and the flag true;
        // event 1 removes all WebView cookies; other event values do nothing.
        if (event == 2) {
            synchronizer.syncCookiesNow(account.token, getService(LocaleService.class).getLanguage(), true);
        } else if (event == 1) {
            CookieManager.getInstance().removeAllCookies(null);
        }
    }

    @Nullable
    private <T> T getService(@NonNull Class<T> serviceClass) {
        // serviceInjector acts only as a readiness flag here; once it is set, lookups go to the
        // static ServiceLocator.getService.
        return serviceInjector == null ? null : ServiceLocator.getService(serviceClass);
    }
}
