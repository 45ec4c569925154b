/*
 * Hosts a tutorial in a web view: it reads the tutorial JSON from the launching intent, asks the
 * presenter to load a document, and once the presenter hands back a web view it wires that view
 * into the layout, registers bridge handlers, activates editor plugins and sends both tutorial
 * templates to the page in one event. Setup is split across lifecycle steps and their order
 * matters. onCreate builds the analytics object, preCreate parses the intent and stores document
 * info in the shared EditorViewModel, and postCreate inflates the layout and creates plugins from
 * that info. Loading, error and hide callbacks from the page and the presenter drive the
 * LoadingLayout.
 */
package com.evtedor.app.tutorial;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.RouteService;
import com.evtedor.app.contract.appcloudconfig.AppCloudConfigService;
import com.evtedor.app.contract.backup.PageNavigationService;
import com.evtedor.app.contract.resource.ResourceService;
import com.evtedor.app.contract.rnbridge.RNBridgeService;
import com.evtedor.app.contract.tutorial.TutorialInfo;
import com.evtedor.app.contract.webview.BaseWebView;
import com.evtedor.app.contract.webview.NativeBridge;
import com.evtedor.app.contract.webview.WebSettingParams;
import com.evtedor.app.contract.webview.WebViewBridgeService;
import com.evtedor.app.editor.EditorResources;
import com.evtedor.app.editor.analytic.OpenDocAnalytic;
import com.evtedor.app.editor.bean.AdapterSurfaceScreenConfig;
import com.evtedor.app.editor.bean.FixWebViewTimeoutConfigDesc;
import com.evtedor.app.editor.plugin.EditActionPlugin;
import com.evtedor.app.editor.plugin.EditorStateManager;
import com.evtedor.app.editor.plugin.export.ExportPlugin;
import com.evtedor.app.editor.plugin.imageviewer.ImageViewerManager;
import com.evtedor.app.editor.plugin.mindnote.MindNoteManager;
import com.evtedor.app.editor.plugin.template.UploadTemplatePlugin;
import com.evtedor.app.editor.plugin.toolbar.ToolbarManger;
import com.evtedor.app.editor.plugin.toolbar.multiselect.MultiSelectManager;
import com.evtedor.app.editor.plugin.tutorial.TutorialManager;
import com.evtedor.app.editor.plugin.tutorial.TutorialTitleBar;
import com.evtedor.app.editor.pluginhost.loading.LoadingLayout;
import com.evtedor.app.editor.pluginmanage.EditorViewModel;
import com.evtedor.app.editor.pluginmanage.PluginHost;
import com.evtedor.app.editor.pluginmanage.WebPluginManager;
import com.evtedor.app.editor.webview.WebViewTimeoutFixPlugin;
import com.evtedor.app.editor.webview.handler.DocumentRenderSuccessHandler;
import com.evtedor.app.editor.webview.handler.LevelTipHandler;
import com.evtedor.app.editor.webview.handler.OpenLinkHandler;
import com.evtedor.app.editor.webview.handler.ShowAlertHandler;
import com.evtedor.app.facade.mvp.BaseMvpActivity;
import com.evtedor.app.facade.mvp.MvpPresenter;
import com.evtedor.app.facade.web.handler.ShakeFeedbackHandler;
import com.evtedor.app.facade.web.handler.ShowToastHandler;
import com.evtedor.app.facade.web.handler.WebTrackHandler;
import com.evtedor.app.facade.web.resource.WebSessionClient;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.MainThread2;
import com.evtedor.app.util.ScreenUtil;
import com.evtedor.app.util.ViewUtils;
import com.evtedor.app.util.flags.AppSettingsManager;

import java.util.HashMap;

public class TutorialDocumentHostActivity extends BaseMvpActivity implements PluginHost, TutorialView {
    
    /**
     * Log tag for every message written by this class, including those from the anonymous web
     * clients.
     */
    private static final String TAG = "editor->EditorDocumentActivity";
    
