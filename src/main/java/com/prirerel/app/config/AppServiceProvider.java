/*
 * Acts as the app's contract provider: each overridden getter returns one service contract type
 * and, on the normal path, a newly constructed implementation of it, so nothing is cached and
 * repeat calls yield distinct objects. Getter names often differ from the contract they return
 * (getSessionContract gives a ConnectionServiceModule, getCoreContract an AccountServiceBase), so
 * trace callers by return type. Every getter first runs a MossProxy check and, when it returns
 * true, returns the second MossProxy call's result instead of a new object. The constructor's
 * context reaches only the route service, through ActivityRouteRegistry.
 */
package com.prirerel.app.config;

import android.content.Context;

import com.bytedance.ee.bear.service.BaseContractProvider;
import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.contract.AppDependenciesModule;
import com.evtedor.app.contract.BridgeServiceModuleA;
import com.evtedor.app.contract.BridgeServiceModuleB;
import com.evtedor.app.contract.ComponentServiceModule;
import com.evtedor.app.contract.ConnectionServiceModule;
import com.evtedor.app.contract.CoreServiceModule;
import com.evtedor.app.contract.EngineeringModeServiceModule;
import com.evtedor.app.contract.H5PageJumpServiceModule;
import com.evtedor.app.contract.InfoProvideServiceModule;
import com.evtedor.app.contract.LegacyCheckServiceModule;
import com.evtedor.app.contract.LiveStateServiceModule;
import com.evtedor.app.contract.ListServiceModule;
import com.evtedor.app.contract.PermissionServiceModule;
import com.evtedor.app.contract.RouteServiceModule;
import com.evtedor.app.contract.ShellServiceModule;
import com.evtedor.app.contract.UrlOpenerModule;
import com.evtedor.app.contract.VersionServiceModule;
import com.evtedor.app.contract.AccountServiceBase;
import com.evtedor.app.contract.backup.DocumentBackupServiceBase;
import com.evtedor.app.contract.backup.PageNavigationServiceBase;
import com.evtedor.app.contract.backup.RootServiceBase;
import com.evtedor.app.contract.abtest.AbTestServiceBase;
import com.evtedor.app.contract.appcloudconfig.AppCloudConfigServiceBase;
import com.evtedor.app.contract.appcloudconfig.CloudConfigMarkerServiceBase;
import com.evtedor.app.contract.permission.PermissionServiceBase;
import com.evtedor.app.contract.docmeta.DocMetaServiceBase;
import com.evtedor.app.contract.resource.ResourceServiceBase;
import com.evtedor.app.contract.rnbridge.RNBridgeBaseService;
import com.evtedor.app.contract.skinsupport.SkinServiceBase;
import com.evtedor.app.contract.template.TemplateServiceBase;
import com.evtedor.app.contract.webview.WebViewBridgeServiceModule;
import com.evtedor.app.contract.webview.WebViewServiceModule;
import com.evtedor.common_app_lib.serviceimpl.AppCloudConfigImpl;
import com.evtedor.common_app_lib.serviceimpl.AccountServiceImpl;
import com.evtedor.common_app_lib.serviceimpl.DocDefinitionServiceImpl;
import com.evtedor.common_app_lib.serviceimpl.DeviceInitServiceImpl;
import com.evtedor.common_app_lib.serviceimpl.ListServiceImpl;
import com.evtedor.common_app_lib.serviceimpl.LocaleServiceImpl;
import com.evtedor.common_app_lib.serviceimpl.MainPageEventManager;
import com.evtedor.common_app_lib.serviceimpl.SkinThemeServiceImpl;
import com.evtedor.common_app_lib.serviceimpl.WebViewBridgeServiceImpl;
import com.evtedor.common_app_lib.serviceimpl.docmeta.DocMetaServiceImpl;
import com.evtedor.common_app_lib.serviceimpl.document.DiskSizeControlServiceImpl;
import com.evtedor.common_app_lib.serviceimpl.document.DocumentLocalBackupServiceImpl;
import com.evtedor.common_app_lib.serviceimpl.document.OpenEditorServiceImpl;
import com.evtedor.common_app_lib.serviceimpl.editor.WebViewPreloadService;
import com.evtedor.common_app_lib.serviceimpl.engineeringmode.EngineeringModeServiceImpl;
import com.evtedor.common_app_lib.serviceimpl.fg.BackendAbInfoServiceImpl;
import com.evtedor.common_app_lib.serviceimpl.template.TemplateServiceImpl;
import com.evtedor.common_app_lib.serviceimpl.h5.H5PageJumpServiceImpl;
import com.evtedor.common_app_lib.serviceimpl.network.NetworkStateServiceImpl;
import com.evtedor.common_app_lib.serviceimpl.network2.NetworkDependenciesModule;
import com.evtedor.common_app_lib.serviceimpl.permission.PermissionCheckServiceImpl;
import com.evtedor.common_app_lib.serviceimpl.resupdate.ResourceManagerServiceImpl;
import com.evtedor.common_app_lib.serviceimpl.route.RouteServiceImpl;
import com.evtedor.common_app_lib.serviceimpl.update.impl.AppUpdateServiceImpl;
import com.prirerel.app.analytic.AnalyticServiceImpl;
import com.prirerel.app.hotfix.AppInfoService;
import com.prirerel.app.hotfix.ConfigService;
import com.prirerel.app.hotfix.ModuleRegistry;
import com.prirerel.app.hotfix.RnService;
import com.prirerel.app.hotfix.TransnoHotfixService;
import com.prirerel.app.lifecycle.AppLifecycleService;
import com.prirerel.app.abtest.AbTestService;

