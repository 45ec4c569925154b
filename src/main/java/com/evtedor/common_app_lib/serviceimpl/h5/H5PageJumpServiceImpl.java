/*
 * Opens web pages and links: a URL goes to the open-platform app-link activity, the system
 * browser, or the in-app web activity through RouteService. init must run first, since it resolves
 * the services and builds a RouteConfig from the share host read under the cloud config key
 * share_host_config. Page, host and share lookups index RouteConfig's maps by app variant and then
 * by environment.
 */
package com.evtedor.common_app_lib.serviceimpl.h5;

import android.app.Application;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.moss.IMoss;
import com.evtedor.app.contract.EnginneringModeService;
import com.evtedor.app.contract.H5PageJumpService;
import com.evtedor.app.contract.H5PageJumpServiceModule;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.RouteService;
import com.evtedor.app.contract.appcloudconfig.AppCloudConfigService;
import com.evtedor.app.contract.setting.ShareHostBean;
import com.evtedor.app.facade.applink.ApiLinkChecker;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.NavigationUtils;

import java.util.Map;

public final class H5PageJumpServiceImpl extends H5PageJumpServiceModule {

    public static IMoss mossHandle;

    private InfoProvideService infoProvideService;
    private EnginneringModeService engineeringModeService;
    private RouteService routeService;
    private RouteConfig urlConfig;
    private String tag = "H5PageJumpServiceImpl";
    // context
    private Application application;

    @Override
    public final void init(Application application) {
        routeService = getService(RouteService.class);
        infoProvideService = getService(InfoProvideService.class);
        engineeringModeService = getService(EnginneringModeService.class);

        AppCloudConfigService appCloudConfigService = getService(AppCloudConfigService.class);
        String url = appCloudConfigService.getConfigByKey("share_host_config", new ShareHostBean()).getShareHost();
        urlConfig = new RouteConfig(url);

        this.application = application;
    }

    @Override
    public final void openPage(@H5PageJumpService.H5Page int key) {
        // Page URLs are looked up by app variant, then environment, then the H5Page key; the
        // in-app web activity is opened with an empty title.
        Map<Integer, String> page = urlConfig.getPageUrls().get(infoProvideService.getAppVariant()).get(engineeringModeService.getEnv());
        String pageUrl = page.get(key);
        openWebPage("", pageUrl);
    }

    /**
     * 判断是跳转内部，还是外部
     * 根据 openMethod 判断
     * openMethod=internal                 内部打开
     * openMethod=external                 外部打开
     * 不传递openMethod 或其他值            跟随默认值
     * 默认：内部打开
     */
    @Override
    public final void openUrl(String url) {
        // Passes openSystemWeb as false, so without an openMethod query parameter the page opens
        // in the app.
        openUrlWithFlag(url, false);
    }

    @Override
    public final void openUrlWithFlag(String url, boolean openSystemWeb) {
        // The app-link check comes first, so an open-platform link goes to the app-link activity
        // even when its query says openMethod=external.
        if (tryOpenAppLink(url)) return;

        if (shouldOpenExternal(url, openSystemWeb)) {
            NavigationUtils.openInBrowser(application, url);
            return;
        }

        String title = "";
        String urlWithLang = url;

        openWebPage(title, urlWithLang);
    }

    private boolean tryOpenAppLink(String url) {
        Uri uri = Uri.parse(url);
        if (ApiLinkChecker.isOpenPlatformLink(uri)) {
            routeService.newPostCard("/applink/AppLinkActivity").withData(uri).navigate();
            return true;
        }
        return false;
    }

    @Override
    public final String getCurrentUrl() {
        // Host URL for the current app variant and environment.
        Map<Integer, String> currentHost = urlConfig.getHostUrls().get(infoProvideService.getAppVariant());
        return (String) currentHost.get(engineeringModeService.getEnv());
    }

    @Override
    public final String getPageTitle() {
        // Reads from the share URL map, not a title table, for the current app variant and
        // environment.
        Map<Integer, String> currentHost = urlConfig.getShareUrls().get(infoProvideService.getAppVariant());
        return (String) currentHost.get(engineeringModeService.getEnv());
    }

    @Override
    public final Class<?>[] getDependencies() {
        // Lists the four services that init fetches through getService.
        return new Class[]{
                InfoProvideService.class,
                EnginneringModeService.class,
                RouteService.class,
                AppCloudConfigService.class
        };
    }

    /**
     * 是否优先使用外部浏览器
     */
    private boolean shouldOpenExternal(String url, boolean openSystemWeb) {
        // An empty url leaves the choice to openSystemWeb. Otherwise openMethod in the query wins:
        // external with openSystemWeb=false returns true, internal with true returns false, and a
        // missing or other value falls back to the flag.
        if (TextUtils.isEmpty(url)) {
            return openSystemWeb;
        }

        Uri uri = Uri.parse(url);
        String openMethod = uri.getQueryParameter("openMethod");

        if ("internal".equals(openMethod)) {
            return false;
        } else if ("external".equals(openMethod)) {
            return true;
        }

        return openSystemWeb;
    }

    private void openWebPage(String title, String url) {
        // An empty url is only logged as an error at this point.
        if (TextUtils.isEmpty(url)) {
            AppLogger.logError(tag, "page url is null");
        }
        routeService.newPostCard("/common/web/activity")
                .withString("web_url", url)
                .withString("web_title", title).navigate();
    }
}