    /**
     * Null until showContent attaches the web view handed over by the presenter; onDestroy
     * releases it only if it was set.
     */
    private BaseWebView webView;
    private WebPluginManager pluginManager;
    /**
     * Persistent key/value settings read and written by initOpenParam for note render modes.
     */
    private AppSettingsManager keyValueStore = new AppSettingsManager();
    private OpenDocAnalytic openDocAnalytic;
    private InfoProvideService infoProvideService;
    private LoadingLayout loadingLayout;
    private View titleBarView;
    /**
     * Parsed from the "tutorial_data" intent extra; showContent reads both of its templates, and
     * TutorialManager receives it as a plugin argument.
     */
    private TutorialInfo tutorialInfo;
    /**
     * One settings object reused for both tutorial templates; showContent changes openName between
     * the two serializations.
     */
    private WebSettingParams webSettingParams;
    private WebViewBridgeService webViewBridgeService;
    private RNBridgeService rnBridgeService;

    @NonNull
    @Override
    public final MvpPresenter createPresenter() {
        // openDocAnalytic must already be assigned here, which is why onCreate builds it before
        // calling super.onCreate.
        return new TutorialPresenter(openDocAnalytic);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Built before super.onCreate so the analytics object exists if the base class creates the
        // presenter or runs preCreate inside that call.
        openDocAnalytic = new OpenDocAnalytic(findService(ReportService.class),
                findService(AppCloudConfigService.class), findService(PageNavigationService.class));
        // Stages 0 and 1 bracket super.onCreate, so the gap between the two reports measures
        // base-class creation time.
        openDocAnalytic.reportCreateUiStage(0);
        super.onCreate(savedInstanceState);
        openDocAnalytic.reportCreateUiStage(1);
    }

    @Override
    public final void preCreate(@Nullable Bundle savedInstanceState) {
        super.preCreate(savedInstanceState);
        AppLogger.logWarning(TAG, "onBeforeCreate");
        // Must run before the presenter loads, because it stores the DocumentInfo in the view
        // model that loading and initPluginManager depend on.
        initOpenParam();
        // Only resets the view-model SecondFlag to false before loading starts; the web view
        // itself arrives later through showContent.
        initWebView();
        ((TutorialPresenter) getPresenter()).loadDocument();
    }

    @Override
    public final void postCreate(Bundle savedInstanceState) {
        super.postCreate(savedInstanceState);
        // The layout must be set before the findViewById calls in the next three steps, or they
        // would return null.
        setContentView(EditorResources.LayoutRes2.tutorial_document_activity);
        // initView must precede initPluginManager because TutorialTitleBar is constructed with
        // titleBarView.
        initLoadingLayout();
        initView();
        initPluginManager();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards only the orientation value so plugins observing the shared view model can adapt
        // to rotation.
        getViewModel().updateOrientation(newConfig.orientation);
    }

    private void initView() {
        titleBarView = findViewById(EditorResources.Id.tutorial_title_bar);
    }

    private void initWebView() {
        getViewModel().setSecondFlag(Boolean.FALSE);
    }

    void initLoadingLayout() {
        loadingLayout = findViewById(EditorResources.Id.editor_loading_layout);
        // The loading layout's go-back action simply closes this activity.
        loadingLayout.setGoBackListener(this::finish);
    }

    void initPluginManager() {
        pluginManager = new WebPluginManager(this);
        // DocumentInfo is non-null only when initOpenParam got past its intent check; otherwise no
        // plugins are added and the manager stays empty.
        EditorViewModel.DocumentInfo documentInfo = getViewModel().getDocumentInfo();
        // Registers this activity as the host so plugins can reach the web view and view model
        // through the PluginHost interface.
        getViewModel().setPluginHost(this);
        if (documentInfo != null) {
            pluginManager.addPlugin(new ImageViewerManager());
            pluginManager.addPlugin(new EditorStateManager());
            pluginManager.addPlugin(new MindNoteManager(null));
            pluginManager.addPlugin(new MultiSelectManager());
            pluginManager.addPlugin(new LevelTipHandler());
            pluginManager.addPlugin(new EditActionPlugin());
            pluginManager.addPlugin(new ToolbarManger());
            pluginManager.addPlugin(new ExportPlugin());
            pluginManager.addPlugin(new UploadTemplatePlugin());
            // The tutorial and title-bar plugins receive the parsed tutorial data and the title
            // bar view found in initView.
            pluginManager.addPlugin(new TutorialManager(tutorialInfo));
            pluginManager.addPlugin(new TutorialTitleBar(titleBarView));
        }
    }