public final class AppServiceProvider extends BaseContractProvider {

    /**
     * Static, so one value serves every provider instance. Each getter passes it to both of its
     * MossProxy calls together with its own numeric id.
     */
    public static IMoss changeQuickRedirect;

    /**
     * Only getUploadContract reads this; every other service is built without a context.
     */
    private Context context;

    public AppServiceProvider(Context context) {
        this.context = context;
    }

    @Override
    public final DocMetaServiceBase getDocMetaContract() {
        // One of the few getters whose name matches its contract type. Outside the MossProxy
        // branch the docmeta implementation is constructed anew per call, so two callers never get
        // the same instance from here.
        return MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 9213, new Class[0], DocMetaServiceBase.class) ? (DocMetaServiceBase) MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 9213, new Class[0], DocMetaServiceBase.class) : new DocMetaServiceImpl();
    }

    @Override
    public final ConnectionServiceModule getSessionContract() {
        // Despite the session name, this supplies the ConnectionServiceModule contract, backed by
        // the network state implementation.
        return MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 9214, new Class[0], ConnectionServiceModule.class) ? (ConnectionServiceModule) MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 9214, new Class[0], ConnectionServiceModule.class) : new NetworkStateServiceImpl();
    }

    @Override
    public final AppCloudConfigServiceBase getCloudConfigContract() {
        // The cloud config contract is served by the common library's AppCloudConfigImpl, not by
        // an app-package class.
        return MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 9215, new Class[0], AppCloudConfigServiceBase.class) ? (AppCloudConfigServiceBase) MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 9215, new Class[0], AppCloudConfigServiceBase.class) : new AppCloudConfigImpl();
    }

    @Override
    public final CloudConfigMarkerServiceBase getCloudConfigValueContract() {
        // The value contract is CloudConfigMarkerServiceBase, yet its implementation comes from
        // the fg package's backend AB info class.
        return MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 9216, new Class[0], CloudConfigMarkerServiceBase.class) ? (CloudConfigMarkerServiceBase) MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 9216, new Class[0], CloudConfigMarkerServiceBase.class) : new BackendAbInfoServiceImpl();
    }

    @Override
    public final CoreServiceModule getDownloadContract() {
        // Named for downloads, but it returns CoreServiceModule, implemented by ConfigService from
        // this app's hotfix package.
        return MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 9217, new Class[0], CoreServiceModule.class) ? (CoreServiceModule) MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 9217, new Class[0], CoreServiceModule.class) : new ConfigService();
    }

    @Override
    public final EngineeringModeServiceModule getInputContract() {
        // Named for input, but it yields the EngineeringModeServiceModule contract from the
        // engineeringmode package.
        return MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 9218, new Class[0], EngineeringModeServiceModule.class) ? (EngineeringModeServiceModule) MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 9218, new Class[0], EngineeringModeServiceModule.class) : new EngineeringModeServiceImpl();
    }

    @Override
    public final ResourceServiceBase getEditorContract() {
        // The editor-named getter returns ResourceServiceBase, backed by the resupdate package's
        // resource manager.
        return MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 9219, new Class[0], ResourceServiceBase.class) ? (ResourceServiceBase) MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 9219, new Class[0], ResourceServiceBase.class) : new ResourceManagerServiceImpl();
    }

    @Override
    public final AccountServiceBase getCoreContract() {
        // The core-named getter returns the account contract, AccountServiceBase.
        return MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 9220, new Class[0], AccountServiceBase.class) ? (AccountServiceBase) MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 9220, new Class[0], AccountServiceBase.class) : new AccountServiceImpl();
    }

    @Override
    public final PermissionServiceModule getNavigationContract() {
        // Named for navigation and typed as PermissionServiceModule, yet the object behind it is
        // the app update implementation. Search by return type, not by name, when tracing a
        // caller.
        return MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 9221, new Class[0], PermissionServiceModule.class) ? (PermissionServiceModule) MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 9221, new Class[0], PermissionServiceModule.class) : new AppUpdateServiceImpl();
    }

    @Override
    public final SkinServiceBase getSkinContract() {
        // The skin contract's name and type agree; the theme implementation is built with no
        // arguments.
        return MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 9222, new Class[0], SkinServiceBase.class) ? (SkinServiceBase) MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 9222, new Class[0], SkinServiceBase.class) : new SkinThemeServiceImpl();
    }

    @Override
    public final AppDependenciesModule getPreferenceContract() {
        // Named for preferences, but typed AppDependenciesModule and filled by the network2
        // package's dependencies module.
        return MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 9223, new Class[0], AppDependenciesModule.class) ? (AppDependenciesModule) MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 9223, new Class[0], AppDependenciesModule.class) : new NetworkDependenciesModule();
    }

    @Override
    public final BridgeServiceModuleB getNetworkContract() {
        // Named for network, it returns BridgeServiceModuleB, and the instance is
        // MainPageEventManager from the common library.
        return MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 9224, new Class[0], BridgeServiceModuleB.class) ? (BridgeServiceModuleB) MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 9224, new Class[0], BridgeServiceModuleB.class) : new MainPageEventManager();
    }

    @Override
    public final AbTestServiceBase getAbTestContract() {
        // The AB test contract is served by the app's own abtest package, not by the common
        // library.
        return MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 9225, new Class[0], AbTestServiceBase.class) ? (AbTestServiceBase) MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 9225, new Class[0], AbTestServiceBase.class) : new AbTestService();
    }

    @Override
    public final InfoProvideServiceModule getLoggerContract() {
        // This logger-named getter returns InfoProvideServiceModule, backed by AppInfoService from
        // the hotfix package.
        return MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 9226, new Class[0], InfoProvideServiceModule.class) ? (InfoProvideServiceModule) MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 9226, new Class[0], InfoProvideServiceModule.class) : new AppInfoService();
    }

    @Override
    public final WebViewServiceModule getWebViewContract() {
        // The WebView contract is backed by the editor package's preload service, a new one per
        // call.
        return MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 9227, new Class[0], WebViewServiceModule.class) ? (WebViewServiceModule) MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 9227, new Class[0], WebViewServiceModule.class) : new WebViewPreloadService();
    }

    @Override
    public final WebViewBridgeServiceModule getWebViewBridgeContract() {
        // The bridge contract lives in the webview contract package, but its implementation is a
        // common library class.
        return MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 9228, new Class[0], WebViewBridgeServiceModule.class) ? (WebViewBridgeServiceModule) MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 9228, new Class[0], WebViewBridgeServiceModule.class) : new WebViewBridgeServiceImpl();
    }

    @Override
    public final TemplateServiceBase getTemplateContract() {
        // The template contract's name and type agree; it is built from the template package with
        // no arguments.
        return MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 9229, new Class[0], TemplateServiceBase.class) ? (TemplateServiceBase) MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 9229, new Class[0], TemplateServiceBase.class) : new TemplateServiceImpl();
    }

    /**
     * Supplies VersionServiceModule through the hotfix package's TransnoHotfixService.
     */
    @Override
    public final VersionServiceModule getResourceContract() {
        // The getter is named for resources, though the contract it returns is
        // VersionServiceModule.
        return MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 9230, new Class[0], VersionServiceModule.class) ? (VersionServiceModule) MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 9230, new Class[0], VersionServiceModule.class) : new TransnoHotfixService();
    }

    @Override
    public final RootServiceBase getAccountContract() {
        // Account-named getter whose type is RootServiceBase and whose instance is the disk size
        // control service.
        return MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 9231, new Class[0], RootServiceBase.class) ? (RootServiceBase) MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 9231, new Class[0], RootServiceBase.class) : new DiskSizeControlServiceImpl();
    }

    @Override
    public final DocumentBackupServiceBase getPermissionContract() {
        // Named for permissions, but typed DocumentBackupServiceBase and served by the local
        // backup implementation.
        return MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 9232, new Class[0], DocumentBackupServiceBase.class) ? (DocumentBackupServiceBase) MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 9232, new Class[0], DocumentBackupServiceBase.class) : new DocumentLocalBackupServiceImpl();
    }

    @Override
    public final PageNavigationServiceBase getStorageContract() {
        // Named for storage, typed PageNavigationServiceBase, and filled by the open editor
        // service.
        return MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 9233, new Class[0], PageNavigationServiceBase.class) ? (PageNavigationServiceBase) MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 9233, new Class[0], PageNavigationServiceBase.class) : new OpenEditorServiceImpl();
    }

    /**
     * Builds a new ActivityRouteRegistry, and with it a new route map, on every call. The map is
     * bound to the context given to the constructor, so each RouteServiceImpl gets its own set of
     * 20 routes.
     */
    @Override
    public final RouteServiceModule getUploadContract() {
        // The registry is used once and not kept; only the map returned by getRoutes reaches
        // RouteServiceImpl.
        return MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 9234, new Class[0], RouteServiceModule.class) ? (RouteServiceModule) MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 9234, new Class[0], RouteServiceModule.class) : new RouteServiceImpl(new ActivityRouteRegistry(this.context).getRoutes());
    }

    @Override
    public final ShellServiceModule getShareContract() {
        // Share-named getter typed ShellServiceModule and backed by the app's analytic service.
        return MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 9235, new Class[0], ShellServiceModule.class) ? (ShellServiceModule) MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 9235, new Class[0], ShellServiceModule.class) : new AnalyticServiceImpl();
    }

    @Override
    public final ComponentServiceModule getFeedContract() {
        // Named for feeds, it returns ComponentServiceModule through ModuleRegistry from the
        // hotfix package.
        return MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 9236, new Class[0], ComponentServiceModule.class) ? (ComponentServiceModule) MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 9236, new Class[0], ComponentServiceModule.class) : new ModuleRegistry();
    }

    @Override
    public final H5PageJumpServiceModule getMediaContract() {
        // Named for media, it returns the H5 page jump contract from the h5 implementation
        // package.
        return MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 9237, new Class[0], H5PageJumpServiceModule.class) ? (H5PageJumpServiceModule) MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 9237, new Class[0], H5PageJumpServiceModule.class) : new H5PageJumpServiceImpl();
    }

    @Override
    public final LegacyCheckServiceModule getPayContract() {
        // Named for payment, typed LegacyCheckServiceModule, and served by the doc definition
        // service.
        return MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 9238, new Class[0], LegacyCheckServiceModule.class) ? (LegacyCheckServiceModule) MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 9238, new Class[0], LegacyCheckServiceModule.class) : new DocDefinitionServiceImpl();
    }

    @Override
    public final ListServiceModule getSearchContract() {
        // This search-named getter returns the list contract, ListServiceModule.
        return MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 9239, new Class[0], ListServiceModule.class) ? (ListServiceModule) MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 9239, new Class[0], ListServiceModule.class) : new ListServiceImpl();
    }

    @Override
    public final PermissionServiceBase getDialogContract() {
        // This dialog-named getter returns PermissionServiceBase, backed by the permission check
        // implementation.
        return MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 9240, new Class[0], PermissionServiceBase.class) ? (PermissionServiceBase) MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 9240, new Class[0], PermissionServiceBase.class) : new PermissionCheckServiceImpl();
    }

    @Override
    public final BridgeServiceModuleA getTrackContract() {
        // Named for tracking, typed BridgeServiceModuleA, and served by the locale service.
        return MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 9241, new Class[0], BridgeServiceModuleA.class) ? (BridgeServiceModuleA) MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 9241, new Class[0], BridgeServiceModuleA.class) : new LocaleServiceImpl();
    }

    @Override
    public final RNBridgeBaseService getRnBridgeContract() {
        // The RN bridge contract is served by RnService from the hotfix package; its name and type
        // agree.
        return MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 9242, new Class[0], RNBridgeBaseService.class) ? (RNBridgeBaseService) MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 9242, new Class[0], RNBridgeBaseService.class) : new RnService();
    }

    @Override
    public final LiveStateServiceModule getLifecycleContract() {
        // Named for lifecycle and typed LiveStateServiceModule, yet backed by the device init
        // service, not by AppLifecycleService.
        return MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 9243, new Class[0], LiveStateServiceModule.class) ? (LiveStateServiceModule) MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 9243, new Class[0], LiveStateServiceModule.class) : new DeviceInitServiceImpl();
    }

    @Override
    public final UrlOpenerModule getRouterContract() {
        // AppLifecycleService, defined below, is handed out here as the UrlOpenerModule, a new one
        // per call; nothing else in this provider uses it.
        return MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 9244, new Class[0], UrlOpenerModule.class) ? (UrlOpenerModule) MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 9244, new Class[0], UrlOpenerModule.class) : new AppLifecycleService();
    }
}
