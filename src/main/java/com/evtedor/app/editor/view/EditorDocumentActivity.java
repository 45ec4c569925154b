/*
 * Runs the outline/mind-map editor screen, which pairs a BridgeWebView page with native title bar,
 * panels, dialogs and analytics. During onBeforeCreate, intent extras become a DocState
 * (openParam) and an EditorWebSettingParams, and the presenter is asked to open the document.
 * initView builds the views, view models and listeners. attachWebView binds the given
 * BridgeWebView, adds it to the layout and registers one handler per event name the page can post.
 * Later, onSetDocumentData sends the definition and settings to the page as openDocument.
 * openParam is shared, changed in place by bridge handlers and read by lifecycle callbacks, so it
 * must be set before any of them run.
 */
package com.evtedor.app.editor.view;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.w;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.google.gson.JsonObject;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.EnginneringModeService;
import com.evtedor.app.contract.EnvConfigService;
import com.evtedor.app.contract.H5PageJumpService;
import com.evtedor.app.contract.AppDependencies;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.RouteService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.appcloudconfig.AppCloudConfigService;
import com.evtedor.app.contract.document.DocumentService;
import com.evtedor.app.contract.resource.ResourceService;
import com.evtedor.app.contract.rnbridge.RNBridgeService;
import com.evtedor.app.contract.rnbridge.route.RouteParams;
import com.evtedor.app.contract.skinsupport.AppSkinService;
import com.evtedor.app.contract.webview.BridgeWebChromeClient;
import com.evtedor.app.contract.webview.BridgeWebView;
import com.evtedor.app.contract.webview.BridgeWebViewClient;
import com.evtedor.app.contract.webview.WebBridge;
import com.evtedor.app.contract.webview.WebViewBridgeService;
import com.evtedor.app.editor.EditorDocViewModel;
import com.evtedor.app.editor.EditorWebBinder;
import com.evtedor.app.editor.OrientationViewModel;
import com.evtedor.app.editor.R;
import com.evtedor.app.editor.analytic.BreadCrumbAnalytic;
import com.evtedor.app.editor.analytic.EditorAnalytics;
import com.evtedor.app.editor.analytic.EditorOpenTracker;
import com.evtedor.app.editor.analytic.OpenDocAnalytic;
import com.evtedor.app.editor.bean.AdapterSurfaceScreenConfig;
import com.evtedor.app.editor.bean.DocumentData;
import com.evtedor.app.editor.bean.ImageData;
import com.evtedor.app.editor.export.ExportArgs;
import com.evtedor.app.editor.presenter.EditorDocPresenter;
import com.evtedor.app.editor.view.guide.DragGuideController;
import com.evtedor.app.editor.view.guide.ExpandContractDialog;
import com.evtedor.app.editor.view.guide.MindGuideController;
import com.evtedor.app.editor.view.imageviewer.ImageViewer;
import com.evtedor.app.editor.view.loading.LoadingLayout;
import com.evtedor.app.editor.view.loading.LoadingState;
import com.evtedor.app.editor.view.loading.LoadingViewModel;
import com.evtedor.app.editor.view.multiselect.MultiSelectViewModel;
import com.evtedor.app.editor.view.popup.PopupDialog;
import com.evtedor.app.editor.view.titlebar.EditorTitleBar;
import com.evtedor.app.editor.view.titlebar.TitleBarListener;
import com.evtedor.app.editor.view.titlebar.breadcrumb.BreadCrumb;
import com.evtedor.app.editor.view.titlebar.breadcrumb.BreadCrumbController;
import com.evtedor.app.editor.view.titlebar.breadcrumb.BreadCrumbItem;
import com.evtedor.app.editor.view.toolbar.ToolbarViewModel;
import com.evtedor.app.editor.webview.EditorWebSettingParams;
import com.evtedor.app.editor.webview.client.EditorWebViewClient;
import com.evtedor.app.facade.mvp.BaseMvpActivity;
import com.evtedor.app.facade.net.UserInfoSyncRequest;
import com.evtedor.app.facade.web.H5JumpWebHandler;
import com.evtedor.app.facade.web.handler.ShakeFeedbackHandler;
import com.evtedor.app.facade.web.handler.ShowToastHandler;
import com.evtedor.app.facade.web.handler.WebTrackHandler;
import com.evtedor.app.util.ActivityUtils;
import com.evtedor.app.util.DeviceUtils;
import com.evtedor.app.util.ScreenUtil;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.MainThread2;
import com.evtedor.app.util.ViewUtils;
import com.evtedor.app.util.screen.ScreenOrientationUtils;
import com.evtedor.app.util.flags.AppSettingsManager;
import com.evtedor.app.widgets.AlertDialog2;
import com.evtedor.app.widgets.CustomToast;
import com.evtedor.app.widgets.upgrade.UpgradeDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import skin.support.h.y;

/**
 * 文档编辑视图，主要是web以及原生部分的桥联工作
 */
