/*
 * Gathers the service objects a concrete subclass supplies through 32 abstract getters into one
 * list that answers the ContractProvider interface. A getter may return null to leave its service
 * out. getContracts calls every getter once, in a fixed order, and appends only the non-null
 * results. The list order is set by getContracts, not by the order the getters are declared in, so
 * code that walks the list meets the doc-meta service first and the track service last.
 */
package com.bytedance.ee.bear.service;

import com.bytedance.ee.bear.service.base.BaseService;
import com.evtedor.app.contract.AccountServiceBase;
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
import com.evtedor.app.contract.abtest.AbTestServiceBase;
import com.evtedor.app.contract.appcloudconfig.AppCloudConfigServiceBase;
import com.evtedor.app.contract.appcloudconfig.CloudConfigMarkerServiceBase;
import com.evtedor.app.contract.backup.DocumentBackupServiceBase;
import com.evtedor.app.contract.backup.PageNavigationServiceBase;
import com.evtedor.app.contract.backup.RootServiceBase;
import com.evtedor.app.contract.docmeta.DocMetaServiceBase;
import com.evtedor.app.contract.permission.PermissionServiceBase;
import com.evtedor.app.contract.resource.ResourceServiceBase;
import com.evtedor.app.contract.rnbridge.RNBridgeBaseService;
import com.evtedor.app.contract.skinsupport.SkinServiceBase;
import com.evtedor.app.contract.template.TemplateServiceBase;
import com.evtedor.app.contract.webview.WebViewBridgeServiceModule;
import com.evtedor.app.contract.webview.WebViewServiceModule;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses only implement the getters. getContracts is final, so the gathering order and the
 * null filtering stay the same in every subclass.
 */
public abstract class BaseContractProvider implements ContractProvider {
    /**
     * Each getter from here to getDownloadContract is called exactly once per getContracts call,
     * and returning null omits that service. Every return type must be a BaseService subtype,
     * because getContracts stores each result in a BaseService variable.
     */
    public abstract ComponentServiceModule getFeedContract();

    public abstract H5PageJumpServiceModule getMediaContract();

    public abstract LegacyCheckServiceModule getPayContract();

    public abstract UrlOpenerModule getRouterContract();

    public abstract ListServiceModule getSearchContract();

    public abstract PermissionServiceBase getDialogContract();

    public abstract BridgeServiceModuleA getTrackContract();

    public abstract DocMetaServiceBase getDocMetaContract();

    public abstract ConnectionServiceModule getSessionContract();

    public abstract ResourceServiceBase getEditorContract();

    public abstract EngineeringModeServiceModule getInputContract();

    public abstract AccountServiceBase getCoreContract();

    public abstract PermissionServiceModule getNavigationContract();

    public abstract SkinServiceBase getSkinContract();

    public abstract RNBridgeBaseService getRnBridgeContract();

    public abstract LiveStateServiceModule getLifecycleContract();

    public abstract AppDependenciesModule getPreferenceContract();

    public abstract BridgeServiceModuleB getNetworkContract();

    public abstract AbTestServiceBase getAbTestContract();

    public abstract InfoProvideServiceModule getLoggerContract();

    public abstract WebViewServiceModule getWebViewContract();

    public abstract WebViewBridgeServiceModule getWebViewBridgeContract();

    public abstract TemplateServiceBase getTemplateContract();

    public abstract VersionServiceModule getResourceContract();

    public abstract RootServiceBase getAccountContract();

    public abstract DocumentBackupServiceBase getPermissionContract();

    public abstract PageNavigationServiceBase getStorageContract();

    public abstract RouteServiceModule getUploadContract();

    public abstract ShellServiceModule getShareContract();

    public abstract AppCloudConfigServiceBase getCloudConfigContract();

    public abstract CloudConfigMarkerServiceBase getCloudConfigValueContract();

    public abstract CoreServiceModule getDownloadContract();

