/*
 * Hosts a document editor: an Android activity that reads the open request from its Intent, loads
 * the document through a presenter and shows it in a web view whose page talks back over a
 * named-message bridge. preCreate parses the Intent into the view model and starts the load;
 * postCreate builds the title bar, side drawer, loading layer and plugin list. setWebView,
 * setAccount and setDocument then attach the view, fill the settings and send the "openDocument"
 * event. Account level changes, render-process death and "refreshDoc" notices all rebuild the
 * activity through scheduleRecreate, and onDestroy backs the document up and releases what was
 * registered.
 */
package com.evtedor.app.editor.pluginhost;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.EnginneringModeService;
import com.evtedor.app.contract.H5PageJumpService;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.LocaleService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.RouteService;
import com.evtedor.app.contract.appcloudconfig.AppCloudConfigService;
import com.evtedor.app.contract.backup.DocumentBackupService;
import com.evtedor.app.contract.backup.PageNavigationService;
import com.evtedor.app.contract.docmeta.DocMetaService;
import com.evtedor.app.contract.docmeta.RefreshListener;
import com.evtedor.app.contract.resource.ResourceService;
import com.evtedor.app.contract.rnbridge.NativeMessage;
import com.evtedor.app.contract.rnbridge.RNBridgeService;
import com.evtedor.app.contract.skinsupport.AppSkinService;
import com.evtedor.app.contract.webview.BaseWebView;
import com.evtedor.app.contract.webview.WebSettingParams;
import com.evtedor.app.contract.webview.WebViewBridgeService;
import com.evtedor.app.contract.webview.NativeBridge.AsyncBridgeHandler;
import com.evtedor.app.editor.EditorResources;
import com.evtedor.app.editor.analytic.AliveDocAnalytic;
import com.evtedor.app.editor.analytic.ImageTransferAnalytic;
import com.evtedor.app.editor.analytic.OpenDocAnalytic;
import com.evtedor.app.editor.bean.AdapterSurfaceScreenConfig;
import com.evtedor.app.editor.bean.DocumentData;
import com.evtedor.app.editor.bean.FixWebViewTimeoutConfigDesc;
import com.evtedor.app.editor.plugin.EditActionPlugin;
import com.evtedor.app.editor.plugin.EditorStateManager;
import com.evtedor.app.editor.plugin.PhysicsKeyboardPlugin;
import com.evtedor.app.editor.plugin.bottombar.BottomBarManager;
import com.evtedor.app.editor.plugin.export.ExportPlugin;
import com.evtedor.app.editor.plugin.imageviewer.ImageViewerManager;
import com.evtedor.app.editor.plugin.mindnote.MindNoteManager;
import com.evtedor.app.editor.plugin.notemenu.PopupMenuManager;
import com.evtedor.app.editor.plugin.template.UploadTemplatePlugin;
import com.evtedor.app.editor.plugin.titlebar.EditorTitleBar;
import com.evtedor.app.editor.plugin.titlebar.TitleBarAnalytics;
import com.evtedor.app.editor.plugin.titlebar.breadcrumb.BreadCrumbManager;
import com.evtedor.app.editor.plugin.toolbar.ToolbarManger;
import com.evtedor.app.editor.plugin.toolbar.multiselect.MultiSelectManager;
import com.evtedor.app.editor.pluginhost.editdocument.EditDocumentPresenter;
import com.evtedor.app.editor.pluginhost.loading.LoadingLayout;
import com.evtedor.app.editor.pluginmanage.EditorViewModel;
import com.evtedor.app.editor.pluginmanage.WebPluginManager;
import com.evtedor.app.editor.rn.nativemessage.CloseFileParam;
import com.evtedor.app.editor.rn.notify.RefreshDocNotifier;
import com.evtedor.app.editor.webmessage.handler.DocDataChangeHandler;
import com.evtedor.app.editor.webview.WebViewTimeoutFixPlugin;
import com.evtedor.app.editor.webview.handler.DocumentRenderSuccessHandler;
import com.evtedor.app.editor.webview.handler.LevelTipHandler;
import com.evtedor.app.editor.webview.handler.OpenLinkHandler;
import com.evtedor.app.editor.webview.handler.ShowAlertHandler;
import com.evtedor.app.facade.metadata.MetaDataHelper;
import com.evtedor.app.facade.mvp.BaseMvpActivity;
import com.evtedor.app.facade.mvp.MvpPresenter;
import com.evtedor.app.facade.net.WebCookieSynchronizer;
import com.evtedor.app.facade.web.UrlInterceptWebViewClient;
import com.evtedor.app.facade.web.handler.ShakeFeedbackHandler;
import com.evtedor.app.facade.web.handler.ShowToastHandler;
import com.evtedor.app.facade.web.handler.WebTrackHandler;
import com.evtedor.app.facade.web.resource.WebSessionClient;
import com.evtedor.app.foldertree.SidebarReporter;
import com.evtedor.app.foldertree.TreeListener;
import com.evtedor.app.foldertree.TreeViewHelper;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.MainThread2;
import com.evtedor.app.util.ScreenUtil;
import com.evtedor.app.util.ViewUtils;
import com.evtedor.app.util.flags.AppSettingsManager;
import com.evtedor.app.util.keyboard.KeyboardUtils;
import com.evtedor.app.widgets.CustomToast;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