    private void addWebViewToContainer() {
        webView.setId(EditorResources.Id.editor_webview);
        FrameLayout container = findViewById(EditorResources.Id.editor_web_container);
        // The device model is matched against cloud config to decide how much space to reserve on
        // the right edge.
        final String systemModel = infoProvideService.getSystemModel();
        AppLogger.logWarning(TAG, "systemModel: " + systemModel);

        int rightPaddingReservedWidth = 0;
        AppCloudConfigService cloudConfigService = findService(AppCloudConfigService.class);
        AdapterSurfaceScreenConfig surfaceScreenConfig = cloudConfigService
                .getConfigByKey("adapter_surface_screen_config", new AdapterSurfaceScreenConfig());
        // Reservation applies only when the model is known and the config switch is on; the loop
        // stops at the first entry whose model matches ignoring case.
        if (!TextUtils.isEmpty(systemModel) && surfaceScreenConfig.getEnableAdapterSurfaceScreen()) {
            for (AdapterSurfaceScreenConfig.AdapterSystemModel adapterSystemModel: surfaceScreenConfig.getAdapterSystemModels()) {
                if (systemModel.equalsIgnoreCase(adapterSystemModel.getSystemModel())) {
                    rightPaddingReservedWidth = adapterSystemModel.getRightPaddingReservedWidth();
                    break;
                }
            }
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // Example: a matching entry with reserved width 24 gives rightMargin = dp2px(24); no
        // match, a disabled config or a non-positive width leaves the margin at 0 and the view
        // fills the container.
        layoutParams.rightMargin = rightPaddingReservedWidth > 0 ? ScreenUtil.dp2px(rightPaddingReservedWidth) : 0;
        container.addView(webView, layoutParams);
        ViewUtils.setupView(webView);
    }

    private void initOpenParam() {
        rnBridgeService = findService(RNBridgeService.class);
        webViewBridgeService = findService(WebViewBridgeService.class);
        ReportService reportService = findService(ReportService.class);
        // Reports the file_open event with empty parameters before the intent is validated, so it
        // fires even when the activity then finishes.
        reportService.reportTrackedEvent("file_open", new HashMap<>());
        infoProvideService = findService(InfoProvideService.class);
        Intent intent = getIntent();
        // Without tutorial JSON nothing can be shown, so the activity finishes and returns early,
        // leaving tutorialInfo and the view-model DocumentInfo unset.
        if (intent == null || TextUtils.isEmpty(intent.getStringExtra("tutorial_data"))) {
            finish();
            AppLogger.logException("initOpenParam param err",
                    new IllegalArgumentException("open tutorial intent is null or intent.getStringExtra(KEY_TUTORIAL) is empty"));
            return;
        }
        // 解析tutorial参数
        String preOpenTutorialStr = intent.getStringExtra("tutorial_data");
        if (!TextUtils.isEmpty(preOpenTutorialStr)) {
            // Gson maps the JSON string onto TutorialInfo; showContent later reads template1 and
            // template2 from it.
            tutorialInfo = new Gson().fromJson(preOpenTutorialStr, TutorialInfo.class);
        }
        EditorViewModel.DocumentInfo documentInfo = new EditorViewModel.DocumentInfo("tutorial", "", "tutorial");
        String openSource = intent.getStringExtra("openSource");
        webSettingParams = new WebSettingParams(getServiceContainer(), this);
        ResourceService resourceService = findService(ResourceService.class);
        // Resource info is used only for the log line and its version in the analytics parameters.
        ResourceService.ResourceInfo resourceInfo = resourceService.getResourceInfo(ResourceService.ResourceType.EDITOR_RES);
        webSettingParams.mode = "tutorial";
        webSettingParams.theme = "white";
        AppLogger.logWarning(TAG, "Editor initOpenParam use resource = " + resourceInfo
                + " mode: " + webSettingParams.mode);
        // The outline mode defaults to empty so that a missing value can be detected and filled in
        // below; the mind-map mode defaults directly to "one_line".
        String noteRenderMode = keyValueStore.getValue("outline_note_render_mode", "");
        String mindMapNoteRenderMode = keyValueStore.getValue("mind_map_note_render_mode", "one_line");
        // When no outline mode is stored yet, it is derived from the noteCollapsable flag (true or
        // absent gives "one_line", false gives "expand") and saved, so later opens read the stored
        // value.
        if (TextUtils.isEmpty(noteRenderMode)) {
            Boolean isValueNoteMode = keyValueStore.getValue("noteCollapsable", Boolean.TRUE);
            noteRenderMode = isValueNoteMode ? "one_line" : "expand";
            keyValueStore.putValue("outline_note_render_mode", noteRenderMode);
        }
        webSettingParams.outlineNoteRenderMode = noteRenderMode;
        webSettingParams.mindMapNoteRenderMode = mindMapNoteRenderMode;
        ResourceService.ResourceInfo rnInfo = findService(ResourceService.class).getResourceInfo(ResourceService.ResourceType.RN_RES);
        // Records the RN and editor resource versions, open source and web view type so later
        // open-finish and cancel reports carry them.
        openDocAnalytic.putDocumentParams("tutorial", String.valueOf(rnInfo.getVersion()), String.valueOf(resourceInfo.getVersion()),
                openSource, String.valueOf(infoProvideService.getWebViewType()));

        // Set last, after all parameters are prepared; initPluginManager and attachWebView read
        // this value from the view model.
        getViewModel().setDocumentInfo(documentInfo);
    }

    private void recreateActivity() {
        // Wrapped in a method so the render-process callback can post it to the main thread.
        recreate();
    }


    @Override
    public void onDestroy() {
        // Unregisters the timeout plugin registered in showContent; it has effect only on the same
        // API levels and config switch.
        setFixWebViewTimeout(false);
        if (webView != null) {
            webView.release();
        }
        // Reports a cancel to analytics on every destruction, whether or not the document finished
        // opening.
        openDocAnalytic.reportCancel();
        pluginManager.destroyAll();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        AppLogger.logDebug(TAG, "onBackPressed");
        // 先在插件中消费backpressed事件
        if (pluginManager.hasBlockingPlugin()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public final void showLoading() {
        // Called by the presenter and through the loading handlers to switch the shared
        // LoadingLayout between loading, content and error.
        loadingLayout.showLoading();
    }

    @Override
    public final void refresh() {
        loadingLayout.hideLayout();
    }

    @Override
    public final void showLoadError() {
        loadingLayout.showError();
    }

    /**
     * @return webview: 注意：可能会有异步函数校验不可用
     */
    @Override
    @Nullable
    public final BaseWebView getWebView() {
        return webView;
    }

    /**
     * 获取viewmodel
     *
     * @return 返回对应ViewModel
     */
    @Override
    public final EditorViewModel getViewModel() {
        // ViewModelProviders scopes the view model to this activity, so every call returns the
        // same instance and all plugins and handlers share its state.
        return ViewModelProviders.of(this).get(EditorViewModel.class);
    }

    private void setFixWebViewTimeout(boolean isRegister) {
        // 修复高版本webview 偶现超时问题
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            AppCloudConfigService cloudConfigService = findService(AppCloudConfigService.class);
            FixWebViewTimeoutConfigDesc.FixWebViewTimeoutConfig config = (FixWebViewTimeoutConfigDesc.FixWebViewTimeoutConfig) cloudConfigService.getConfig(new FixWebViewTimeoutConfigDesc());
            WebViewTimeoutFixPlugin webViewTimeoutFixPlugin = new WebViewTimeoutFixPlugin();
            if (config.enableFixWebViewTimeoutException) {
                if (isRegister) {
                    // Registration uses a process-wide instance obtained through getInstance, so
                    // it outlives this activity until the matching unregister call in onDestroy.
                    com.bytedance.platform.godzilla.Godzilla.getInstance().register(webViewTimeoutFixPlugin);
                } else {
                    com.bytedance.platform.godzilla.Godzilla.getInstance().unregister(webViewTimeoutFixPlugin);
                }
            }
        }
    }

    @Override
    public final void showContent(final BaseWebView webView) {
        AppLogger.logWarning(TAG, "attachWebView webViewType:" + infoProvideService.getWebViewType());
        // The sequence is fixed: bind the bridge service, attach and configure the view, insert it
        // into the layout, register handlers, activate plugins, and only then send the open event,
        // so the page's replies find handlers ready.
        setFixWebViewTimeout(true);
        webViewBridgeService.bindWebView(webView);
        webView.getNativeBridge().setWebView(this::getRnBridgeService);
        attachWebView(webView);
        addWebViewToContainer();
        registerWebViewHandlers();
        pluginManager.activateAll();
        JsonObject jsonAll = new JsonObject();
        // userLevel is set once before both templates are serialized, so both settings objects
        // carry 1.
        webSettingParams.userLevel = 1L;

        // 任务1
        JsonObject info1 = new JsonObject();
        info1.addProperty("definition", tutorialInfo.template1.definition);
        // openName is changed before each toJsonTree call, which snapshots the object at that
        // moment; tutorial1 therefore carries template1's name and tutorial2 carries template2's.
        webSettingParams.openName = tutorialInfo.template1.name;
        info1.add("settings", new Gson().toJsonTree(webSettingParams, new TypeToken<WebSettingParams>(){}.getType()).getAsJsonObject());
        jsonAll.add("tutorial1", info1);
        // 任务2
        JsonObject info2 = new JsonObject();
        info2.addProperty("definition", tutorialInfo.template2.definition);
        webSettingParams.openName = tutorialInfo.template2.name;
        info2.add("settings", new Gson().toJsonTree(webSettingParams, new TypeToken<WebSettingParams>(){}.getType()).getAsJsonObject());
        jsonAll.add("tutorial2", info2);
        // 发送event
        webView.sendEventWithData(jsonAll, "open-tutorial", "action");
        // Marks the start of web rendering; the -1 values fill two duration arguments that are not
        // known yet.
        openDocAnalytic.reportWebRenderStage(0, -1L, -1L);
    }

    /**
     *  绑定webview到Activity
     * @param webView 当前webview
     */
    private void attachWebView(BaseWebView webView) {
        this.webView = webView;
        webView.attachActivity(this);
        webView.setHorizontalScrollBarEnabled(false);//滚动条
        webView.setVerticalScrollBarEnabled(false);// true滚动条可见
        // Read here and not used further in this method.
        final EditorViewModel.DocumentInfo documentInfo = getViewModel().getDocumentInfo();
        webView.setWebViewClient2(new WebSessionClient(new WebSessionClient.Builder()
                .setContext(getApplicationContext())
                .setBearService(getServiceContainer())));
        webView.setWebViewClient2(new WebViewClient() {
            // onRenderProcessGone exists only from API 26, hence the annotation.
            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                // didCrash distinguishes a renderer crash from the system killing it; either way
                // the same recovery follows.
                if (!detail.didCrash()) {
                    // 系统为了检测和回收无响应的WebView将其杀死
                    AppLogger.logInfo(TAG, "System killed the WebView======= not crashed");
                } else {
                    AppLogger.logInfo(TAG, "System killed the WebView======= crashed");
                }
                // 重建Activity以恢复WebView
                MainThread2.post(() -> recreateActivity());

                // Returning true tells the framework the app handled the loss, so the app process
                // is not killed along with the renderer.
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public final boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult result) {
                AppLogger.logDebug(TAG, "onJsPrompt: " + url + "; message " + message);
                // Returning true treats every prompt as handled, so no default prompt dialog is
                // shown; the prompt is cancelled so the page's script does not wait on it.
                result.cancel();
                return true;
            }

            @Override
            public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Only error-level console messages are logged; returning false keeps the web
                // view's default console handling.
                if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                    AppLogger.logConsoleMessage(TAG, consoleMessage);
                }
                return false;
            }
        });
    }


    private void registerWebViewHandlers() {
        // Each name maps a message sent by the page's script to a handler; opened, showLoading and
        // hideLoading use the inner classes below.
        webView.getNativeBridge().registerHandler("opened", new OpenedHandler());
        webView.getNativeBridge().registerHandler("open-link", new OpenLinkHandler(this, "tutorial"));
        webView.getNativeBridge().registerHandler("showLoading", new ShowLoadingHandler());
        webView.getNativeBridge().registerHandler("hideLoading", new HideLoadingHandler());
        webView.getNativeBridge().registerHandler("showToast", new ShowToastHandler(this, findService(RouteService.class)));
        webView.getNativeBridge().registerHandler("showAlert", new ShowAlertHandler(this));
        webView.getNativeBridge().registerHandler("trackEvent", new WebTrackHandler(findService(ReportService.class)));
        webView.getNativeBridge().registerHandler("documentRenderSuccess", new DocumentRenderSuccessHandler(openDocAnalytic));
        webView.getNativeBridge().registerHandler("shakeFeedback",
                new ShakeFeedbackHandler(getApplicationContext()));
    }

    private RNBridgeService getRnBridgeService() {
        // Supplied to the native bridge as a method reference, so the bridge reads the service
        // stored by initOpenParam when it needs it.
        return rnBridgeService;
    }

    @Override
    public final int getNavigationBarColor() {
        // Returns a color resource id, not a resolved color value.
        return EditorResources.ColorRes.editor_navigationBar_black_color;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 不保存Fragment状态，避免重建时恢复
        outState.remove("android:support:fragments");
    }

    @Override
    public final FragmentActivity getActivity() {
        return this;
    }

    // 始终不视为配置变更
    @Override
    public boolean isChangingConfigurations() {
        // Because this always reports false, lifecycle code that consults it on destroy, such as
        // view-model store clearing, treats every destruction as final.
        return false;
    }

    /**
     * Handles the page's opened message, which reports whether the tutorial document opened
     * successfully.
     */
    final class OpenedHandler extends NativeBridge.AsyncBridgeHandler<OpenedMessage> {

        @Override
        public final JsonObject buildResponse(OpenedMessage message) {
            AppLogger.logWarning("DocumentOpenedHandler", message.toString());
            // The view-model flag reset in initWebView is set from the result here, so observers
            // learn whether the open succeeded.
            getViewModel().setSecondFlag(message.success);
            if (message.success) {
                openDocAnalytic.reportOpenDocFinish(System.currentTimeMillis(), "client-0-success", "success");
            } else {
                showLoadError();
                AppLogger.logException("open doc unknown err", new IllegalStateException());
                // Example: a failure with errCode 3 is reported with the stage label
                // "web-3-OpenErr" and result "failed", after the error layout is shown.
                openDocAnalytic.reportOpenDocFinish(System.currentTimeMillis(), "web-" + message.errCode + "-OpenErr", "failed");
            }
            // A null response means no data is returned to the page.
            return null;
        }
    }

    final class ShowLoadingHandler extends NativeBridge.AsyncBridgeHandler<ShowLoadingHandler.LoadingMessage> {
        @Override
        public final JsonObject buildResponse(final LoadingMessage data) {
            AppLogger.logDebug(TAG, "show loading :");
            ((TutorialPresenter) getPresenter()).startLoadTimeout(data.timeout);
            return null;
        }

        /**
         * Keep preserves the field names so the page's JSON keys still map onto them after code
         * shrinking.
         */
        @Keep
        class LoadingMessage {
            long timeout = 0;
            String message;
        }
    }

    final class HideLoadingHandler extends NativeBridge.AsyncBridgeHandler<Object> {
        @Override
        public final JsonObject buildResponse(final Object data) {
            AppLogger.logDebug(TAG, "hide loading ");
            // Reuses refresh, which hides the loading layout and shows the content.
            refresh();
            return null;
        }
    }

    @Keep
    static class OpenedMessage {
        /**
         * Defaults to true, so an opened message without a success field counts as success when
         * the object is built through its constructor.
         */
        boolean success = true;
        int errCode;

        @Override
        public String toString() {
            return "OpenedMessage{" +
                    "success=" + success +
                    ", errCode=" + errCode +
                    '}';
        }
    }
}