    /**
     * Builds a new ArrayList on every call and calls all 32 getters again each time. Whether a
     * getter hands back the same instance across calls is up to the subclass.
     */
    @Override
    public final List<BaseService> getContracts() {
        // One shared slot holds each getter's result just long enough for its null check.
        BaseService contract;
        // If every getter returns null, the method returns an empty list, never null.
        List<BaseService> contractList = new ArrayList();
        // Gathering starts with the later-declared getters (doc meta through download) and then
        // returns to the first-declared ones (feed through track). For example, a subclass that
        // returns services only from getDocMetaContract and getFeedContract gets [docMeta, feed].
        contract = getDocMetaContract();
        // This null guard is what lets a subclass opt out of a service; without it, null entries
        // would reach whatever reads the list.
        if (contract != null) {
            contractList.add(contract);
        }
        contract = getSessionContract();
        if (contract != null) {
            contractList.add(contract);
        }
        contract = getEditorContract();
        if (contract != null) {
            contractList.add(contract);
        }
        contract = getInputContract();
        if (contract != null) {
            contractList.add(contract);
        }
        contract = getCoreContract();
        if (contract != null) {
            contractList.add(contract);
        }
        contract = getNavigationContract();
        if (contract != null) {
            contractList.add(contract);
        }
        contract = getSkinContract();
        if (contract != null) {
            contractList.add(contract);
        }
        contract = getRnBridgeContract();
        if (contract != null) {
            contractList.add(contract);
        }
        contract = getLifecycleContract();
        if (contract != null) {
            contractList.add(contract);
        }
        contract = getPreferenceContract();
        if (contract != null) {
            contractList.add(contract);
        }
        contract = getNetworkContract();
        if (contract != null) {
            contractList.add(contract);
        }
        contract = getAbTestContract();
        if (contract != null) {
            contractList.add(contract);
        }
        contract = getLoggerContract();
        if (contract != null) {
            contractList.add(contract);
        }
        contract = getWebViewContract();
        if (contract != null) {
            contractList.add(contract);
        }
        contract = getWebViewBridgeContract();
        if (contract != null) {
            contractList.add(contract);
        }
        contract = getTemplateContract();
        if (contract != null) {
            contractList.add(contract);
        }
        contract = getResourceContract();
        if (contract != null) {
            contractList.add(contract);
        }
        contract = getAccountContract();
        if (contract != null) {
            contractList.add(contract);
        }
        contract = getPermissionContract();
        if (contract != null) {
            contractList.add(contract);
        }
        contract = getStorageContract();
        if (contract != null) {
            contractList.add(contract);
        }
        contract = getUploadContract();
        if (contract != null) {
            contractList.add(contract);
        }
        contract = getShareContract();
        if (contract != null) {
            contractList.add(contract);
        }
        contract = getCloudConfigContract();
        if (contract != null) {
            contractList.add(contract);
        }
        contract = getCloudConfigValueContract();
        if (contract != null) {
            contractList.add(contract);
        }
        // Download is the last of the later-declared getters; the block after it begins the
        // first-declared group.
        contract = getDownloadContract();
        if (contract != null) {
            contractList.add(contract);
        }
        // Feed, media, pay, router, search, dialog and track are declared first but come last in
        // the list.
        contract = getFeedContract();
        if (contract != null) {
            contractList.add(contract);
        }
        contract = getMediaContract();
        if (contract != null) {
            contractList.add(contract);
        }
        contract = getPayContract();
        if (contract != null) {
            contractList.add(contract);
        }
        contract = getRouterContract();
        if (contract != null) {
            contractList.add(contract);
        }
        contract = getSearchContract();
        if (contract != null) {
            contractList.add(contract);
        }
        contract = getDialogContract();
        if (contract != null) {
            contractList.add(contract);
        }
        contract = getTrackContract();
        if (contract != null) {
            contractList.add(contract);
        }
        // There is no de-duplication, so an object returned by two getters appears twice. The
        // caller receives a mutable list.
        return contractList;
    }
}