/**
 * Plays both plugin-host roles and listens for document metadata refreshes; most members are
 * reached from the presenter, the plugins or bridge handlers rather than from the activity itself.
 */
@AppSkinService.Skinable
public class EditorDocumentHostActivity extends BaseMvpActivity implements RefreshListener,
        PluginHost, com.evtedor.app.editor.pluginmanage.PluginHost {

    /**
     * Owned by postCreate: these four are null until initTitleBar and initSideView run, so no
     * callback may touch them before setContentView.
     */
    EditorTitleBar titleBar;
    DrawerLayout drawerLayout;
    TreeViewHelper sideBarManager;
    SidebarReporter sideBarAnalytic;

    private EditorViewModel viewModel;
    private BaseWebView webView;
    private WebSettingParams webSettingParams;
    private DocMetaService docMetaService;
    private WebViewBridgeService webViewBridgeService;
    /**
     * Persistent key-value store; initOpenParam reads the note render modes from it and writes
     * back the outline default the first time.
     */
    private AppSettingsManager keyValueStore = new AppSettingsManager();
    private InfoProvideService infoProvideService;
    private WebPluginManager pluginManager;
    private BreadCrumbManager breadCrumbManager;

    private TitleBarAnalytics titleBarPlugin;
    private RNBridgeService rnBridgeService;
    private RefreshDocNotifier refreshDocCallback;
    private OpenDocAnalytic openDocAnalytic;
    /**
     * Taken from the "toSyncDefinition" extra (true when absent) and passed to the presenter's
     * first load.
     */
    private boolean syncDefinition;
    private LoadingLayout loadingLayout;
    /**
     * Last lock state seen: set from the document data in setDocument, compared with the
     * document's enabled flag in onStop so the presenter is only told about changes.
     */
    private boolean lockKeyboard;
    /**
     * Passed to the tree load when the drawer opens; a metadata refresh clears it and a successful
     * load sets it back to true.
     */
    private boolean pendingFocusRefresh = true;
    private AccountService.AccountChangeObserver accountListener;
    /**
     * Long.MIN_VALUE marks "no account yet", so account notices that arrive before setAccount
     * never trigger a rebuild.
     */
    private long accountLevel = Long.MIN_VALUE;

    @NonNull
    @Override
    public final MvpPresenter createPresenter() {
        // Hands the presenter the shared open-document analytic, so the analytic must already
        // exist when this is called.
        return new EditDocumentPresenter(openDocAnalytic);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The analytic is built before super.onCreate so that stage 0 and stage 1 reports bracket
        // the whole base-class creation, including the pre and post hooks it drives.
        openDocAnalytic = new OpenDocAnalytic(findService(ReportService.class),
                findService(AppCloudConfigService.class), findService(PageNavigationService.class));
        openDocAnalytic.reportCreateUiStage(0);
        super.onCreate(savedInstanceState);
        openDocAnalytic.reportCreateUiStage(1);

    }

    @Override
    public final void preCreate(@Nullable Bundle savedInstanceState) {
        super.preCreate(savedInstanceState);
        AppLogger.logWarning(LOG_TAG, "onBeforeCreate");
        // Order matters: initOpenParam fills the view model's DocumentInfo that initEditorDocument
        // loads, and the notifier must exist before it is registered under "refreshDoc".
        initOpenParam();
        initEditorDocument();
        initRefreshNotifier();
        rnBridgeService.addHandler("refreshDoc", refreshDocCallback);
    }

    private void initRefreshNotifier() {
        refreshDocCallback = new RefreshDocNotifier(this::refreshDocument);
    }

    private void refreshDocument() {
        // A refresh request rebuilds the whole activity instead of reloading the page in place.
        scheduleRecreate();
    }

    @Override
    public final void postCreate(Bundle savedInstanceState) {
        super.postCreate(savedInstanceState);
        // The layout has to be set first, since every init step after it looks its views up by id.
        setContentView(EditorResources.LayoutRes.editor_document_activity);
        initTitleBarAnalysis();
        initLoadingLayout();
        initTitleBar();
        // Plugins are created here but only activated in setWebView, once a web view exists.
        initWebResources();
        initAccountListener();
    }

    @SuppressWarnings("WeakerAccess")
    @Keep
    static class OpenedMessage {
        /**
         * Defaults: a message missing "success" counts as success and one missing "mind" as
         * outline mode.
         */
        boolean success = true;
        boolean mind = false;
        int errCode;

        @Override
        public String toString() {
            return "OpenedMessage{"
                    + "success=" + success
                    + ", mind=" + mind
                    + ", errCode=" + errCode
                    + '}';
        }
    }

    @Override
    @Nullable
    public final BaseWebView getWebView() {
        return webView;
    }

    /**
     * Runs from setWebView after initWebView has assigned the field. The view fills its container,
     * except that a right margin is reserved when the device model matches an entry of the cloud
     * config.
     */
    private void attachWebViewToContainer() {
        webView.setId(EditorResources.Id.editor_webview);
        FrameLayout container = findViewById(EditorResources.Id.editor_web_container);
        String systemModel = infoProvideService.getSystemModel();
        AppLogger.logWarning(LOG_TAG, "systemModel: " + systemModel);
        AdapterSurfaceScreenConfig config = findService(AppCloudConfigService.class)
                .getConfigByKey("adapter_surface_screen_config",
                        new AdapterSurfaceScreenConfig());
        // reserve a right margin for the system models listed in the cloud config
        int reservedWidth = 0;
        // Matching is case-insensitive and the first matching entry wins; with no model string or
        // the feature off the margin stays 0. Example: a matching entry with width 24 gives
        // rightMargin = dp2px(24).
        if (!TextUtils.isEmpty(systemModel) && config.getEnableAdapterSurfaceScreen()) {
            for (AdapterSurfaceScreenConfig.AdapterSystemModel adapterSystemModel : config.getAdapterSystemModels()) {
                if (systemModel.equalsIgnoreCase(adapterSystemModel.getSystemModel())) {
                    reservedWidth = adapterSystemModel.getRightPaddingReservedWidth();
                    break;
                }
            }
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        params.rightMargin = reservedWidth > 0 ? ScreenUtil.dp2px(reservedWidth) : 0;
        container.addView(webView, params);
        ViewUtils.setupWebView(webView);
    }

    private void initEditorDocument() {
        EditorViewModel.DocumentInfo documentInfo = viewModel.getDocumentInfo();
        // Null when initOpenParam rejected the Intent, in which case no load is started.
        if (documentInfo != null) {
            ((EditDocumentPresenter) getPresenter()).loadDocument2(documentInfo, syncDefinition);
        }
    }

    private void initTitleBarAnalysis() {
        EditorViewModel.DocumentInfo documentInfo = viewModel.getDocumentInfo();
        titleBarPlugin = new TitleBarAnalytics(documentInfo, findService(ReportService.class));
    }

    private void initLoadingLayout() {
        // Going back while the loading layer is up simply finishes the activity.
        loadingLayout = findViewById(EditorResources.Id.editor_loading_layout);
        //loading状态点击返回按钮

        loadingLayout.setGoBackListener(this::finish);
    }

    @Override
    public final void initialize() {
        // Presenter-facing hooks: initialize shows the loading layer and refresh hides it, which
        // the web page's "hideLoading" message also does.
        loadingLayout.showLoading();
    }

    @Override
    public final void refresh() {
        loadingLayout.hideLayout();
    }

    @Override
    public final void onRefresh() {
        // A metadata refresh means the next tree load is passed false.
        pendingFocusRefresh = false;
    }

    /**
     * 初始化文档打开参数
     */
    private void initOpenParam() {
        // The view model is scoped to this activity, and the host is registered on it before
        // anything else reads it.
        viewModel = ViewModelProviders.of(this).get(EditorViewModel.class);
        viewModel.setPluginHost(this);
        // init
        docMetaService = findService(DocMetaService.class);
        docMetaService.addDocMetaListener(this);
        rnBridgeService = findService(RNBridgeService.class);
        webViewBridgeService = findService(WebViewBridgeService.class);
        ReportService reportService = findService(ReportService.class);
        HashMap<String, Object> extras = new HashMap<>();
        // Reports a "file_open" event with empty extras on every attempt, before the Intent is
        // checked.
        reportService.reportTrackedEvent("file_open", extras);

        infoProvideService = findService(InfoProvideService.class);
        Intent intent = this.getIntent();
        // Only an Intent with a non-empty "id" extra opens a document; anything else goes to the
        // else branch, which finishes the activity.
        if (null != intent && !TextUtils.isEmpty(intent.getStringExtra("id"))) {
            String docId = intent.getStringExtra("id");
            String openName = intent.getStringExtra("name");
            openName = replaceIllegalCharForOpenName(openName);
            String nodeId = intent.getStringExtra("node_id");
            findService(PageNavigationService.class).openPage(docId, this);

            String mode = intent.getStringExtra("mode");
            // A missing "mode" extra falls back to "normal".
            if (mode == null) {
                mode = "normal";
            }
            syncDefinition = intent.getBooleanExtra("toSyncDefinition", true);
            EditorViewModel.DocumentInfo documentInfo = new EditorViewModel.DocumentInfo(docId, openName, mode);
            if (documentInfo.isBackup()) {
                // Backup copies carry their creation time from the Intent, 0 when the extra is
                // absent.
                documentInfo.setUpdatedAt(intent.getLongExtra("KEY_CREATE_BACKUP_TIME", 0));
            }
            String openSource = intent.getStringExtra("openSource");

            // 初始化webView 相关参数
            webSettingParams = new WebSettingParams(getServiceContainer(), this);
            webSettingParams.openName = openName;
            webSettingParams.docId = docId;
            webSettingParams.focusNodeId = nodeId;

            ResourceService resourceService = findService(ResourceService.class);
            ResourceService.ResourceInfo resourceInfo = resourceService.getResourceInfo(ResourceService.ResourceType.EDITOR_RES);
            webSettingParams.mode = mode;
            AppLogger.logWarning(LOG_TAG, "Editor initOpenParam use resource = " + resourceInfo + " mode: " + webSettingParams.mode);

            // 本地新方案在webview打开文档前写入默认的笔记模式
            String renderMode = keyValueStore.getValue("outline_note_render_mode", "");
            String mindMapRenderMode = keyValueStore.getValue("mind_map_note_render_mode", "one_line");
            // First run only: an empty stored outline mode is derived from the older
            // "noteCollapsable" flag (true or absent gives "one_line", false gives "expand") and
            // saved, so later opens read it directly. The mind-map mode just defaults to
            // "one_line" without being stored.
            if (TextUtils.isEmpty(renderMode)) {
                if (keyValueStore.getValue("noteCollapsable", Boolean.TRUE)) {
                    renderMode = "one_line";
                } else {
                    renderMode = "expand";
                }
                keyValueStore.putValue("outline_note_render_mode", renderMode);
            }

            webSettingParams.outlineNoteRenderMode = renderMode;
            webSettingParams.mindMapNoteRenderMode = mindMapRenderMode;


            // init params
            openDocAnalytic.putDocumentParams(documentInfo.getDocumentId(), String.valueOf(findService(ResourceService.class)
                            .getResourceInfo(ResourceService.ResourceType.RN_RES).getVersion()),
                    String.valueOf(resourceInfo.getVersion()), openSource,
                    String.valueOf(infoProvideService.getWebViewType()));
            viewModel.setDocumentInfo(documentInfo);
            //live document
            new AliveDocAnalytic(this, documentInfo.getDocumentId(), findService(ReportService.class));
        } else {
            finish();
            AppLogger.reportException("initOpenParam params err",
                    new IllegalArgumentException("open doc intent is null or intent.getStringExtra"
                            + "(RouteConstants.Editor.KEY_ID) is empty"));
        }
    }

    /**
     * Escapes double quotes with a backslash and turns null or empty into "". Example: a"b becomes
     * a\"b.
     */
    private String replaceIllegalCharForOpenName(String openName) {
        // escape double quotes: in: "  out: \"
        if (TextUtils.isEmpty(openName)) {
            openName = "";
        } else {
            openName = openName.replace("\"", "\\\"");
        }
        AppLogger.logWarning(LOG_TAG, "openName: " + openName);
        return openName;
    }

    private void initTitleBar() {
        titleBar = findViewById(EditorResources.Id.editor_title_bar);

        // Drilling into a node hides the sidebar entry in the title bar; drilling back out shows
        // it again.
        breadCrumbManager = new BreadCrumbManager(this,
                titleBar.findViewById(EditorResources.Id.editor_bread_crumb), new BreadCrumbManager.DrillListener() {
            @Override
            public void onDrillDown() {
                titleBar.hideSidebar();
            }

            @Override
            public void onDrillUp() {
                refreshTitleBar();
            }
        });
        drawerLayout = findViewById(EditorResources.Id.drawer_layout);
        // Locked closed so a swipe cannot open the drawer; it is unlocked only while open.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);


        refreshTitleBar();

        initSideView();

        //展示侧边栏
        viewModel.getBackupFlag().observe(this, this::toggleSideBar);
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                // Unlocked while open so the user can swipe it shut; the flag is set to true to
                // keep the view model in step with the drawer.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                getViewModel().setBackupFlag(true);

            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
               //关闭
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                getViewModel().setBackupFlag(false);
                sideBarManager.dispose();
                sideBarAnalytic.reportSideBarExit("unknown");

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    private void initSideView() {
        drawerLayout.setScrimColor(Color.TRANSPARENT);
        RecyclerView sideRecyclerView = findViewById(EditorResources.Id.rv_tree_list);
        LinearLayout sideLayoutContent = findViewById(EditorResources.Id.ly_side_layout_content);
        sideBarAnalytic = new SidebarReporter(findService(ReportService.class));

        sideBarManager = new TreeViewHelper(this, viewModel,
                sideRecyclerView, sideLayoutContent, MetaDataHelper.INSTANCE.getTitlePlaceholder(this),
                new TreeListener() {
                    @Override
                    public void onNodeMoved(@NotNull String id, @NotNull String openName) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", id);
                        bundle.putString("mode", "normal");
                        bundle.putString("name", openName);
                        bundle.putString("openSource", "sideBar");
                        findService(PageNavigationService.class).handleIntent(bundle);
                        //内部点击 延迟500毫秒关闭侧边栏，
                        closeSideBar(false, 500L);
                    }

                    @Override
                    public void onTreeChanged() {
                        //内部点击 延迟500毫秒关闭侧边栏
                        findService(RouteService.class).newPostCard("/list/trash/activity").navigate();
                        closeSideBar(false, 500L);
                    }
                });
        findViewById(EditorResources.Id.iv_sidebar_back).setOnClickListener(this::onBackButtonClicked);
    }

    private void onBackButtonClicked(View view) {
        sideBarAnalytic.reportSideBarExit("back_btn");
        closeSideBar(true, 0);

    }

    /**
     * With a delay, the close is posted and enabled is passed as the animate flag of closeDrawer;
     * with no delay it closes at once, animated. Example: (false, 500) closes without animation
     * half a second later.
     */
    @SuppressLint("WrongConstant")
    private void closeSideBar(boolean enabled, long delay) {
        if (delay > 0) {
            MainThread2.postDelayed(() -> setSideBarEnabled(enabled), delay);
        } else {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    private void setSideBarEnabled(boolean isBackupFile) {
        drawerLayout.closeDrawer(GravityCompat.START, isBackupFile);
    }

    /**
     * Observer for the backup flag; a null value would fail on unboxing.
     */
    private void toggleSideBar(Boolean isBackup) {
        if (isBackup) {
            KeyboardUtils.hideKeyboard(this);
            ((EditDocumentPresenter) getPresenter()).addDisposable(sideBarManager.loadTree(pendingFocusRefresh)
                    .subscribe(isBackupEnabled -> {

                        pendingFocusRefresh = true;
                        drawerLayout.openDrawer(GravityCompat.START);
                    }, throwable -> {
                        drawerLayout.openDrawer(GravityCompat.START);
                        CustomToast.showErrorMessage(this,
                                getString(EditorResources.EditorStringRes.MubuNative_Exception_UnknownError));
                    }));
        } else {
            drawerLayout.closeDrawer(GravityCompat.START);
            sideBarManager.dispose();
        }
    }

    final void refreshTitleBar() {
        //每次改变后 显示sidebar
        titleBar.showSidebar();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes the new orientation to the view model for its observers.
        viewModel.updateOrientation(newConfig.orientation);
    }

    private void initWebResources() {
        this.pluginManager = new WebPluginManager(this);
        // Plugins are only added when a document was opened; registration order is the order
        // handed to the manager.
        if (viewModel.getDocumentInfo() != null) {

            this.pluginManager.addPlugin(new ImageViewerManager());
            this.pluginManager.addPlugin(new BottomBarManager(titleBar.getIvMind()));
            this.pluginManager.addPlugin(new EditorStateManager());
            this.pluginManager.addPlugin(new MindNoteManager(titleBar.getIvMind()));
            this.pluginManager.addPlugin(new MultiSelectManager());
            this.pluginManager.addPlugin(new PopupMenuManager(titleBar.getMoreMenus()));
            // The title bar and breadcrumb manager are the same instances built in initTitleBar,
            // so they must exist before this runs.
            this.pluginManager.addPlugin(titleBar);
            this.pluginManager.addPlugin(breadCrumbManager);
            this.pluginManager.addPlugin(new LevelTipHandler());
            this.pluginManager.addPlugin(new EditActionPlugin());
            this.pluginManager.addPlugin(new ToolbarManger());
            this.pluginManager.addPlugin(new ExportPlugin());
            this.pluginManager.addPlugin(new UploadTemplatePlugin());
            this.pluginManager.addPlugin(new PhysicsKeyboardPlugin());
        }
    }

    /**
     * The session client goes on first, the URL-intercepting client only for non-tutorial
     * documents, and last a client for render-process death.
     */
    private void initWebView(BaseWebView baseWebView) {
        webView = baseWebView;
        webView.attachActivity(this);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        EditorViewModel.DocumentInfo documentInfo = viewModel.getDocumentInfo();
        ImageTransferAnalytic analytic = new ImageTransferAnalytic(findService(ReportService.class),
                documentInfo.getDocumentId());
        WebSessionClient sessionClient = new WebSessionClient(new WebSessionClient.Builder()
                .setContext(getApplicationContext()).setBearService(getServiceContainer()).setCallback(analytic));
        webView.setWebViewClient2(sessionClient);
        if (!documentInfo.isTutorial()) {
            webView.setWebViewClient2(new UrlInterceptWebViewClient(findService(H5PageJumpService.class)));
        }
        webView.setWebViewClient2(new WebViewClient() {
            @Override
            @RequiresApi(api = 26)
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                // Both kinds of render-process loss are logged, a real crash being reported as an
                // exception, and then the activity is rebuilt. Returning true tells the WebView
                // the app handled the loss, so the process is not killed.
                if (!detail.didCrash()) {
                    AppLogger.logInfo(LOG_TAG, "System killed the WebView======= not crashed");
                } else {
                    AppLogger.reportException("System killed the WebView======= crashed",
                            new RuntimeException("WebView RenderProcess is crashed"));
                }
                scheduleRecreate();
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                                      JsPromptResult result) {
                AppLogger.logDebug(LOG_TAG, "onJsPrompt: " + url + "; message " + message);
                // Every JavaScript prompt() is cancelled without showing a dialog; the page
                // receives null.
                result.cancel();
                return true;
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Only error-level console lines are logged; returning false leaves the default
                // console handling in place.
                if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                    AppLogger.logDebug(LOG_TAG, consoleMessage.message());
                }
                return false;
            }
        });
        // Each text-selection action mode gets the multi-select menu entry.
        webView.setStartActionModeListener(this::addMultiSelectMenu);
    }

    @Override
    public void onDestroy() {
        EditorViewModel.DocumentInfo openedDocument = viewModel.getDocumentInfo();
        if (openedDocument != null) {
            findService(PageNavigationService.class).closePage(openedDocument.getDocumentId(), this);
        }
        registerWebViewTimeoutFix(false);
        rnBridgeService.removeHandler("refreshDoc", refreshDocCallback);
        if (webView != null) {
            webView.release();
        }
        if (getPresenter() != null && viewModel.getDocumentInfo() != null) {
            EditDocumentPresenter presenter = (EditDocumentPresenter) getPresenter();
            EditorViewModel.DocumentInfo documentInfo = viewModel.getDocumentInfo();
            ((PluginHost) presenter.getView()).findService(DocumentBackupService.class)
                    .backupDocument(documentInfo.getDocumentId());
            // Backup copies are backed up but never sent the "closeFile" message.
            if (!documentInfo.isBackup()) {
                ((PluginHost) presenter.getView()).findService(RNBridgeService.class)
                        .postMessage(new NativeMessage("closeFile", new CloseFileParam(documentInfo.getDocumentId())));
            }
        }
        findService(AccountService.class).removeAccountObserver(accountListener);
        openDocAnalytic.reportCancel();
        pluginManager.destroyAll();
        findService(DocMetaService.class).removeDocMetaListener(this);
        // The same exit report with source "unknown" is sent whenever the activity is destroyed.
        titleBarPlugin.reportTopbarBackClick("exit_doc", "unknown");
        super.onDestroy();


    }

    @SuppressLint("WrongConstant")
    @Override
    public void onBackPressed() {
        AppLogger.logDebug(LOG_TAG, "onBackPressed");
        // A plugin that blocks back swallows the press completely; an open drawer is closed next,
        // and only otherwise does the activity exit.
        if (pluginManager.hasBlockingPlugin()) {
            return;
        }
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            closeSideBar(true, 0);
            sideBarAnalytic.reportSideBarExit("physical_btn");
            return;
        }
        titleBarPlugin.reportTopbarBackClick("exit_doc", "physical_btn");
        super.onBackPressed();
    }

    @Override
    public void onStop() {
        super.onStop();
        EditorViewModel.DocumentInfo documentInfo = viewModel.getDocumentInfo();
        // The keyboard counts as locked when the document is not enabled. Example: after
        // disableEditing the presenter is told true once, and later stops send nothing until the
        // state changes.
        boolean lockKeyboard = !documentInfo.isEnabled();
        if (this.lockKeyboard != lockKeyboard) {
            ((EditDocumentPresenter) getPresenter()).updateLockKeyboard(documentInfo.getDocumentId(), lockKeyboard);
            this.lockKeyboard = lockKeyboard;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLogger.logWarning(LOG_TAG, "onActivityResult()... requestCode = " + requestCode
                + " resultCode = " + resultCode);
        // Only an OK result for request 256 acts; it picks the mind-map image layout when loading
        // failed and the outline long image otherwise, then stores that choice.
        if (android.app.Activity.RESULT_OK == resultCode
                && requestCode == 256) {
            EditorViewModel.LayoutMode layoutMode = new EditorViewModel.LayoutMode();
            if (viewModel.isLoadingError()) {
                layoutMode.setLayoutName("mind_map_image");
            } else {
                layoutMode.setLayoutName("outline_long_image");
            }
            viewModel.setStyleSelection(layoutMode);
        }
    }

    private static final String LOG_TAG = "editor->EditorDocumentActivity";

    /**
     * Binds each web message name to its handler. It needs both the web view and the DocumentInfo,
     * so it runs from setWebView after initWebView.
     */
    private void registerMessageHandler() {
        webView.getNativeBridge().registerHandler("opened", new DocumentOpenedHandler());
        webView.getNativeBridge().registerHandler("open-link", new OpenLinkHandler(this, viewModel.getDocumentInfo().getDocumentId()));
        webView.getNativeBridge().registerHandler("showLoading", new ShowLoadingHandler());
        webView.getNativeBridge().registerHandler("hideLoading", new HideLoadingHandler());
        webView.getNativeBridge().registerHandler("showToast", new ShowToastHandler(this, findService(RouteService.class)));
        webView.getNativeBridge().registerHandler("showAlert", new ShowAlertHandler(this));
        webView.getNativeBridge().registerHandler("trackEvent", new WebTrackHandler(findService(ReportService.class)));
        webView.getNativeBridge().registerHandler("documentRenderSuccess", new DocumentRenderSuccessHandler(openDocAnalytic));
        // Title changes from the page go through onDocDataChanged, which writes the new title into
        // the view model.
        webView.getNativeBridge().registerHandler("data-change", new DocDataChangeHandler(docMetaService, viewModel.getDocumentInfo().getTitle(), this::onDocDataChanged));
        webView.getNativeBridge().registerHandler("shakeFeedback", new ShakeFeedbackHandler(this.getApplicationContext()));
    }

    // makes the document read-only and tells the web editor
    private void disableEditing() {
        EditorViewModel.DocumentInfo documentInfo = viewModel.getDocumentInfo();
        // Turns the document read-only in the view model and sends "set-editable" with false, as
        // long as a web view exists.
        documentInfo.setEnabled(false);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("editable", Boolean.valueOf(documentInfo.isEnabled()));
        BaseWebView baseWebView = webView;
        if (baseWebView != null) {
            baseWebView.sendEvent(jsonObject, "set-editable");
        }
        viewModel.setDocumentInfo(documentInfo);
    }

    final class DocumentOpenedHandler extends AsyncBridgeHandler<OpenedMessage> {
        @Override
        public final JsonObject buildResponse(OpenedMessage data) {
            AppLogger.logWarning("DocumentOpenedHandler", data.toString());
            getViewModel().setSecondFlag(Boolean.valueOf(data.success));
            if (data.success) {
                openDocAnalytic.reportOpenDocFinish(System.currentTimeMillis(), "client-0-success", "success");
                if (lockKeyboard) {
                    disableEditing();
                }
                viewModel.setLoadingState(data.mind ? 2 : 1);
                AppLogger.logWarning("DocumentOpenedHandler", "lock: " + lockKeyboard);
            } else {
                // -3000 cleans the document through the presenter with no failure report; -3001
                // shows the error state and reports "web-3001-NoDefErr". Any other code also shows
                // the error, e.g. -12 reports "web--12-OpenErr". The handler sends back a null
                // response.
                if (data.errCode == -3000) {
                    ((EditDocumentPresenter) getPresenter())
                            .cleanDocument(getViewModel().getDocumentInfo().getDocumentId());
                } else if (data.errCode == -3001) {
                    onSetDocumentDataFailed();
                    openDocAnalytic.reportOpenDocFinish(System.currentTimeMillis(), "web-3001-NoDefErr", "failed");
                } else {
                    onSetDocumentDataFailed();
                    AppLogger.reportException("open doc unknown err", new IllegalStateException());
                    openDocAnalytic.reportOpenDocFinish(System.currentTimeMillis(), "web-" + data.errCode + "-OpenErr", "failed");
                }
            }
            return null;
        }
    }

    /**
     * The presenter's answer to a failed load (or a cleaned document): the error state.
     */
    @Override
    public final void refresh2() {
        onSetDocumentDataFailed();
    }

    /**
     * Shows the error toast and switches the loading layer to its error view; it is shared by the
     * presenter path and the web "opened" failure path.
     */
    public final void onSetDocumentDataFailed() {
        CustomToast.showErrorMessage(this, this.getString(EditorResources.EditorStringRes.MubuNative_Editor_SetDataError));
        loadingLayout.showError();
    }

    @SuppressWarnings("WeakerAccess")
    final class ShowLoadingHandler extends AsyncBridgeHandler<ShowLoadingHandler.LoadingMessage> {

        @Override
        public final JsonObject buildResponse(LoadingMessage data) {
            AppLogger.logDebug(LOG_TAG, "show loading :");
            ((EditDocumentPresenter) getPresenter()).loadAfterDelay(data.timeout);
            return null;
        }

        @Keep
        class LoadingMessage {
            String message;
            long timeout = 0;
        }

    }

    @SuppressWarnings("WeakerAccess")
    final class HideLoadingHandler extends AsyncBridgeHandler<Object> {

        @Override
        public final JsonObject buildResponse(Object data) {
            AppLogger.logDebug(LOG_TAG, "hide loading ");
            refresh();
            return null;
        }
    }

    @Override
    public final int getNavigationBarColor() {
        // Returns a color resource id, not a color value.
        return EditorResources.ColorRes.editor_navigationBar_black_color;
    }

    private RNBridgeService getRnBridgeService() {
        return rnBridgeService;
    }

    @Override
    public final EditorViewModel getViewModel() {
        return viewModel;
    }

    /**
     * Runs only on Android versions above P and only when the cloud flag is on; setWebView calls
     * it with true and onDestroy with false. Each call builds its own plugin instance.
     */
    private void registerWebViewTimeoutFix(boolean register) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            AppCloudConfigService appCloudConfigService = findService(AppCloudConfigService.class);
            FixWebViewTimeoutConfigDesc.FixWebViewTimeoutConfig fixConfig =
                    (FixWebViewTimeoutConfigDesc.FixWebViewTimeoutConfig) appCloudConfigService.getConfig(new FixWebViewTimeoutConfigDesc());
            WebViewTimeoutFixPlugin webViewTimeoutFixPlugin = new WebViewTimeoutFixPlugin();
            if (fixConfig.enableFixWebViewTimeoutException) {
                if (register) {
                    com.bytedance.platform.godzilla.Godzilla.getInstance().register(webViewTimeoutFixPlugin);
                } else {
                    com.bytedance.platform.godzilla.Godzilla.getInstance().unregister(webViewTimeoutFixPlugin);
                }
            }
        }
    }

    @Override
    public final void setWebView(BaseWebView baseWebView) {
        AppLogger.logWarning(LOG_TAG, "attachWebView webViewType:" + infoProvideService.getWebViewType());
        //注册webView异常修复
        registerWebViewTimeoutFix(true);
        webViewBridgeService.bindWebView(baseWebView);
        // The bridge gets the bridge service through this method reference rather than as a fixed
        // value.
        baseWebView.getNativeBridge().setWebView(this::getRnBridgeService);
        initWebView(baseWebView);
        attachWebViewToContainer();
        registerMessageHandler();
        pluginManager.activateAll();
    }

    private void addMultiSelectMenu(ActionMode mode) {
        // The entry is skipped while search is visible or after a loading error. From Android O it
        // uses the text-assist id and the order menu.size() + 1, which puts it after the existing
        // items.
        if (!this.titleBar.isSearchVisible() && !viewModel.isLoadingError()) {
            Menu menu = mode.getMenu();
            MenuItem item;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // 更多选项
                item = menu.add(Menu.NONE, android.R.id.textAssist, menu.size() + 1,
                        this.getString(EditorResources.EditorStringRes.MubuNative_Editor_MultiSelect));
            } else {
                item = menu.add(this.getString(EditorResources.EditorStringRes.MubuNative_Editor_MultiSelect));
            }
            if (item != null) {
                item.setOnMenuItemClickListener(menuItem -> onMultiSelectClicked(mode, menuItem));
            }
        }
    }

    private boolean onMultiSelectClicked(ActionMode actionMode, MenuItem item) {
        AppLogger.logDebug(LOG_TAG, "onMenuItemClick: " + item);
        JsonObject jsonObject = new JsonObject();
        // Sends "node-multiSelect" with isOpen true, ends the selection mode and returns true to
        // consume the click.
        jsonObject.addProperty("isOpen", Boolean.TRUE);
        BaseWebView baseWebView = webView;
        if (baseWebView != null) {
            baseWebView.sendEvent(jsonObject, "node-multiSelect");
        }
        actionMode.finish();
        return true;
    }

    private void initAccountListener() {
        accountListener = this::onAccountChanged;
        findService(AccountService.class).addAccountObserver(accountListener);
    }

    private void onAccountChanged(AccountService.Account account) {
        // Rebuilds only when a known level changes. Example: setAccount stored level 1; a notice
        // with level 2 rebuilds, one with level 1 does nothing.
        if (accountLevel != Long.MIN_VALUE && account.level != accountLevel) {
            AppLogger.logWarning(LOG_TAG, "user level changed:" + account.level);
            scheduleRecreate();
        }
    }

    @Override
    public final void setAccount(AccountService.Account account) {
        // Stores the level that onAccountChanged compares against and fills the user fields of the
        // settings sent with "openDocument", then syncs web cookies with the token and current
        // language.
        accountLevel = account.level;
        AppLogger.logWarning(LOG_TAG, "onGetAccountSucceed"
                + " account level: " + accountLevel);
        String userId = String.valueOf(account.id);
        webSettingParams.userName = account.name;
        webSettingParams.userLevel = accountLevel;
        webSettingParams.curUID = userId;

        WebCookieSynchronizer synchronizer = new WebCookieSynchronizer(findService(InfoProvideService.class),
                findService(EnginneringModeService.class));
        LocaleService localeService = findService(LocaleService.class);
        synchronizer.syncCookies(account.token, localeService.getLanguage(), false);
    }

    @Override
    public final void setDocument(DocumentData documentData) {
        AppLogger.logWarning(LOG_TAG, "onSetDocumentDataSucceed");
        // The lock switch is read here and applied when the page reports "opened".
        lockKeyboard = documentData.getLockKeyboardSwitch();
        openDocAnalytic.reportWebRenderStage(0, -1L, -1L);
        JsonObject event = new JsonObject();
        // A null definition is logged and the key is left out, but the event is still sent.
        if (documentData.getDefinition() != null) {
            event.addProperty("definition", documentData.getDefinition());
        } else {
            AppLogger.logError(LOG_TAG, "definition is null");
        }
        // Serializes the whole WebSettingParams, so the user fields are only filled if setAccount
        // ran first.
        event.add("settings", new Gson().toJsonTree(webSettingParams,
                new TypeToken<WebSettingParams>() {
                }.getType()).getAsJsonObject());
        if (webView != null) {
            webView.sendEventWithData(event, "openDocument", "action");
            // The metadata is removed only when the event could be sent; both the result and any
            // error of that removal are ignored.
            docMetaService.removeDocMeta(documentData.getId())
                    .subscribe(removed -> {
                    }, throwable -> {
                    });
        }
    }

    @Override
    @NonNull
    public final FragmentActivity getActivity() {
        return EditorDocumentHostActivity.this;
    }

    @SuppressWarnings("SpellCheckingInspection")
    private void onDocDataChanged(String title) {
        EditorViewModel.DocumentInfo documentInfo = viewModel.getDocumentInfo();
        documentInfo.setTitle(title);
        viewModel.setDocumentInfo(documentInfo);
    }

    final void scheduleRecreate() {
        // Posted to the main thread so the rebuild happens after the current callback returns,
        // whether a bridge message, the account observer or the render-loss handler.
        MainThread2.post(this::recreateActivity);
    }

    private void recreateActivity() {
        recreate();
    }

    @Override
    public boolean isChangingConfigurations() {
        // Always returns false, including during recreate(), so any code that checks it treats
        // every destruction as final.
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Drops the fragment state the support FragmentActivity saves under this key, so fragments
        // are not restored when the activity is rebuilt.
        outState.remove("android:support:fragments");
    }

    @Override
    public final boolean shouldSlideOnStartActivity() {
        // Once a layout style has been chosen, the slide animation is skipped for the next
        // activity start.
        if (viewModel.getStyleSelection() != null) {
            return false;
        }
        return super.shouldSlideOnStartActivity();
    }
}