public class EditorDocumentActivity extends BaseMvpActivity<EditorView, EditorDocPresenter>
        implements EditorView, TitleBarListener, y {

    /**
     * Static hook given to every MossProxy.iS and MossProxy.aD call in this class. Each nested
     * class declares its own field of the same name, and its methods use that one.
     */
    public static IMoss changeQuickRedirect;

    /**
     * Read from the toSyncDefinition extra, which defaults to true. syncOpenDoc hands it to the
     * presenter's openDocument.
     */
    private boolean syncDefinition;
    /**
     * Set from DocumentData in onSetDocumentData. If it is true when the page reports a successful
     * open, setEditable runs. onStop compares it with !openParam.enabled and calls updateEditable
     * only when the two differ.
     */
    private boolean lockKeyboardSwitch;

    private InfoProvideService infoProvider;
    private AppSkinService skinService;
    private RNBridgeService rnBridge;
    /**
     * Stays null until initWebView stores the view passed to attachWebView. navigateToNode and
     * destroyWebView check for null. addWebView, initWebBridgeHandler and showImageViewer rely on
     * attachWebView having run first.
     */
    private BridgeWebView webView;

    /**
     * Built by initOpenParam and left null when the id extra is missing. Once set, the same object
     * is given to docViewModel and changed in place: DocumentOpenedHandler sets dirty and
     * setEditable sets enabled.
     */
    private EditorDocViewModel.DocState openParam;
    /**
     * Filled in stages, by initOpenParam and then by onGetAccountSucceed. onSetDocumentData
     * converts it to JSON, so a field written after that call is not part of the openDocument
     * event.
     */
    private EditorWebSettingParams webSettings;
    /**
     * In this class only initParam assigns it, and it assigns true. jumpToUpgrade uses it to
     * choose between the H5 jump and the RN upgrade route.
     */
    private boolean h5Ready;

    /**
     * The two guide controllers and the image viewer are created lazily on first use.
     * onBackPressed sets a guide back to null after dismissing it, so its next use builds a new
     * one.
     */
    private DragGuideController dragGuide;
    private MindGuideController mindGuide;
    private ImageViewer imageViewer;
    /**
     * Drives the loading layout through updateLoadingState: 0 shows loading, 1 hides it and 2
     * shows the error view.
     */
    private LoadingViewModel loadingViewModel;

    /**
     * These package-private fields are read by the nested handler classes below, and by
     * EditorWebBinder, which receives bridgeService.
     */
    WebViewBridgeService   bridgeService;
    PopupDialog            popupDialog;
    private AccountService.AccountListener accountListener;
    EditorAnalytics     searchAnalytic;
    private OpenDocAnalytic openDocAnalytic;

    private BreadCrumbController breadCrumbController;
    private ResourceService.ResourceInfo resourceInfo;
    EditorTitleBar titleBar;
    PluginFragmentHost             pluginHost;
    /**
     * Read from the enter_doc_flag extra. A value of 1 makes finish also open /main/activity in a
     * new task.
     */
    private int                       enterDocFlag             = 0;
    /**
     * Created once, in the constructor, with text "#333333". NodeFocusHandler then overwrites its
     * text and level on each focus message and passes this same instance to toolbarViewModel every
     * time.
     */
    private ToolbarViewModel.HeadingInfo         toolbarState;
    EditorDocViewModel          docViewModel;
    private MultiSelectViewModel multiSelectViewModel;
    private ToolbarViewModel     toolbarViewModel;
    /**
     * Long.MIN_VALUE marks that no account has arrived through onGetAccountSucceed yet. While it
     * holds that value, onAccountChanged never recreates the activity.
     */
    private long                          userLevel       = Long.MIN_VALUE;
    /**
     * Created with the activity, so it already exists when createPresenter passes it on. It
     * supplies noteCollapsable (default "true") and the per-action counter kept by
     * WebEditorBehaviorHandler.
     */
    private AppSettingsManager                 keyValueStore   = new AppSettingsManager();
    private OrientationViewModel orientationViewModel;
    /**
     * onActivityResult fills in its mode and format before asking pluginHost to refresh.
     */
    private ExportArgs           exportViewModel;

    public EditorDocumentActivity() {
        // The heading colour is set here, in the constructor, so it is in place before any
        // node-focus message can change it.
        toolbarState = new ToolbarViewModel.HeadingInfo("#333333");
    }

    /**
     * The presenter gets keyValueStore and openDocAnalytic. openDocAnalytic stays null until
     * onCreate assigns it, so the presenter receives whatever the field holds at the moment this
     * method runs.
     */
    @NonNull
    @Override
    public final EditorDocPresenter createPresenter() {
        // When MossProxy.iS returns true for this call, under index 777, the result of
        // MossProxy.aD is returned and the local body is skipped. Every guarded method below opens
        // with the same pattern, each under its own index.
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 777, new Class[0],
                EditorDocPresenter.class)) {
            return (EditorDocPresenter) MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 777,
                    new Class[0], EditorDocPresenter.class);
        }
        return new EditorDocPresenter(this, keyValueStore, openDocAnalytic);
    }

    /**
     * The analytic is created before super.onCreate. markCreateStep(0) and markCreateStep(1) then
     * mark the points just before and just after the base class's create work.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (MossProxy.iS(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 778,
                new Class[]{Bundle.class}, void.class)) {
            MossProxy.aD(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 778,
                    new Class[]{Bundle.class}, void.class);
            return;
        }
        // The two onTrace calls, with true and then false, bracket the whole body for the
        // ActivityAgent tracer.
        ActivityAgent.onTrace("com.evtedor.app.editor.view.EditorDocumentActivity", "onCreate", true);
        openDocAnalytic = new OpenDocAnalytic(
                getService(ReportService.class),
                getService(AppCloudConfigService.class));
        openDocAnalytic.markCreateStep(0);
        super.onCreate(savedInstanceState);
        openDocAnalytic.markCreateStep(1);
        ActivityAgent.onTrace("com.evtedor.app.editor.view.EditorDocumentActivity", "onCreate", false);
    }

    /**
     * initParam must run before syncOpenDoc. Only initParam, through initOpenParam, sets openParam
     * and syncDefinition, and syncOpenDoc reads both.
     */
    @Override
    public final void onBeforeCreate(@Nullable Bundle savedInstanceState) {
        if (MossProxy.iS(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 779,
                new Class[]{Bundle.class}, void.class)) {
            MossProxy.aD(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 779,
                    new Class[]{Bundle.class}, void.class);
            return;
        }
        super.onBeforeCreate(savedInstanceState);
        AppLogger.info("editor->EditorDocumentActivity", "onBeforeCreate");

        initParam();
        syncOpenDoc();
    }

    /**
     * Looks up the services first because initOpenParam dereferences infoProvider, skinService and
     * rnBridge. Calling initOpenParam earlier in this method would meet those fields while they
     * are still null.
     */
    private void initParam() {
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 794, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 794, new Class[0], void.class);
            return;
        }
        rnBridge = getService(RNBridgeService.class);
        bridgeService = getService(WebViewBridgeService.class);
        skinService = getService(AppSkinService.class);

        // A file_open event with an empty parameter map is tracked on every call, before the
        // intent is checked. A later early finish does not undo it.
        final ReportService trackService = getService(ReportService.class);
        Map<String, String> params = new HashMap<>();
        trackService.track("file_open", params);

        infoProvider = getService(InfoProvideService.class);

        h5Ready = true;
        initOpenParam();
    }

    private void initOpenParam() {
        Intent intent = getIntent();
        // 参数缺失时直接关闭页面
        if (intent == null || TextUtils.isEmpty(intent.getStringExtra("id"))) {
            // finish runs here before enterDocFlag is read from the intent, so the flag is still
            // 0. That keeps finish from also routing to the main activity.
            finish();
            AppLogger.debug("editor->EditorDocumentActivity",
                    new IllegalArgumentException("open doc params is null"), true);
            return;
        }
        String docId = intent.getStringExtra("id");
        String docName = replaceQuotationMark(intent.getStringExtra("name"));
        // Any non-zero deleted extra counts as deleted. A missing extra defaults to 0, which means
        // not deleted.
        boolean isDeleted = intent.getIntExtra("deleted", 0) != 0;
        String openSource = intent.getStringExtra("openSource");
        boolean isBackupFile =
                intent.getBooleanExtra("KEY_IS_FOR_BACKUP", false);
        syncDefinition =
                intent.getBooleanExtra("toSyncDefinition", true);
        // Only the backup path uses the five-argument DocState. It also passes
        // KEY_CREATE_BACKUP_TIME, which becomes 0 when the extra is absent.
        if (!isBackupFile) {
            openParam = new EditorDocViewModel.DocState(docId, docName, isDeleted);
        } else {
            long createBackupTime =
                    intent.getLongExtra("KEY_CREATE_BACKUP_TIME", 0);
            openParam =
                    new EditorDocViewModel.DocState(docId, docName, isDeleted, isBackupFile, createBackupTime);
        }
        enterDocFlag = intent.getIntExtra("enter_doc_flag", 0);

        webSettings = new EditorWebSettingParams();
        // The editor resource info is kept in a field because its versionCode is needed twice,
        // once as editorVersion and once for the open analytic.
        resourceInfo = getService(ResourceService.class)
                .getResourceInfo(ResourceService.ResourceType.EDITOR_RES);
        AppLogger.info("editor->EditorDocumentActivity", "Editor initOpenParam use resource = " + resourceInfo);
        // These settings travel to the page inside the openDocument event. All of them must be set
        // before onSetDocumentData serializes webSettings.
        webSettings.host = getService(AppDependencies.class).getHostConfig().getHost();
        webSettings.channel = infoProvider.getChannel();
        webSettings.channelId = infoProvider.getChannelId();
        webSettings.abSdkVersion = infoProvider.getAbSdkVersion();
        webSettings.deviceId = infoProvider.getDeviceId();
        webSettings.device = infoProvider.getDevice();
        webSettings.clientVersion = infoProvider.getClientVersion();
        webSettings.osName = infoProvider.getOsName();
        webSettings.editorVersion = resourceInfo.versionCode;

        webSettings.version = infoProvider.getClientVersion();
        // The two values come from the DocState as the code stands: openName from url and docId
        // from title. Elsewhere, openParam.title is what the presenter and analytics receive as
        // the document id.
        webSettings.openName = openParam.url;
        webSettings.docId = openParam.title;
        // Sent to the page as a string. "1" means needsRefresh() is true and "0" means it is
        // false.
        webSettings.documentDeleted =
                String.valueOf(openParam.needsRefresh() ? 1 : 0);
        // Uses the stored noteCollapsable value, or "true" when none has been saved.
        webSettings.noteCollapsable = keyValueStore.get("noteCollapsable", "true");
        webSettings.theme = skinService.getTheme();
        webSettings.isOpenOfflineCollaborative = rnBridge.isOfflineCollaborative();
        // 在此处进行 重要的打点初始化
        openDocAnalytic.initOpenParams(openParam.title,
                String.valueOf(getService(ResourceService.class)
                        .getResourceInfo(ResourceService.ResourceType.RN_RES).versionCode),
                String.valueOf(this.resourceInfo.versionCode),
                openSource,
                infoProvider.getWebViewType());

        // 埋点服务初始化
        new EditorOpenTracker(this, openParam.title, getService(ReportService.class));
    }

    /**
     * Null or empty names become "". Otherwise each double quote gets a backslash before it, so He
     * said "hi" becomes He said \"hi\". That escaped name is what initOpenParam passes into the
     * DocState.
     */
    protected String replaceQuotationMark(String docName) {
        if (MossProxy.iS(new Object[]{docName}, this, changeQuickRedirect, false, 795,
                new Class[]{String.class}, String.class)) {
            return (String) MossProxy.aD(new Object[]{docName}, this, changeQuickRedirect, false, 795,
                    new Class[]{String.class}, String.class);
        }
        if (TextUtils.isEmpty(docName)) {
            docName = "";
        } else {
            String str = "\\\"";
            docName = docName.replace("\"", str);
        }
        AppLogger.info("editor->EditorDocumentActivity", "openName: " + docName);
        return docName;
    }

    /**
     * Does nothing when initOpenParam closed the page and left openParam null. Otherwise the
     * presenter opens the document with syncDefinition and the current offline-collaboration flag
     * from RNBridgeService.
     */
    private void syncOpenDoc() {
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 784, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 784, new Class[0], void.class);
            return;
        }
        if (openParam != null) {
            getPresenter().openDocument(openParam, syncDefinition,
                    getService(RNBridgeService.class).isOfflineCollaborative());
        }
    }

    /**
     * setContentView has to come first because each init step below looks up views by id.
     * initTitleBar reads openParam, so it also depends on onBeforeCreate having run beforehand.
     */
    @Override
    public final void initView(Bundle savedInstanceState) {
        if (MossProxy.iS(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 781,
                new Class[]{Bundle.class}, void.class)) {
            MossProxy.aD(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 781,
                    new Class[]{Bundle.class}, void.class);
            return;
        }
        super.initView(savedInstanceState);
        setContentView(R.layout.editor_document_activity);
        initLoadingLayout();
        initTitleBar();
        initViewModel();
        initOrientation();
        registerAccountListener();
    }

    /**
     * Creates the plugin fragment host and the view-model instances, then connects three handler
     * methods. The EditorWebBinder is constructed with this activity and bridgeService, and its
     * reference is not kept in a field.
     */
    private void initViewModel() {
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 787, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 787, new Class[0], void.class);
            return;
        }

        pluginHost = new PluginFragmentHost(getSupportFragmentManager());

        new EditorWebBinder(this, bridgeService);

        exportViewModel = w.a(this).a(ExportArgs.class);
        toolbarViewModel = w.a(EditorDocumentActivity.this).a(ToolbarViewModel.class);
        docViewModel = w.a(EditorDocumentActivity.this).a(EditorDocViewModel.class);
        multiSelectViewModel =
                w.a(EditorDocumentActivity.this).a(MultiSelectViewModel.class);
        // Publishes openParam to docViewModel before the handler methods are connected below. From
        // then on both the activity and the view model hold the same DocState object.
        docViewModel.setDocState(openParam);
        searchAnalytic = new EditorAnalytics(openParam, getService(ReportService.class));

        // Each handler method below is passed, together with this activity, to the a call on the
        // matching view-model field: toolbar visibility, multi-select active state and document
        // style state.
        toolbarViewModel.visibility.a(this, this::onDrawerActiveChanged);
        multiSelectViewModel.active.a(this, this::onTitleBarActiveChanged);
        docViewModel.styleState.a(this, this::onStyleStateChanged);
    }

    private void initOrientation() {
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 789, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 789, new Class[0], void.class);
            return;
        }
        // Kept in a field so onConfigurationChanged can forward each new orientation into the same
        // instance that onOrientationChanged was handed to.
        orientationViewModel = w.a(this).a(OrientationViewModel.class);
        orientationViewModel.orientation.a(this, this::onOrientationChanged);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        if (MossProxy.iS(new Object[]{configuration}, this, changeQuickRedirect, false, 782,
                new Class[]{Configuration.class}, void.class)) {
            MossProxy.aD(new Object[]{configuration}, this, changeQuickRedirect, false, 782,
                    new Class[]{Configuration.class}, void.class);
            return;
        }
        // orientationViewModel is null until initOrientation runs inside initView. The check skips
        // configuration changes that arrive before then.
        super.onConfigurationChanged(configuration);
        if (orientationViewModel != null) {
            orientationViewModel.setOrientation(configuration.orientation);
        }
    }

    /**
     * The loading layout's go-back action finishes the activity directly, without the layered
     * handling in onBackPressed.
     */
    private void initLoadingLayout() {
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 786, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 786, new Class[0], void.class);
            return;
        }
        final LoadingLayout loadingLayout = (LoadingLayout) findViewById(R.id.editor_loading_layout);
        loadingLayout.setGoBackListener(this::finish);
        loadingViewModel = w.a(this).a(LoadingViewModel.class);
        // The lambda calls the static updateLoadingState and captures only the local layout.
        loadingViewModel.loadingState
                .a(this, state -> EditorDocumentActivity.updateLoadingState(loadingLayout, state));
    }

    /**
     * Typing a search in the title bar calls onDoSearch. Its back button calls onBackPressed, so
     * it goes through the same layered dismissal as the system back key.
     */
    private void initTitleBar() {
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 785, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 785, new Class[0], void.class);
            return;
        }
        titleBar = (EditorTitleBar) findViewById(R.id.editor_title_bar);
        titleBar.setTitleBarListener(new EditorTitleBar.TitleBarActionListener() {
            @Override
            public void onGoSearch(String keywords) {
                EditorDocumentActivity.this.onDoSearch(keywords);
            }

            @Override
            public void onGoBack() {
                onBackPressed();
            }
        });
        BreadCrumb breadCrumb = (BreadCrumb) titleBar.findViewById(R.id.editor_bread_crumb);
        // Tapping a breadcrumb calls navigateToNode, and BreadCrumbAnalytic is given openParam for
        // its tracking.
        breadCrumbController = new BreadCrumbController(EditorDocumentActivity.this, breadCrumb,
                EditorDocumentActivity.this::navigateToNode,
                new BreadCrumbAnalytic(openParam, getService(ReportService.class)));
    }

    /**
     * Places the web view in the container, filling it. A right margin is reserved when the device
     * model appears in the cloud-configured adapter_surface_screen_config list, and an empty
     * default config is used when none is set.
     */
    private void addWebView() {
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 783, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 783, new Class[0], void.class);
            return;
        }
        // The view gets the fixed editor_webview id before it is added to the layout.
        webView.setId(R.id.editor_webview);
        FrameLayout container = (FrameLayout) findViewById(R.id.editor_web_container);
        String systemModel = infoProvider.getSystemModel();
        AppLogger.info("editor->EditorDocumentActivity", "systemModel: " + systemModel);
        AdapterSurfaceScreenConfig config = getService(AppCloudConfigService.class)
                .getValue("adapter_surface_screen_config",
                        new AdapterSurfaceScreenConfig());

        int width = 0;
        // The model list is searched only when the system model is non-empty and the config
        // enables the feature. Names are compared ignoring case, and the first match wins because
        // of the break.
        if (!TextUtils.isEmpty(systemModel) && config.getEnableAdapterSurfaceScreen()) {
            for (AdapterSurfaceScreenConfig.AdapterSystemModel adapterSystemModel : config.getAdapterSystemModels()) {
                if (systemModel.equalsIgnoreCase(adapterSystemModel.getSystemModel())) {
                    width = adapterSystemModel.getRightPaddingReservedWidth();
                    break;
                }
            }
        }

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // Only positive widths become a margin. A matching entry of 24 gives rightMargin =
        // ScreenUtil.dpToPx(24). A value of 0, a negative value or no match gives 0.
        lp.rightMargin = width > 0 ? ScreenUtil.dpToPx(width) : 0;
        // The view is added with the computed params, and ViewUtils.adjustLayout is then applied
        // to it.
        container.addView(webView, lp);
        ViewUtils.adjustLayout(webView);
    }

    /**
     * Receives breadcrumb taps. Going back to the root only scrolls the web view to (0, 0). Any
     * other node is sent to the page as a drill-node event that carries nodeId under the key id.
     */
    private void navigateToNode(String nodeId, boolean backToRoot) {
        if (MossProxy.iS(new Object[]{nodeId, backToRoot ? (byte) 1 : (byte) 0}, this, changeQuickRedirect, false,
                837, new Class[]{String.class, boolean.class}, void.class)) {
            MossProxy.aD(new Object[]{nodeId, backToRoot ? (byte) 1 : (byte) 0}, this, changeQuickRedirect, false,
                    837, new Class[]{String.class, boolean.class}, void.class);
            return;
        }
        if (backToRoot) {
            if (webView != null) {
                webView.scrollTo(0, 0);
            }
        } else {
            JsonObject jsonObject = new JsonObject();
            jsonObject.a("id", nodeId);
            bridgeService.sendEvent(jsonObject, "drill-node");
        }
    }

    /**
     * Static so the lambda in initLoadingLayout captures nothing of the activity. Status 0 shows
     * loading, 2 shows the error view and 1 hides the layout. Any other value is logged and
     * ignored.
     */
    private static void updateLoadingState(LoadingLayout loadingLayout, LoadingState state) {
        if (MossProxy.iS(new Object[]{loadingLayout, state}, null, changeQuickRedirect, true, 836,
                new Class[]{LoadingLayout.class, LoadingState.class}, void.class)) {
            MossProxy.aD(new Object[]{loadingLayout, state}, null, changeQuickRedirect, true, 836,
                    new Class[]{LoadingLayout.class, LoadingState.class}, void.class);
            return;
        }
        AppLogger.info("editor->EditorDocumentActivity", "loading state: " + state.loadingStatus);
        if (state.loadingStatus == 0) {
            loadingLayout.showLoading();
        } else if (state.loadingStatus == 2) {
            loadingLayout.setLoadError();
        } else if (state.loadingStatus == 1) {
            loadingLayout.hide();
        }
    }

    /**
     * 工具栏激活状态改变
     */
    private void onDrawerActiveChanged(Boolean result) {
        // Handles changes in toolbar visibility. The plugin panel is hidden only when the value is
        // Boolean.FALSE, the document is not in mind style, and multi-select is not active. For
        // example, FALSE arriving while multi-select is on leaves the panel open. TRUE and null do
        // nothing.
        if (MossProxy.iS(new Object[]{result}, this, changeQuickRedirect, false, 835, new Class[]{Boolean.class},
                void.class)) {
            MossProxy.aD(new Object[]{result}, this, changeQuickRedirect, false, 835, new Class[]{Boolean.class},
                    void.class);
            return;
        }
        AppLogger.info("editor->EditorDocumentActivity", "toolbar active:" + result);
        if (result == Boolean.FALSE && !docViewModel.isMindStyle()
                && multiSelectViewModel.active.a() != Boolean.TRUE) {
            pluginHost.hide();
        }
    }

    /**
     * 多选激活状态改变
     */
    private void onTitleBarActiveChanged(Boolean result) {
        if (MossProxy.iS(new Object[]{result}, this, changeQuickRedirect, false, 834, new Class[]{Boolean.class},
                void.class)) {
            MossProxy.aD(new Object[]{result}, this, changeQuickRedirect, false, 834, new Class[]{Boolean.class},
                    void.class);
            return;
        }
        // Does nothing until openParam.dirty is true, and only a successful opened message sets
        // it. After that, FALSE hides the multiple-copy button and, outside mind style, the plugin
        // panel. TRUE shows the button, and null is ignored.
        AppLogger.info("editor->EditorDocumentActivity", "toolbar active:" + result);
        if (!openParam.dirty) {
            return;
        }
        if (result == Boolean.FALSE) {
            titleBar.setMultiplyCopyVisible(false);
            if (!docViewModel.isMindStyle()) {
                pluginHost.hide();
            }
        } else if (result == Boolean.TRUE) {
            titleBar.setMultiplyCopyVisible(true);
        }
    }

    /**
     * 切换样式
     */
    private void onStyleStateChanged(Integer state) {
        if (MossProxy.iS(new Object[]{state}, this, changeQuickRedirect, false, 833, new Class[]{Integer.class},
                void.class)) {
            MossProxy.aD(new Object[]{state}, this, changeQuickRedirect, false, 833, new Class[]{Integer.class},
                    void.class);
            return;
        }
        // Style 2 sets the title-bar icon to the outline drawable, switches the panels to the
        // outline view and hides search. It locks the orientation, lets phones (not pads) rotate
        // freely, and shows the mind guide. Style 1 sets the mind drawable, hides the panel, shows
        // the status bar and pins phones to portrait. Any other value changes nothing.
        AppLogger.info("editor->EditorDocumentActivity", "getStyleStateLiveData style:" + state);
        if (state.intValue() == 2) {
            titleBar.getIvMind().setImageDrawable(
                    skin.support.c.a.d_2.d(this, R.drawable.editor_ic_title_bar_outline));
            pluginHost.hideRightViewGroup();
            pluginHost.showOutline();
            titleBar.hideSearch();

            ScreenOrientationUtils.lockOrientation(this);
            if (!DeviceUtils.isPad(this)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }
            showMindGuide();
        } else if (state.intValue() == 1) {
            titleBar.getIvMind().setImageDrawable(
                    skin.support.c.a.d_2.d(this, R.drawable.editor_ic_title_bar_mind));
            pluginHost.hide();
            ViewUtils.setStatusBarHidden(this, false);
            if (!DeviceUtils.isPad(this)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    /**
     * The guide is built once, with the mind icon's screen rectangle measured at that moment.
     * Later calls reuse it, and the rectangle is not measured again until onBackPressed clears the
     * field.
     */
    private void showMindGuide() {
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 806, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 806, new Class[0], void.class);
            return;
        }
        if (mindGuide == null) {
            mindGuide = new MindGuideController(this, skinService, bridgeService,
                    ViewUtils.getViewRect(titleBar.getIvMind()));
        }
        mindGuide.show();
    }

    private boolean canLongClick(View view) {
        if (MossProxy.iS(new Object[]{view}, this, changeQuickRedirect, false, 832, new Class[]{View.class},
                boolean.class)) {
            // The result goes back to the web view through the long-click listener set in
            // initWebView. It is true while multi-select is exactly TRUE, or while the DocState
            // held by docViewModel has enabled set to false.
            return (Boolean) MossProxy.aD(new Object[]{view}, this, changeQuickRedirect, false, 832,
                    new Class[]{View.class}, boolean.class);
        }
        // 多选中或文档不可编辑时拦截长按
        return multiSelectViewModel.active.a() == Boolean.TRUE
                || !docViewModel.getDocState().enabled;
    }

    private void onActionModeStart(ActionMode actionMode) {
        if (MossProxy.iS(new Object[]{actionMode}, this, changeQuickRedirect, false, 830,
                new Class[]{ActionMode.class}, void.class)) {
            MossProxy.aD(new Object[]{actionMode}, this, changeQuickRedirect, false, 830,
                    new Class[]{ActionMode.class}, void.class);
            return;
        }
        // While the search bar is shown, the selection menu is left as the web view built it, with
        // no extra entry.
        if (titleBar.isSearchVisible()) {
            return;
        }
        // Adds a multi-select entry to the text-selection action mode. Tapping it is handled by
        // onMultiSelectClick with this same ActionMode.
        MenuItem item = actionMode.getMenu()
                .add(getString(R.string.MubuNative_Editor_MultiSelect));
        item.setOnMenuItemClickListener((menuItem) -> onMultiSelectClick(actionMode, menuItem));
    }

    private boolean onMultiSelectClick(ActionMode actionMode, MenuItem menuItem) {
        if (MossProxy.iS(new Object[]{actionMode, menuItem}, this, changeQuickRedirect, false, 831,
                new Class[]{ActionMode.class, MenuItem.class}, boolean.class)) {
            return (Boolean) MossProxy.aD(new Object[]{actionMode, menuItem}, this, changeQuickRedirect, false, 831,
                    new Class[]{ActionMode.class, MenuItem.class}, boolean.class);
        }
        // Asks the page to open multi-select, then closes the selection menu. Returning true marks
        // the menu click as handled.
        AppLogger.debug("editor->EditorDocumentActivity", "onMenuItemClick: " + menuItem);
        JsonObject obj = new JsonObject();
        obj.a("isOpen", Boolean.TRUE);
        bridgeService.sendEvent(obj, "node-multiSelect");
        actionMode.finish();
        return true;
    }

    private void onOrientationChanged(Integer newValue) {
        if (MossProxy.iS(new Object[]{newValue}, this, changeQuickRedirect, false, 828, new Class[]{Integer.class},
                void.class)) {
            MossProxy.aD(new Object[]{newValue}, this, changeQuickRedirect, false, 828, new Class[]{Integer.class},
                    void.class);
            return;
        }
        // Runs for each value passed from onConfigurationChanged. The drag guide is dismissed on
        // every change, but its field is kept, so it can be shown again later.
        AppLogger.info("editor->EditorDocumentActivity", "onChanged orientation: " + newValue);
        if (dragGuide != null) {
            dragGuide.dismiss();
        }
        if (docViewModel.isMindStyle()) {
            // In mind style, the status bar is changed only while it is visible. Landscape then
            // hides it and any other value keeps it shown. A status bar that is already hidden
            // stays hidden whatever the new orientation.
            if (!ViewUtils.isStatusBarHidden(EditorDocumentActivity.this)) {
                if (newValue == Configuration.ORIENTATION_LANDSCAPE) {
                    ViewUtils.setStatusBarHidden(EditorDocumentActivity.this, true);
                } else {
                    ViewUtils.setStatusBarHidden(EditorDocumentActivity.this, false);
                }
            }
            if (mindGuide != null) {
                // Posted to the decor view so the dismissal runs on a later pass of the UI message
                // queue, not inside this callback.
                getWindow().getDecorView().post(() -> {
                    refreshMindGuide();
                });
            }
        } else {
            // Outside mind style the status bar is always shown again, whatever the new
            // orientation.
            ViewUtils.setStatusBarHidden(EditorDocumentActivity.this, false);
        }
    }

    private void refreshMindGuide() {
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 829, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 829, new Class[0], void.class);
            return;
        }
        // The mind guide is dismissed but not cleared, so showMindGuide reuses the same controller
        // and its stored rectangle.
        mindGuide.dismiss();
    }

    private void registerAccountListener() {
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 791, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 791, new Class[0], void.class);
            return;
        }
        // The lambda is kept in a field so unregisterAccountListener can pass the exact same
        // instance that was registered.
        accountListener = account -> onAccountChanged(account);
        getService(AccountService.class).register(accountListener);
    }

    private void onAccountChanged(AccountService.Account account) {
        if (MossProxy.iS(new Object[]{account}, this, changeQuickRedirect, false, 827,
                new Class[]{AccountService.Account.class}, void.class)) {
            MossProxy.aD(new Object[]{account}, this, changeQuickRedirect, false, 827,
                    new Class[]{AccountService.Account.class}, void.class);
            return;
        }
        // 判断用户level是否变化
        if (userLevel != Long.MIN_VALUE && account.level != userLevel) {
            AppLogger.info("editor->EditorDocumentActivity", "user level changed:" + account.level);
            recreateActivity();
        }
    }

    final void recreateActivity() {
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 792, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 792, new Class[0], void.class);
            return;
        }
        // Posted through MainThread2.runOnUiThread, so recreate runs on the UI thread whichever
        // thread delivered the account change.
        MainThread2.runOnUiThread(new Runnable() {
            public static IMoss changeQuickRedirect;

            @Override
            public final void run() {
                if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 863, new Class[0], void.class)) {
                    MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 863, new Class[0], void.class);
                    return;
                }
                EditorDocumentActivity.this.recreate();
            }
        });
    }

    @Override
    public void onDestroy() {
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 796, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 796, new Class[0], void.class);
            return;
        }
        // The web view is torn down first, and then the presenter is told. The account listener is
        // removed and the open-document tracks are cancelled before super.onDestroy.
        destroyWebView();
        notifyDocPresenterDestroy();
        unregisterAccountListener();
        sendOpenDocCancelAnalytics();
        super.onDestroy();
    }

    private void destroyWebView() {
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 798, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 798, new Class[0], void.class);
            return;
        }
        AppLogger.info("editor->EditorDocumentActivity", "destroyWebView");
        // The view is removed from its parent before teardown, so the container no longer holds
        // it. The field itself is not cleared.
        if (webView != null) {
            ViewParent viewParent = webView.getParent();
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeView(webView);
            }

            // Loading stops, the cache and history are cleared, JavaScript is turned off and
            // about:blank is loaded. Only after all that is destroy called.
            webView.stopLoading();
            webView.clearCache(true);
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.loadUrl("about:blank");
            webView.removeAllViews();
            webView.destroy();
        }
    }

    private void notifyDocPresenterDestroy() {
        // Has no MossProxy guard. onUIDestroy always runs when a presenter exists. onTitleUseEnd
        // runs only when openParam was set, meaning the intent held an id.
        if (getPresenter() != null) {
            getPresenter().onUIDestroy();

            if (openParam != null) {
                getPresenter().onTitleUseEnd(openParam);
            }
        }
    }

    private void unregisterAccountListener() {
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 793, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 793, new Class[0], void.class);
            return;
        }
        // Passes the same listener instance that registerAccountListener stored.
        getService(AccountService.class).unregister(accountListener);
    }

    private void sendOpenDocCancelAnalytics() {
        // openDocAnalytic is assigned in onCreate, before onDestroy can run.
        this.openDocAnalytic.cancelCreateTracks();
    }

    @Override
    public void onBackPressed() {
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 799, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 799, new Class[0], void.class);
            return;
        }
        // Each layer below closes the topmost overlay and stops there, in a fixed order. For
        // example, with the image viewer open and search visible, one back press hides only the
        // viewer, provided hide() returns true. Search is hidden on the next press.
        AppLogger.debug("editor->EditorDocumentActivity", "onBackPressed");
        if (imageViewer != null && imageViewer.hide()) {
            return;
        }
        if (dragGuide != null && dragGuide.isShowing()) {
            dragGuide.dismiss();
            dragGuide = null;
            return;
        }

        if (mindGuide != null && mindGuide.isShowing()) {
            mindGuide.dismiss();
            mindGuide = null;
            return;
        }

        // Multi-select is closed by sending node-multiSelect with isOpen false to the page.
        // Nothing native is changed here.
        if (multiSelectViewModel != null
                && multiSelectViewModel.active.a() == Boolean.TRUE) {
            JsonObject obj = new JsonObject();
            obj.a("isOpen", Boolean.FALSE);
            bridgeService.sendEvent(obj, "node-multiSelect");
            return;
        }

        // In mind style with no plugin panel showing, the page gets close-mind and the activity
        // stays open.
        if (docViewModel.isMindStyle() && !pluginHost.isShowing()) {
            bridgeService.sendEvent("close-mind");
            return;
        }
        if (popupDialog != null && popupDialog.isShowing()) {
            popupDialog.dismiss();
            return;
        }
        if (titleBar != null && titleBar.isSearchVisible()) {
            titleBar.hideSearch();
            return;
        }
        // Only when no layer above took the event does the default back handling run.
        super.onBackPressed();
    }

    @Override
    public void finish() {
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 800, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 800, new Class[0], void.class);
            return;
        }
        // super.finish runs first. When the intent carried enter_doc_flag 1, the main activity is
        // then routed to in a new task.
        super.finish();
        AppLogger.debug("editor->EditorDocumentActivity", "finish...");
        if (enterDocFlag == 1) {
            getService(RouteService.class).route("/main/activity").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).open();
        }
    }

    @Override
    public void onStop() {
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 801, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 801, new Class[0], void.class);
            return;
        }
        // Sends a lock change to the presenter only when it differs from the last known value. For
        // example, enabled false while lockKeyboardSwitch is false calls updateEditable(title,
        // true) and stores true. The next stop makes no call.
        super.onStop();
        boolean lock = !openParam.enabled;
        if (this.lockKeyboardSwitch != lock) {
            getPresenter().updateEditable(openParam.title, lock);
            this.lockKeyboardSwitch = lock;
        }
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        if (MossProxy.iS(new Object[]{requestCode, resultCode, data}, this, changeQuickRedirect, false, 802,
                new Class[]{int.class, int.class, Intent.class}, void.class)) {
            MossProxy.aD(new Object[]{requestCode, resultCode, data}, this, changeQuickRedirect, false, 802,
                    new Class[]{int.class, int.class, Intent.class}, void.class);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        AppLogger.info("editor->EditorDocumentActivity", "onActivityResult()... requestCode = " + requestCode + " resultCode = " + resultCode);
        // -1 is Activity.RESULT_OK. For request code 256, export mode is set from the current
        // style (mindmap or outline) and format to 1, and pluginHost then refreshes.
        if (resultCode == -1) {
            if (requestCode == 256) {
                if (docViewModel.isMindStyle()) {
                    exportViewModel.mode = "mindmap";
                } else {
                    exportViewModel.mode = "outline";
                }
                exportViewModel.format = 1;
                pluginHost.refresh();
            }
        }
    }

    /**
     * Passed to UpgradeDialog in showLevelTip. It runs the jump first and then records the upgrade
     * event through searchAnalytic.
     */
    private void onUpgradeConfirmed() {
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 826, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 826, new Class[0], void.class);
            return;
        }
        jumpToUpgrade();
        searchAnalytic.trackUpgrade();
    }

    private void jumpToUpgrade() {
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 804, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 804, new Class[0], void.class);
            return;
        }
        AppLogger.info("editor->EditorDocumentActivity", "jumpToUpgrade");
        // Because h5Ready is set to true in initParam, this takes the H5 jump branch once
        // initParam has run. The RN route to /setting/upgrade is the other branch.
        if (h5Ready) {
            getService(H5PageJumpService.class).jump(1);
        } else {
            RouteParams request = new RouteParams("/setting/upgrade");
            getService(RNBridgeService.class).openPage(this, request);
        }
    }

    @Override
    public final void showDragGuide() {
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 805, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 805, new Class[0], void.class);
            return;
        }
        // Built once, with the mind icon rectangle measured at that point. onBackPressed clears
        // the field after dismissing, and the next call builds a new controller.
        AppLogger.info("editor->EditorDocumentActivity", "showDragGuide");
        if (dragGuide == null) {
            dragGuide = new DragGuideController(searchAnalytic, this, skinService, bridgeService,
                    ViewUtils.getViewRect(titleBar.getIvMind()));
        }
        dragGuide.show();
    }

    @Override
    public final void showLoading() {
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 807, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 807, new Class[0], void.class);
            return;
        }
        // Status 0 is the loading state in updateLoadingState. hideLoading sets 1, which hides the
        // layout.
        loadingViewModel.setLoadingState(0);
    }

    @Override
    public final void hideLoading() {
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 808, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 808, new Class[0], void.class);
            return;
        }
        loadingViewModel.setLoadingState(1);
    }

    @Override
    @Nullable
    public final BridgeWebView getWebView() {
        // Returns null until attachWebView has run, and again the field is never cleared after
        // destroyWebView.
        return webView;
    }

    @Override
    public final void attachWebView(BridgeWebView newWebView) {
        if (MossProxy.iS(new Object[]{newWebView}, this, changeQuickRedirect, false, 809,
                new Class[]{BridgeWebView.class}, void.class)) {
            MossProxy.aD(new Object[]{newWebView}, this, changeQuickRedirect, false, 809,
                    new Class[]{BridgeWebView.class}, void.class);
            return;
        }
        // 初始化 web 桥接器
        AppLogger.info("editor->EditorDocumentActivity", "attachWebView webViewType:"
                + infoProvider.getWebViewType());
        bridgeService.bind(newWebView);
        newWebView.getNativeBridge().setProvider(new WebBridge.NativeBridgeProvider() {
            public static IMoss changeQuickRedirect;

            @Override
            public final RNBridgeService getRnBridge() {
                if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 864, new Class[0],
                        RNBridgeService.class)) {
                    return (RNBridgeService) MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 864,
                            new Class[0], RNBridgeService.class);
                }
                return rnBridge;
            }
        });

        // 初始化 web 视图
        initWebView(newWebView);
        addWebView();

        // web桥接的注册
        initWebBridgeHandler();
    }

    /**
     * Stores the view and registers this activity as its skin listener. It then adds the editor
     * client for this document's title, plus an H5 jump handler only for documents where
     * needsRefresh() is true.
     */
    private void initWebView(BridgeWebView newWebView) {
        if (MossProxy.iS(new Object[]{newWebView}, this, changeQuickRedirect, false, 788,
                new Class[]{BridgeWebView.class}, void.class)) {
            MossProxy.aD(new Object[]{newWebView}, this, changeQuickRedirect, false, 788,
                    new Class[]{BridgeWebView.class}, void.class);
            return;
        }
        webView = newWebView;
        webView.setSkinListener(this);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.addClient(
                new EditorWebViewClient(getApplicationContext(), openParam.title));

        // 被删除的文档增加 H5 跳转处理
        if (openParam.needsRefresh()) {
            webView.addClient(
                    new H5JumpWebHandler(getService(H5PageJumpService.class)));
        }

        // Page start and page finish are recorded as open-analytic steps 1 and 2, with -1 for the
        // node count and the time. Load progress percentages also go to the analytic.
        webView.addClient(new BridgeWebViewClient() {
            @Override
            public void onPageStarted(int status) {
                // webView开始load url
                openDocAnalytic.markStep(1, -1, -1);
            }

            @Override
            public void onPageFinished() {
                // web页面加载完毕
                openDocAnalytic.markStep(2, -1, -1);
            }
        });
        webView.setWebChromeClient(new BridgeWebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                openDocAnalytic.collectClientWebViewProgressEvent(newProgress);
            }
        });
        // Long presses are decided by canLongClick. Selection menus pass through
        // onActionModeStart, which may add the multi-select entry.
        webView.setOnLongClickListener((View view) ->
                EditorDocumentActivity.this.canLongClick(view));
        webView.setStartActionModeListener((ActionMode actionMode)
                -> EditorDocumentActivity.this.onActionModeStart(actionMode));
    }

    private void initWebBridgeHandler() {
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 790, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 790, new Class[0], void.class);
            return;
        }
        // Each name is an event the page posts through the native bridge. The name must match the
        // page's name exactly, or the message goes to no handler here.
        webView.getNativeBridge().register("opened", new DocumentOpenedHandler());
        webView.getNativeBridge().register("node-focus", new NodeFocusHandler());
        webView.getNativeBridge().register("other-focus", new OtherFocusHandler());
        webView.getNativeBridge().register("saveDocument", new SaveDocumentHandler());
        webView.getNativeBridge().register("change-event", new ChangeEventHandler());
        webView.getNativeBridge().register("search", new SearchEventHandler());
        webView.getNativeBridge().register("search-cancel", new SearchCancelHandler());
        webView.getNativeBridge().register("mind-close", new MindCloseHandler());
        webView.getNativeBridge().register("mind-open", new MindOpenHandler());
        webView.getNativeBridge().register("level-tip", new LevelTipHandler());
        webView.getNativeBridge().register("preview-image", new PreviewImageHandler());
        webView.getNativeBridge().register("open-link", new OpenLinkHandler());
        webView.getNativeBridge().register("node-drilled", new NodeDrilledHandler());
        webView.getNativeBridge().register("showLoading", new ShowLoadingHandler());
        webView.getNativeBridge().register("hideLoading", new HideLoadingHandler());
        webView.getNativeBridge().register("showToast", new ShowToastHandler(getApplicationContext()));
        webView.getNativeBridge().register("showAlert", new ShowAlertHandler());
        webView.getNativeBridge().register("trackEvent", new WebTrackHandler(getService(ReportService.class)));
        webView.getNativeBridge().register("documentRenderSuccess", new DocumentRenderSuccessHandler());
        webView.getNativeBridge().register("documentRenderSuccess", new DocumentRenderSuccessHandler());
        webView.getNativeBridge().register("shakeFeedback", new ShakeFeedbackHandler(getApplicationContext()));
        webView.getNativeBridge().register("node-multiSelect", new NodeMultiSelectHandler());
        webView.getNativeBridge().register("editorAction", new WebEditorBehaviorHandler());
    }

    @Override
    public final void onGetAccountSucceed(AccountService.Account account) {
        if (MossProxy.iS(new Object[]{account}, this, changeQuickRedirect, false, 811,
                new Class[]{AccountService.Account.class}, void.class)) {
            MossProxy.aD(new Object[]{account}, this, changeQuickRedirect, false, 811,
                    new Class[]{AccountService.Account.class}, void.class);
            return;
        }
        // Setting userLevel here lets onAccountChanged start comparing levels. The user fields
        // reach the page only if this runs before onSetDocumentData serializes webSettings.
        this.userLevel = account.level;
        AppLogger.info("editor->EditorDocumentActivity", "onGetAccountSucceed account level: " + userLevel);
        String uid = String.valueOf(account.id);
        this.webSettings.userName = account.name;
        this.webSettings.userLevel = this.userLevel;
        // 当前登录用户
        this.webSettings.curUID = uid;

        // Starts a user-info sync with the account token, the current environment and false as the
        // last flag.
        new UserInfoSyncRequest(getService(InfoProvideService.class),
                getService(EnginneringModeService.class))
                .sync(account.token, getService(EnvConfigService.class).getEnv(), false);
    }

    @Override
    public final void onSetDocumentData(DocumentData data) {
        if (MossProxy.iS(new Object[]{data}, this, changeQuickRedirect, false, 812, new Class[]{DocumentData.class},
                void.class)) {
            MossProxy.aD(new Object[]{data}, this, changeQuickRedirect, false, 812, new Class[]{DocumentData.class},
                    void.class);
            return;
        }
        AppLogger.info("editor->EditorDocumentActivity", "onSetDocumentDataSucceed");
        // lockKeyboardSwitch is stored before the page is told to open. DocumentOpenedHandler
        // reads it when the page answers.
        lockKeyboardSwitch = data.getLockKeyboardSwitch();
        openDocAnalytic.markStep(0, -1, -1);
        JsonObject content = new JsonObject();
        // definition is included only when present, and a warning is logged otherwise. settings is
        // always included. The event is sent with the name openDocument and the type action.
        if (data.getDefinition() != null) {
            content.a("definition", data.getDefinition());
        } else {
            AppLogger.warn("editor->EditorDocumentActivity", "definition is null");
        }
        content.a("settings", webSettings.toJsonObject());
        bridgeService.sendEvent(content, "openDocument", "action");
    }

    @Override
    public final void onSetDataError() {
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 813, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 813, new Class[0], void.class);
            return;
        }
        // Shows an error toast and puts the loading layout into its error state (status 2).
        CustomToast.showError(this, getString(R.string.MubuNative_Editor_SetDataError));
        loadingViewModel.setLoadingState(2);
    }

    private void showDeleteImageDialog(ImageData data) {
        if (MossProxy.iS(new Object[]{data}, this, changeQuickRedirect, false, 816, new Class[]{ImageData.class},
                void.class)) {
            MossProxy.aD(new Object[]{data}, this, changeQuickRedirect, false, 816, new Class[]{ImageData.class},
                    void.class);
            return;
        }
        // Asks for confirmation, with Cancel and Confirm buttons. Only the positive action deletes
        // the image, and the ImageData is captured in that callback.
        AlertDialog2.AlertDialogBuilder alertDialogBuilder = new AlertDialog2.AlertDialogBuilder(EditorDocumentActivity.this);
        alertDialogBuilder.title = getString(R.string.MubuNative_Editor_ConfirmToDeletePic);
        alertDialogBuilder.negativeText = getString(R.string.MubuNative_Editor_Cancel);
        alertDialogBuilder.positiveText = getString(R.string.MubuNative_Editor_Confirm);
        alertDialogBuilder.positiveListener = () -> deleteImage(data);
        alertDialogBuilder.build().show();
    }

    private void deleteImage(ImageData data) {
        if (MossProxy.iS(new Object[]{data}, this, changeQuickRedirect, false, 825, new Class[]{ImageData.class},
                void.class)) {
            MossProxy.aD(new Object[]{data}, this, changeQuickRedirect, false, 825, new Class[]{ImageData.class},
                    void.class);
            return;
        }
        // The viewer is closed before the page is asked to delete the image, identified by nodeId
        // and imageId.
        imageViewer.close();

        JsonObject content = new JsonObject();
        content.a("nodeId", data.nodeId);
        content.a("imageId", data.imageId);
        bridgeService.sendEvent(content, "delete-image");
    }

    @Override
    public final void onSaveImageSucceed() {
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 817, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 817, new Class[0], void.class);
            return;
        }
        // Status 1 clears the loading state that onSaveImage set to 0 when the save started. The
        // success toast follows.
        AppLogger.error("editor->EditorDocumentActivity", "onSaveImageDataSucceed...");
        loadingViewModel.setLoadingState(1);
        CustomToast.show(this, getString(R.string.MubuNative_Editor_PicHasSaveToSysGallery));
    }

    @Override
    public final void onSaveImageFailed() {
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 818, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 818, new Class[0], void.class);
            return;
        }
        // Also clears loading, with status 1, then shows the gallery-failure error.
        loadingViewModel.setLoadingState(1);
        CustomToast.showError(this, getString(R.string.MubuNative_Editor_SaveFailedCannotOperateSysGallery));
    }

    @Override
    public final void onDoSearch(String keywords) {
        if (MossProxy.iS(new Object[]{keywords}, this, changeQuickRedirect, false, 819, new Class[]{String.class},
                void.class)) {
            MossProxy.aD(new Object[]{keywords}, this, changeQuickRedirect, false, 819, new Class[]{String.class},
                    void.class);
            return;
        }
        // Called from the title bar's search action. It records the search and forwards the
        // keywords to the page as a search event.
        AppLogger.info("editor->EditorDocumentActivity", "onDoSearch keywords: " + keywords);
        searchAnalytic.trackSearch();
        JsonObject content = new JsonObject();
        content.a("keywords", keywords);
        bridgeService.sendEvent(content, "search");
    }

    @Override
    public final void onShowSearch() {
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 820, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 820, new Class[0], void.class);
            return;
        }
        AppLogger.info("editor->EditorDocumentActivity", "onShowSearch:");
        titleBar.showSearch();
    }

    @NonNull
    @Override
    public AppCompatDelegate getDelegate() {
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 821, new Class[0],
                AppCompatDelegate.class)) {
            return (AppCompatDelegate) MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 821,
                    new Class[0], AppCompatDelegate.class);
        }
        return androidx.appcompat.app.i.b(this, this);
    }

    /**
     * 应用皮肤
     */
    @Override
    public final void b() {
        // Calls updateStatusBar and then updateNavigationBar. initWebView registers this activity
        // as the web view's skin listener.
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 822, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 822, new Class[0], void.class);
            return;
        }
        AppLogger.info("editor->EditorDocumentActivity", "applySkin:");
        updateStatusBar();
        updateNavigationBar();
    }

    @Override
    public final int getNavigationBarColor() {
        // Returns a colour resource id, not a resolved colour value.
        return R.color.editor_navigationBar_black_color;
    }

    /**
     * 插件面板显示时返回 false
     */
    @Override
    public final boolean isPluginIntercepting() {
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 823, new Class[0], boolean.class)) {
            return (Boolean) MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 823, new Class[0],
                    boolean.class);
        }

        // Otherwise the answer comes from the base class.
        if (pluginHost != null && pluginHost.isShowing()) {
            return false;
        }

        return super.isPluginIntercepting();
    }

    private void showLevelTip(String message) {
        if (MossProxy.iS(new Object[]{message}, this, changeQuickRedirect, false, 803, new Class[]{String.class},
                void.class)) {
            MossProxy.aD(new Object[]{message}, this, changeQuickRedirect, false, 803, new Class[]{String.class},
                    void.class);
            return;
        }
        // Nothing happens without an account, or when ActivityUtils.isActive reports the activity
        // as inactive. An error is logged in either case.
        AccountService.Account account = getService(AccountService.class).getAccount();
        if (account == null || !ActivityUtils.isActive(this)) {
            AppLogger.error("editor->EditorDocumentActivity", "account is null or activity is not active");
            return;
        }

        // Anonymous users (flag 1) are routed to account binding with the guide flag on and the
        // main-list jump off, and an info toast asks them to sign up or log in. All others get an
        // UpgradeDialog showing the page's message, and confirming it runs onUpgradeConfirmed.
        if (account.anonymUserFlag == 1) {
            getService(RouteService.class).route("/anonymousbindaccount/activity")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("anonymous_bind_account_guide_flag", true)
                    .putExtra("anonymous_bind_account_jump_mainlist", false)
                    .open();
            CustomToast.showInfo(this, getString(R.string.MubuNative_Editor_PleaseSignUpOrLoginFirst));
        } else {
            // 普通用户 升级 dialog
            UpgradeDialog upgradeToVipDialog = new UpgradeDialog(EditorDocumentActivity.this, message,
                    EditorDocumentActivity.this::onUpgradeConfirmed);
            AppLogger.info("editor->EditorDocumentActivity", "show upgradeToVipDialog account level " + account.level);
            upgradeToVipDialog.show();
        }
    }

    /**
     * Handles the page's reply to openDocument. Success marks openParam dirty and may lock
     * editing. Failure clears dirty and reports the error, either through the presenter for code
     * -3000 or through the generic data error.
     */
    final class DocumentOpenedHandler extends WebBridge.BridgeMessageHandler<OpenedMessage> {
        public static IMoss changeQuickRedirect;

        @Override
        public final JsonObject handle(OpenedMessage msgObj) {
            if (MossProxy.iS(new Object[]{msgObj}, this, changeQuickRedirect, false, 869,
                    new Class[]{OpenedMessage.class}, JsonObject.class)) {
                return (JsonObject) MossProxy.aD(new Object[]{msgObj}, this, changeQuickRedirect, false, 869,
                        new Class[]{OpenedMessage.class}, JsonObject.class);
            }
            AppLogger.info("DocumentOpenedHandler", msgObj.toString());
            // 拉取文档内容成功回调
            if (msgObj.success) {
                // dirty is what onTitleBarActiveChanged checks before it reacts to multi-select
                // changes.
                openParam.dirty = true;
                if (titleBar != null) {
                    // 隐藏loading界面
                    loadingViewModel.setLoadingState(1);
                    // Only documents where needsRefresh() is false show the right-side title
                    // controls and return to style 1. The fragment returned by hide gets an
                    // observer that applies style 1 again once it reaches ON_CREATE.
                    if (!openParam.needsRefresh()) {
                        titleBar.showRightViewGroup();
                        Fragment fragment = pluginHost.hide();
                        docViewModel.setStyleState(1);

                        fragment.getLifecycle().a(new LifecycleEventObserver() {
                            @Override
                            public void onStateChanged(@NonNull LifecycleOwner source,
                                    @NonNull Lifecycle.Event event) {
                                if (event == Lifecycle.Event.ON_CREATE) {
                                    docViewModel.setStyleState(1);
                                }
                                // On ON_DESTROY the observer passes itself to b on the source's
                                // lifecycle, so each hidden fragment triggers this handling once
                                // at most.
                                if (event == Lifecycle.Event.ON_DESTROY) {
                                    source.getLifecycle().b(this);
                                }
                            }
                        });
                    }
                }
                // When the loaded document data had lockKeyboardSwitch set, editing is turned off
                // on the page and in openParam.
                if (lockKeyboardSwitch) {
                    setEditable();
                }
                AppLogger.info("DocumentOpenedHandler", "lock: " + lockKeyboardSwitch);
            } else {
                openParam.dirty = false;
                if (titleBar != null) {
                    titleBar.hideRightViewGroup();
                    pluginHost.hideRightViewGroup();
                }
                // Error code -3000 goes to the presenter's onOpenError with the document id. Any
                // other code shows the data error and ends the open analytic with
                // client-2004-getDataErr.
                if (msgObj.errCode == -3000) {
                    getPresenter().onOpenError(openParam.title);
                } else {
                    onSetDataError();
                    AppLogger.debug("DocumentOpenedHandler", "open doc unknown err", new IllegalStateException(), true, true);
                    openDocAnalytic.endStep(System.currentTimeMillis(),
                            "client-2004-getDataErr", "failed");
                }
            }
            // null is returned as the handler result on both branches.
            return null;
        }
    }

    @Keep
    static class OpenedMessage {
        public static IMoss changeQuickRedirect;
        boolean success = true;
        int errCode;

        @Override
        public String toString() {
            if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 890, new Class[0], String.class)) {
                return (String) MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 890, new Class[0],
                        String.class);
            }
            return "OpenedMessage{"
                    + "success=" + success
                    + ", errCode=" + errCode
                    + "}";
        }
    }

    /**
     * 光标改变事件
     */
    final class NodeFocusHandler extends WebBridge.BridgeMessageHandler<NodeFocusHandler.NodeFocusMessage> {
        /**
         * Reacts only when the document does not need a refresh and is editable. It copies color
         * and heading into the shared toolbarState, passes it to toolbarViewModel and shows the
         * toolbar panel.
         */
        public static IMoss changeQuickRedirect;

        @Override
        public final JsonObject handle(NodeFocusMessage msgObj) {
            if (MossProxy.iS(new Object[]{msgObj}, this, changeQuickRedirect, false, 883,
                    new Class[]{NodeFocusMessage.class}, JsonObject.class)) {
                return (JsonObject) MossProxy.aD(new Object[]{msgObj}, this, changeQuickRedirect, false, 883,
                        new Class[]{NodeFocusMessage.class}, JsonObject.class);
            }
            AppLogger.debug("NodeFocusHandler", "handleMessage:" + msgObj);
            if (!docViewModel.getDocState().needsRefresh()
                    && docViewModel.getDocState().enabled) {
                toolbarState.text = msgObj.color;
                toolbarState.level = msgObj.heading;
                toolbarViewModel.setHeadings(toolbarState);

                pluginHost.showToolbar();
            }
            return null;
        }

        /**
         * heading becomes the toolbar level and color becomes the toolbar text.
         */
        @Keep
        class NodeFocusMessage {
            public static IMoss changeQuickRedirect;
            int    heading;
            String color;

            @Override
            @NotNull
            public String toString() {
                if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 885, new Class[0], String.class)) {
                    return (String) MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 885, new Class[0],
                            String.class);
                }
                return "NodeFocusMessage{" +
                        ", heading=" + heading +
                        ", color='" + color + '\'' +
                        '}';
            }
        }
    }

    final class OtherFocusHandler extends WebBridge.BridgeMessageHandler<Object> {
        public static IMoss changeQuickRedirect;

        @Override
        public final JsonObject handle(Object data) {
            if (MossProxy.iS(new Object[]{data}, this, changeQuickRedirect, false, 891, new Class[]{Object.class},
                    JsonObject.class)) {
                return (JsonObject) MossProxy.aD(new Object[]{data}, this, changeQuickRedirect, false, 891,
                        new Class[]{Object.class}, JsonObject.class);
            }
            // Any other-focus message switches the plugin panel to the outline view. The payload
            // is ignored.
            pluginHost.showOutline();
            return null;
        }
    }

    /**
     * 保存
     */
    final class SaveDocumentHandler extends WebBridge.NullableWebBridgeHandler<SaveDocumentHandler.SaveDocumentMessage> {
        public static IMoss changeQuickRedirect;

        @Override
        @Nullable
        public final JsonObject handle(SaveDocumentMessage msgObj) {
            if (MossProxy.iS(new Object[]{msgObj}, this, changeQuickRedirect, false, 895,
                    new Class[]{SaveDocumentMessage.class}, JsonObject.class)) {
                return (JsonObject) MossProxy.aD(new Object[]{msgObj}, this, changeQuickRedirect, false, 895,
                        new Class[]{SaveDocumentMessage.class}, JsonObject.class);
            }

            // Every save message counts as a file_edit event, tracked with an empty parameter map.
            getService(ReportService.class).track("file_edit", new HashMap<>());

            AppLogger.debug("SaveDocumentHandler", "postMessage: msgObj = " + msgObj);

            String definition = msgObj.define;
            String newName = msgObj.name;

            AppLogger.info("SaveDocumentHandler", "newName.." + newName + "...openName..." + openParam.url);

            // The same definition and name go both to the presenter, along with openParam's title
            // and url, and to DocumentService.saveDocument keyed by the title.
            getPresenter().saveDocument(openParam.title, openParam.url, definition, newName);

            getService(DocumentService.class).saveDocument(openParam.title, definition, newName);
            return null;
        }

        /**
         * define holds the document definition and name holds the possibly changed document name.
         */
        @Keep
        class SaveDocumentMessage {
            public static IMoss changeQuickRedirect;
            String define;
            String name;

            @Override
            @NotNull
            public String toString() {
                if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 897, new Class[0], String.class)) {
                    return (String) MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 897, new Class[0],
                            String.class);
                }
                return "SaveDocumentMessage{" +
                        "define='" + define + '\'' +
                        ", name='" + name + '\'' +
                        '}';
            }
        }
    }

    final class ChangeEventHandler extends WebBridge.NullableWebBridgeHandler<ChangeEventHandler.ChangeEventMessage> {
        public static IMoss changeQuickRedirect;

        @Override
        @Nullable
        public final JsonObject handle(ChangeEventMessage msgObj) {
            if (MossProxy.iS(new Object[]{msgObj}, this, changeQuickRedirect, false, 867,
                    new Class[]{ChangeEventMessage.class}, JsonObject.class)) {
                return (JsonObject) MossProxy.aD(new Object[]{msgObj}, this, changeQuickRedirect, false, 867,
                        new Class[]{ChangeEventMessage.class}, JsonObject.class);
            }
            //表示文档变更
            getPresenter().handleChange(openParam.title, msgObj.message);
            AppLogger.debug("ChangeEventHandler", "postMessage: message = " + msgObj.message);
            return null;
        }

        @Keep
        class ChangeEventMessage {
            String message;
        }
    }

    final class SearchEventHandler extends WebBridge.BridgeMessageHandler<SearchEventHandler.SearchEventMessage> {
        public static IMoss changeQuickRedirect;

        @Override
        public final JsonObject handle(SearchEventMessage msgObj) {
            if (MossProxy.iS(new Object[]{msgObj}, this, changeQuickRedirect, false, 899,
                    new Class[]{SearchEventMessage.class}, JsonObject.class)) {
                return (JsonObject) MossProxy.aD(new Object[]{msgObj}, this, changeQuickRedirect, false, 899,
                        new Class[]{SearchEventMessage.class}, JsonObject.class);
            }
            // The page can start a search itself. Its keywords are then shown in the title bar
            // through titleBar.search.
            AppLogger.info("SearchEventHandler", "keywords..." + msgObj.keywords);

            titleBar.search(msgObj.keywords);
            return null;
        }

        @Keep
        class SearchEventMessage {
            String keywords;
        }
    }

    /**
     * 搜索取消
     */
    final class SearchCancelHandler extends WebBridge.BridgeMessageHandler<Object> {
        public static IMoss changeQuickRedirect;

        @Override
        public final JsonObject handle(Object data) {
            if (MossProxy.iS(new Object[]{data}, this, changeQuickRedirect, false, 898, new Class[]{Object.class},
                    JsonObject.class)) {
                return (JsonObject) MossProxy.aD(new Object[]{data}, this, changeQuickRedirect, false, 898,
                        new Class[]{Object.class}, JsonObject.class);
            }
            // The page asks for search to end, and the title-bar search UI is hidden.
            titleBar.hideSearch();
            return null;
        }
    }

    /**
     * 将思维导图样式修改为大纲样式
     */
    final class MindCloseHandler extends WebBridge.NullableWebBridgeHandler<Object> {
        public static IMoss changeQuickRedirect;

        @Override
        @Nullable
        public final JsonObject handle(Object data) {
            if (MossProxy.iS(new Object[]{data}, this, changeQuickRedirect, false, 878, new Class[]{Object.class},
                    JsonObject.class)) {
                return (JsonObject) MossProxy.aD(new Object[]{data}, this, changeQuickRedirect, false, 878,
                        new Class[]{Object.class}, JsonObject.class);
            }
            // Style 1 is the value that onStyleStateChanged treats as the outline layout.
            docViewModel.setStyleState(1);
            return null;
        }
    }

    /**
     * 将大纲样式改变为思维导图格式
     */
    final class MindOpenHandler extends WebBridge.NullableWebBridgeHandler<Object> {
        public static IMoss changeQuickRedirect;

        @Override
        @Nullable
        public final JsonObject handle(Object data) {
            if (MossProxy.iS(new Object[]{data}, this, changeQuickRedirect, false, 879, new Class[]{Object.class},
                    JsonObject.class)) {
                return (JsonObject) MossProxy.aD(new Object[]{data}, this, changeQuickRedirect, false, 879,
                        new Class[]{Object.class}, JsonObject.class);
            }
            // Style 2 is the value that onStyleStateChanged handles with the outline panel,
            // orientation unlocking and the mind guide.
            docViewModel.setStyleState(2);
            return null;
        }
    }

    /**
     * 等级判定失败/用户不支持该功能提示
     */
    final class LevelTipHandler extends WebBridge.BridgeMessageHandler<LevelTipHandler.LevelTipMessage> {
        public static IMoss changeQuickRedirect;

        @Override
        public final JsonObject handle(LevelTipMessage msgObj) {
            if (MossProxy.iS(new Object[]{msgObj}, this, changeQuickRedirect, false, 876,
                    new Class[]{LevelTipMessage.class}, JsonObject.class)) {
                return (JsonObject) MossProxy.aD(new Object[]{msgObj}, this, changeQuickRedirect, false, 876,
                        new Class[]{LevelTipMessage.class}, JsonObject.class);
            }
            // The message text is passed straight to showLevelTip, which shows it in the upgrade
            // dialog for non-anonymous users.
            String message = msgObj.message;
            AppLogger.info("LevelTipHandler", "postMessage: message = " + message);
            showLevelTip(message);
            return null;
        }

        @Keep
        class LevelTipMessage {
            String message;
        }
    }

    /**
     * web图片展示
     */
    public final class PreviewImageHandler extends WebBridge.BridgeMessageHandler<PreviewImageHandler.PreviewImageMessage> {
        public static IMoss changeQuickRedirect;

        @Override
        public final JsonObject handle(PreviewImageMessage msgObj) {
            if (MossProxy.iS(new Object[]{msgObj}, this, changeQuickRedirect, false, 892,
                    new Class[]{PreviewImageMessage.class}, JsonObject.class)) {
                return (JsonObject) MossProxy.aD(new Object[]{msgObj}, this, changeQuickRedirect, false, 892,
                        new Class[]{PreviewImageMessage.class}, JsonObject.class);
            }

            // Copies the page's image fields into an ImageData, including the rectangle as
            // RectData, and opens the native viewer on it.
            ImageData imageData = new ImageData();
            imageData.url = msgObj.url;
            imageData.fileId = msgObj.fileId;
            imageData.nodeId = msgObj.nodeId;
            imageData.imageId = msgObj.imageId;
            imageData.rect = msgObj.rect;
            showImageViewer(imageData);
            return null;
        }

        @Keep
        public class PreviewImageMessage {

            String fileId;
            String imageId;
            String url;
            String nodeId;
            RectData rect;

            /**
             * Position and size reported by the page as floats. They are copied into
             * ImageData.rect unchanged.
             */
            @Keep
            public class RectData {
                public static IMoss changeQuickRedirect;

                public float top;
                public float left;
                public float width;
                public float height;

                @Override
                public String toString() {
                    if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 894, new Class[0],
                            String.class)) {
                        return (String) MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 894,
                                new Class[0], String.class);
                    }
                    return "RectData{" +
                            "top=" + top +
                            ", left=" + left +
                            ", width=" + width +
                            ", height=" + height +
                            '}';
                }
            }
        }
    }

    private void showImageViewer(ImageData imageData) {
        if (MossProxy.iS(new Object[]{imageData}, this, changeQuickRedirect, false, 814,
                new Class[]{ImageData.class}, void.class)) {
            MossProxy.aD(new Object[]{imageData}, this, changeQuickRedirect, false, 814,
                    new Class[]{ImageData.class}, void.class);
            return;
        }
        // The viewer is created once, and the needsRefresh flag is taken at that moment. The
        // listener is replaced on every call, so delete and save always act on the most recently
        // previewed image.
        if (imageViewer == null) {
            imageViewer = new ImageViewer(this, skinService, openParam.needsRefresh());
        }
        imageViewer.listener = new ImageViewer.ImageViewerListener() {
            @Override
            public void onDeleteImage() {
                EditorDocumentActivity.this.showDeleteImageDialog(imageData);
            }

            @Override
            public void onSaveImage(@NonNull Bitmap bitmap, String title) {
                // Loading is set to 0 before the presenter saves the bitmap. onSaveImageSucceed
                // and onSaveImageFailed both set it back to 1.
                loadingViewModel.setLoadingState(0);
                getPresenter().saveImage(bitmap, title);
            }
        };
        Rect rect = new Rect();
        // The web view's visible rectangle on screen is given to the viewer along with the image
        // data.
        webView.getGlobalVisibleRect(rect);
        imageViewer.show(imageData, rect);
    }

    private void setEditable() {
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 815, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 815, new Class[0], void.class);
            return;
        }
        // Sets enabled to false and sends set-editable with editable false, then republishes
        // openParam to docViewModel. After that, canLongClick returns true, NodeFocusHandler
        // ignores focus and onStop computes lock as true.
        openParam.enabled = false;
        JsonObject json = new JsonObject();
        json.a("editable", Boolean.valueOf(openParam.enabled));
        bridgeService.sendEvent(json, "set-editable");
        docViewModel.setDocState(openParam);
    }

    /**
     * 打开链接
     */
    final class OpenLinkHandler extends WebBridge.NullableWebBridgeHandler<OpenLinkHandler.OpenLinkMessage> {
        public static IMoss changeQuickRedirect;

        @Override
        @Nullable
        public final JsonObject handle(OpenLinkMessage msgObj) {
            if (MossProxy.iS(new Object[]{msgObj}, this, changeQuickRedirect, false, 888,
                    new Class[]{OpenLinkMessage.class}, JsonObject.class)) {
                return (JsonObject) MossProxy.aD(new Object[]{msgObj}, this, changeQuickRedirect, false, 888,
                        new Class[]{OpenLinkMessage.class}, JsonObject.class);
            }
            String msg = msgObj.message;
            AppLogger.info("OpenLinkHandler", "open-link..." + msg);

            // The link text is passed to the String overload of jump. jumpToUpgrade uses the int
            // overload with 1.
            getService(H5PageJumpService.class).jump(msg);
            return null;
        }

        @Keep
        class OpenLinkMessage {
            String message;
        }
    }

    /**
     * 节点下钻后更新面包屑
     */
    final class NodeDrilledHandler extends WebBridge.BridgeMessageHandler<NodeDrilledHandler.NodeDrilledMessage> {
        public static IMoss changeQuickRedirect;

        @Override
        public final JsonObject handle(NodeDrilledMessage msgObj) {
            if (MossProxy.iS(new Object[]{msgObj}, this, changeQuickRedirect, false, 880,
                    new Class[]{NodeDrilledMessage.class}, JsonObject.class)) {
                return (JsonObject) MossProxy.aD(new Object[]{msgObj}, this, changeQuickRedirect, false, 880,
                        new Class[]{NodeDrilledMessage.class}, JsonObject.class);
            }
            AppLogger.info("NodeDrilledHandler", "node-drilled()... post message = " + msgObj.toString());
            // The page reports the drilled path, and the breadcrumb bar is rebuilt from the list
            // in its given order.
            breadCrumbController.setDirs(msgObj.dir);
            return null;
        }

        @Keep
        class NodeDrilledMessage {
            public static IMoss changeQuickRedirect;
            List<BreadCrumbItem> dir;

            @Override
            @NotNull
            public String toString() {
                if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 882, new Class[0], String.class)) {
                    return (String) MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 882, new Class[0],
                            String.class);
                }
                return "OpenLinkMessage{" +
                        "dir=" + dir +
                        '}';
            }
        }
    }

    /**
     * 展示加载框
     */
    final class ShowLoadingHandler extends WebBridge.BridgeMessageHandler<ShowLoadingHandler.LoadingMessage> {
        public static IMoss changeQuickRedirect;

        @Override
        public final JsonObject handle(final LoadingMessage msgObj) {
            if (MossProxy.iS(new Object[]{msgObj}, this, changeQuickRedirect, false, 903,
                    new Class[]{LoadingMessage.class}, JsonObject.class)) {
                return (JsonObject) MossProxy.aD(new Object[]{msgObj}, this, changeQuickRedirect, false, 903,
                        new Class[]{LoadingMessage.class}, JsonObject.class);
            }
            AppLogger.debug("editor->EditorDocumentActivity", "show loading :");
            // The timeout goes to the presenter's showLoading, and 0 is used when the page omits
            // it.
            getPresenter().showLoading(msgObj.timeout);
            return null;
        }

        @Keep
        class LoadingMessage {
            long timeout = 0;
            String message;
        }
    }

    /**
     * 隐藏加载框
     */
    final class HideLoadingHandler extends WebBridge.BridgeMessageHandler<Object> {
        public static IMoss changeQuickRedirect;

        @Override
        public final JsonObject handle(Object data) {
            if (MossProxy.iS(new Object[]{data}, this, changeQuickRedirect, false, 875, new Class[]{Object.class},
                    JsonObject.class)) {
                return (JsonObject) MossProxy.aD(new Object[]{data}, this, changeQuickRedirect, false, 875,
                        new Class[]{Object.class}, JsonObject.class);
            }
            AppLogger.debug("editor->EditorDocumentActivity", "hide loading ");
            // Uses the activity's own hideLoading, which sets loading status 1.
            hideLoading();
            return null;
        }
    }

    /**
     * show alert dialog
     */
    final class ShowAlertHandler extends WebBridge.BridgeMessageHandler<ShowAlertHandler.AlertData> {
        public static IMoss changeQuickRedirect;

        @Override
        public final JsonObject handle(AlertData data) {
            if (MossProxy.iS(new Object[]{data}, this, changeQuickRedirect, false, 901, new Class[]{AlertData.class},
                    JsonObject.class)) {
                return (JsonObject) MossProxy.aD(new Object[]{data}, this, changeQuickRedirect, false, 901,
                        new Class[]{AlertData.class}, JsonObject.class);
            }
            AppLogger.debug("editor->EditorDocumentActivity", "show alert dialog: ");
            // The dialog is shown only while the activity is active. With no actionTitle, the
            // common Confirm string labels the single positive button. The dialog can be
            // cancelled, and the handler always returns null.
            if (ActivityUtils.isActive(EditorDocumentActivity.this)) {
                AlertDialog2.AlertDialogBuilder alertDialogBuilder = new AlertDialog2.AlertDialogBuilder(EditorDocumentActivity.this);
                alertDialogBuilder.title = data.title;
                alertDialogBuilder.message = data.message;
                alertDialogBuilder.positiveText = TextUtils.isEmpty(data.actionTitle)
                        ? getString(R.string.MubuNative_Common_Confirm)
                        : data.actionTitle;
                alertDialogBuilder.cancelable = true;
                alertDialogBuilder.build().show();
            }
            return null;
        }

        @Keep
        class AlertData {
            String title;
            String message;
            String actionTitle;
        }
    }

    /**
     * document render success handler
     */
    final class DocumentRenderSuccessHandler
            extends WebBridge.BridgeMessageHandler<DocumentRenderSuccessHandler.DocumentRenderSuccessMessage> {
        public static IMoss changeQuickRedirect;

        @Override
        public final JsonObject handle(DocumentRenderSuccessMessage data) {
            if (MossProxy.iS(new Object[]{data}, this, changeQuickRedirect, false, 872,
                    new Class[]{DocumentRenderSuccessMessage.class}, JsonObject.class)) {
                return (JsonObject) MossProxy.aD(new Object[]{data}, this, changeQuickRedirect, false, 872,
                        new Class[]{DocumentRenderSuccessMessage.class}, JsonObject.class);
            }
            // Records step 1 again, this time with the page's node count and timestamp, and ends
            // the open analytic as client-0-success at that timestamp. initWebView records the
            // earlier step 1 at page start with -1 values.
            AppLogger.info("DocumentRenderSuccessHandler", "documentRenderSuccess " + data.toString());
            openDocAnalytic.markStep(1, data.nodeSize, data.timeStamp);
            openDocAnalytic.endStep(data.timeStamp, "client-0-success", "success");
            return null;
        }

        @Keep
        class DocumentRenderSuccessMessage {
            public static IMoss changeQuickRedirect;
            long timeStamp;
            long nodeSize;

            @Override
            @NotNull
            public String toString() {
                if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 874, new Class[0], String.class)) {
                    return (String) MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 874, new Class[0],
                            String.class);
                }
                return "DocumentRenderSuccessMessage{" +
                        "timeStamp=" + timeStamp +
                        ", nodeSize=" + nodeSize +
                        '}';
            }
        }
    }

    final class NodeMultiSelectHandler extends WebBridge.NullableWebBridgeHandler<NodeMultiSelectHandler.OpenMessage> {
        public static IMoss changeQuickRedirect;

        @Nullable
        @Override
        public final JsonObject handle(OpenMessage msgObj) {
            if (MossProxy.iS(new Object[]{msgObj}, this, changeQuickRedirect, false, 886,
                    new Class[]{OpenMessage.class}, JsonObject.class)) {
                return (JsonObject) MossProxy.aD(new Object[]{msgObj}, this, changeQuickRedirect, false, 886,
                        new Class[]{OpenMessage.class}, JsonObject.class);
            }

            // The page decides when multi-select opens or closes, and the panel follows its isOpen
            // flag. onBackPressed and onMultiSelectClick only ask the page for the change.
            if (msgObj.isOpen) {
                pluginHost.showMultiselect();
            } else {
                pluginHost.hideMultiselect();
            }
            return null;
        }

        @Keep
        class OpenMessage {
            public boolean isOpen;
        }
    }

    final class WebEditorBehaviorHandler extends WebBridge.BridgeMessageHandler<WebEditorBehaviorHandler.WebEditorBehavior> {
        public static IMoss changeQuickRedirect;

        @Override
        public final JsonObject handle(WebEditorBehavior msgObj) {
            if (MossProxy.iS(new Object[]{msgObj}, this, changeQuickRedirect, false, 905,
                    new Class[]{WebEditorBehavior.class}, JsonObject.class)) {
                return (JsonObject) MossProxy.aD(new Object[]{msgObj}, this, changeQuickRedirect, false, 905,
                        new Class[]{WebEditorBehavior.class}, JsonObject.class);
            }
            // Only the expand_or_contract action is handled. Any other editorAction value,
            // including null, does nothing and returns null.
            String action = msgObj.editorAction;

            if (TextUtils.equals(WebEditorBehavior.EXPAND_OR_CONTRACT, action)) {
                // Counts expand_or_contract actions in keyValueStore, starting from 0 when nothing
                // is stored. Example: a stored 9 gives a count of 10, which equals
                // EXPAND_OR_CONTRACT_MAX_NUM. The count is stored and the dialog is then shown,
                // so later expand_or_contract events count past the limit and do not show it
                // again.
                int count = keyValueStore.get(action, 0).intValue() + 1;
                if (count == WebEditorBehavior.EXPAND_OR_CONTRACT_MAX_NUM) {
                    keyValueStore.put(action, Integer.valueOf(count));
                    ExpandContractDialog expandContractDialog = new ExpandContractDialog(EditorDocumentActivity.this, getService(AppSkinService.class), searchAnalytic);
                    expandContractDialog.show();
                    return null;
                }
                // Other counts are written back here. For example, a stored 3 becomes 4.
                keyValueStore.put(action, Integer.valueOf(count));
            }
            return null;
        }

        @Keep
        class WebEditorBehavior {
            public static final String EXPAND_OR_CONTRACT = "expand_or_contract";
            public static final int EXPAND_OR_CONTRACT_MAX_NUM = 10;
            public String editorAction;
        }
    }

    @Override
    public void onResume() {
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 850, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 850, new Class[0], void.class);
            return;
        }
        // onTrace with true and then false brackets super.onResume for the ActivityAgent tracer.
        ActivityAgent.onTrace("com.evtedor.app.editor.view.EditorDocumentActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.evtedor.app.editor.view.EditorDocumentActivity", "onResume", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (MossProxy.iS(new Object[]{hasFocus ? (byte) 1 : (byte) 0}, this, changeQuickRedirect, false, 851,
                new Class[]{boolean.class}, void.class)) {
            MossProxy.aD(new Object[]{hasFocus ? (byte) 1 : (byte) 0}, this, changeQuickRedirect, false, 851,
                    new Class[]{boolean.class}, void.class);
            return;
        }
        // Only the start trace, with true, is recorded here, before super.onWindowFocusChanged
        // runs.
        ActivityAgent.onTrace("com.evtedor.app.editor.view.EditorDocumentActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
