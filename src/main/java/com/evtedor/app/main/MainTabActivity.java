/*
 * Hosts the main tabbed screen. postCreate builds one root fragment per tab from a component
 * provider, wires a bottom bar that switches between them, and wires a top bar whose state comes
 * from a shared TopBarViewModel. It then starts background work: template preload, account fetch
 * and handling of the launch intent. Services are looked up on demand through findService, and the
 * activity's Rx subscriptions all go into one CompositeDisposable that onDestroy disposes. Each
 * incoming intent, at creation or through onNewIntent, runs app-link routing and then file import,
 * and an app-link result can change the selected tab.
 */
package com.evtedor.app.main;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.ee.bear.thread.SchedulerProvider;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.AppDependencies;
import com.evtedor.app.contract.ComponentProvider;
import com.evtedor.app.contract.ConnectionService;
import com.evtedor.app.contract.H5PageJumpService;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.LegacyCheckService;
import com.evtedor.app.contract.ListService;
import com.evtedor.app.contract.ObserverRegistry;
import com.evtedor.app.contract.PermissionService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.RouteService;
import com.evtedor.app.contract.SyncStateService;
import com.evtedor.app.contract.appcloudconfig.AppCloudConfigService;
import com.evtedor.app.contract.backup.PageNavigationService;
import com.evtedor.app.contract.docmeta.DocMetaService;
import com.evtedor.app.contract.flutterbridge.FlutterBridgeService;
import com.evtedor.app.contract.rnbridge.RNBridgeService;
import com.evtedor.app.contract.skinsupport.AppSkinService;
import com.evtedor.app.contract.template.TemplateService;
import com.evtedor.app.contract.topbar.TopBarConfig;
import com.evtedor.app.contract.topbar.TopBarViewModel;
import com.evtedor.app.facade.fragmentation.BaseFragmentationActivity;
import com.evtedor.app.facade.net.a.ErrorConsumer;
import com.evtedor.app.main.applink.AppLinkHandler;
import com.evtedor.app.main.feedback.FeedbackController;
import com.evtedor.app.main.fileimport.FileImportHandler;
import com.evtedor.app.main.guide.GuideController;
import com.evtedor.app.main.guide.NotifyPermissionGuide;
import com.evtedor.app.main.tab.TabFragment;
import com.evtedor.app.main.widgets.BottomBar;
import com.evtedor.app.main.widgets.BottomBarTab;
import com.evtedor.app.main.widgets.TopBar;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.DebugUtil;
import com.evtedor.app.util.LaunchTracker;
import com.evtedor.app.util.MainThread2;
import com.evtedor.app.util.flags.AppSettingsManager;
import com.evtedor.app.widgets.AlertDialog2;
import com.evtedor.fragmentation.ISupportFragment;
import com.evtedor.fragmentation.anim.DefaultFragmentAnimator;
import com.evtedor.fragmentation.anim.FragmentAnimatorProvider;

import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.reactivestreams.Publisher;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implements OnBackToFirstListener so tab fragments can send the bottom bar back to tab 0.
 */
@AppSkinService.Skinable
public class MainTabActivity extends BaseFragmentationActivity implements TabFragment.OnBackToFirstListener {

    private AtomicBoolean started = new AtomicBoolean(false);

    private BottomBar bottomBar;
    private TopBar topBar;
    private ImageView addButton;
    private View addContainer;

    private PermissionService permissionService;

    private FeedbackController feedbackController;

    private TopBarViewModel topBarViewModel;

    /**
     * Root fragments, one per tab, in the order of the tab list; the bottom bar listener indexes
     * this array by tab position, so the order must match the order tabs are added to bottomBar.
     */
    ISupportFragment[] fragments;
    private FileImportHandler fileImportHandler;
    private GuideController guideController;

    /**
     * Holds every subscription made in this activity so that onDestroy can release them with a
     * single dispose call.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    private AppSettingsManager appSettingsManager = new AppSettingsManager();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.evtedor.app.main.MainTabActivity", "onCreate", true);
        // The launch span measures only super.onCreate; most of the screen is built in postCreate.
        LaunchTracker.beginSpan(getClass().getSimpleName(), "onCreate");
        super.onCreate(savedInstanceState);
        LaunchTracker.endSpan(getClass().getSimpleName(), "onCreate");
        ActivityAgent.onTrace("com.evtedor.app.main.MainTabActivity", "onCreate", false);
    }

    @Override
    public void onStart() {
        LaunchTracker.beginSpan(getClass().getSimpleName(), "onStart");
        super.onStart();
        LaunchTracker.endSpan(getClass().getSimpleName(), "onStart");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.evtedor.app.main.MainTabActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
        // Launch tracking for this activity is finished when the window gains focus; losing focus
        // does nothing here.
        if (hasFocus) {
            LaunchTracker.finish(getClass().getSimpleName());
        }
    }

    @Override
    public void recreate() {
        super.recreate();
    }

    /**
     * Builds the screen in a fixed order: fragments, bottom bar, top bar, add button, view model
     * observers, background work, then the launch intent. handleIntent must come after the view
     * model is created, because importFile reads its subtitle.
     */
    @Override
    public final void postCreate(@Nullable Bundle savedInstanceState) {
        AppLogger.i("MainTabActivity", "onDoCreate: ");
        super.postCreate(savedInstanceState);
        setContentView(R.layout.main_activity_main_tab);
        final ComponentProvider componentProvider = findService(ComponentProvider.class);
        // The tab list decides both the fragment classes and the bottom bar tabs, and the
        // SyncStateService is passed in when the list is built.
        final List<MainTabs.TabItem> tabs = componentProvider.getComponent(MainTabs.TabsProvider.class).getTabs(findService(SyncStateService.class));

        //加载fragment
        ISupportFragment fragment = findFragment(tabs.get(0).fragmentClass);
        final int TabCount = tabs.size();
        fragments = new ISupportFragment[TabCount];
        // A null lookup for the first tab's class means a fresh start, so every fragment is
        // created by reflection (each class needs an accessible no-arg constructor) and loaded
        // together. Otherwise the fragment manager already restored them, so the existing
        // instances are reused instead of adding duplicates.
        if (fragment == null) {
            try {
                for (int i = 0; i < TabCount; i++) {
                    fragments[i] = tabs.get(i).fragmentClass.newInstance();
                }
                loadMultiRootFragment(R.id.fl_container, fragments);
            } catch (IllegalAccessException | InstantiationException e) {
                AppLogger.e("MainTabActivity", "onDoCreate: Fragment initialize error ", e);
            }
        } else {
            for (int i = 0; i < TabCount; i++) {
                fragments[i] = findFragment(tabs.get(i).fragmentClass);
            }
        }

        //加载底部table
        bottomBar = findViewById(R.id.bottomBar);
        // Each tab uses the item's own index, resolves its title from a string resource and takes
        // its icon resource.
        for (MainTabs.TabItem tabItem : tabs) {
            String tabTitle = getString(tabItem.titleRes);
            bottomBar.addTab(new BottomBarTab(this, tabItem.index, tabTitle, tabItem.iconRes));
        }

        // position and prePosition index into fragments, so they must be below TabCount. For the
        // report, positions 0, 1 and 2 map to home, shortcuts and more; any other position still
        // sends tab_show, with an empty map.
        bottomBar.setOnTabSelectedListener((position, prePosition) -> {
            showHideFragment(fragments[position], fragments[prePosition]);
            ReportService reportService = findService(ReportService.class);
            Map params = new HashMap<>();
            if (position == 0) {
                params.put("tab_page", "home");
            } else if (position == 1) {
                params.put("tab_page", "shortcuts");
            } else if (position == 2) {
                params.put("tab_page", "more");
            }
            reportService.report("tab_show", params);
        });

        // 顶部栏与底部按钮栏
        topBar = findViewById(R.id.mTopBar);
        topBar.setupTitleBar(this);
        // The top bar reflects connection state and is tied to this activity as its lifecycle
        // owner.
        topBar.observeConnection(findService(ConnectionService.class), this);
        topBar.setOnTitleDoubleClickListener(this::onTitleDoubleClick);
        // Size changes pass the title height into the view model; see onSizeChanged.
        topBar.setOnSizeChangeListener(this::onSizeChanged);

        addContainer = findViewById(R.id.mAddContainer);
        addButton = findViewById(R.id.iv_add);
        addButton.setOnClickListener(this::onAddClick);

        permissionService = findService(PermissionService.class);


        AppLogger.i("MainTabActivity", "beginAutoSync");
        final DocMetaService docMetaService = findService(DocMetaService.class);
        // A doc metadata refresh starts right away, before the observers below are attached.
        docMetaService.refreshDocMeta();

        feedbackController = new FeedbackController(this);
        feedbackController.onPageCreate();

        topBarViewModel = ViewModelProviders.of(this).get(TopBarViewModel.class);
        // Three streams drive the UI: visibility sets the add button, config is bound to the top
        // bar, and title bar visibility slides the bottom bar.
        topBarViewModel.getVisibility().observe(this, this::updateAddButton);
        topBarViewModel.getTopBarConfig().observe(this, this::observeTopBarConfig);
        topBarViewModel.getTitleBarVisible().observe(this, this::updateBottomBarVisibility);
        // The template refresh runs once, after a 1000 ms timer; an error is only logged and
        // nothing is retried.
        final Disposable preloadCoverListData = Single.timer(1000, TimeUnit.MILLISECONDS)
                .subscribe((Long aLong) -> findService(TemplateService.class).refreshTemplates(),
                        (Throwable throwable) -> AppLogger.e("MainTabActivity", "preloadCoverListDataDelay error ", throwable));
        disposables.add(preloadCoverListData);

        AppLogger.i("MainTabActivity", "RNOfflineCollaborative is Open");
        // The Boolean result of checkDynamicJs is ignored; only errors are logged.
        final Disposable checkDynamicJs = findService(LegacyCheckService.class).checkDynamicJs(null)
                .subscribe((Boolean t) -> {
                }, (Throwable throwable) -> AppLogger.e("MainTabActivity", "checkDynamicJs error ", throwable));
        disposables.add(checkDynamicJs);

        handleIntent(getIntent());

        final ReportService reportService = findService(ReportService.class);
        findService(AppCloudConfigService.class);
        // The local document report returns a Disposable, which is kept so it stops with the
        // activity.
        disposables.add(LocalDocumentStats.reportLocalDocumentInfo(reportService));

        // The result is observed on the UI scheduler because the callback touches topBar. An error
        // or a null account returns early, so the anonymous banner is left as it was.
        disposables.add(findService(AccountService.class).fetchAccount()
                .observeOn(SchedulerProvider.getUiScheduler())
                .subscribe((AccountService.Account account, Throwable throwable) -> {
                    if (throwable != null || account == null) {
                        AppLogger.e("MainTabActivity", "fetchAccount error ", throwable);
                        return;
                    }
                    // For non-anonymous accounts only, the notification prompt and sync-state
                    // observation are each deferred by 500 ms. The sync disposable is kept only
                    // when observeSyncState returns a non-null one.
                    if (!account.isAnonymUser()) {
                        delayRequestNotifyPermission();
                        final SyncStateService syncStateService = findService(SyncStateService.class);
                        if (syncStateService != null) {
                            MainThread2.postDelayed(() -> {
                                Disposable disposable = syncStateService.observeSyncState();
                                if (disposable != null) {
                                    disposables.add(disposable);
                                }
                            }, 500);
                        }
                    }

                    // Runs for every successful fetch, anonymous or not, so the banner follows the
                    // latest account.
                    topBar.toggleAnonymousBanner(AccountService.Account.isMubuAnonymUser(findService
                            (InfoProvideService.class), account), findService(RouteService.class));
                }));
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * App-link routing runs before file import; both read the same intent.
     */
    private void handleIntent(Intent intent) {
        handleAppLink(intent);
        handleImportIntent(intent);
    }

    /**
     * 处理文件导入的 Intent
     */
    private void handleImportIntent(Intent intent) {
        // When these extras are absent, the Uri is null and importFile only cancels any import
        // already in progress.
        Uri fileImportUri = intent.getParcelableExtra("importFilePath");
        String uriHost = intent.getStringExtra("importFileUriHost");
        importFile(fileImportUri, uriHost);
    }

    /**
     * Any running import is cancelled first, so at most one handler is active. A null Uri ends
     * there, and a non-null one starts a new handler that confirms before importing.
     */
    private void importFile(Uri fileImportUri, String uriHost) {
        if (fileImportHandler != null) {
            fileImportHandler.cancelImport();
        }
        if (fileImportUri != null) {
            fileImportHandler = new FileImportHandler(this,
                    findService(DocMetaService.class),
                    findService(AppDependencies.class),
                    findService(ReportService.class),
                    fileImportUri, uriHost, topBarViewModel.getSubtitle());
            fileImportHandler.checkAndConfirm();
        }
    }

    /**
     * A new handler is built for each intent. Its status is read only after navigation completes:
     * status 3 selects tab index 2, status 2 selects index 1, and any other status leaves the tab
     * unchanged.
     */
    private void handleAppLink(Intent intent) {
        AppLinkHandler appLinkHandler = new AppLinkHandler(
                findService(RouteService.class),
                findService(H5PageJumpService.class),
                findService(AccountService.class),
                findService(DocMetaService.class),
                findService(PageNavigationService.class),
                findService(FlutterBridgeService.class));
        final Disposable appLinkHandle = appLinkHandler.navigateFromIntent(intent, this)
                .subscribe(_void -> {
                    int appLinkStatus = appLinkHandler.getStatus();
                    if (appLinkStatus == 3) {
                        bottomBar.setCurrentItem(2);
                    } else  if (appLinkStatus == 2) {
                        bottomBar.setCurrentItem(1);
                    }
                }, e -> {
                    AppLogger.e("MainTabActivity", "handleAppLink error ", e);
                });
        disposables.add(appLinkHandle);
    }

    /**
     * The guide is created inside the delayed runnable, so it checks permission 500 ms after the
     * account callback rather than during it.
     */
    private void delayRequestNotifyPermission() {
        // 延迟展示权限弹框
        MainThread2.postDelayed(() -> {
            NotifyPermissionGuide notifyPermissionGuide = new NotifyPermissionGuide(MainTabActivity.this,
                    findService(ReportService.class), findService(InfoProvideService.class));
            notifyPermissionGuide.checkPermission();
        }, 500);
    }

    /**
     * Hides the bottom bar by sliding it and its shadow down by the bar's own height over 200 ms,
     * or shows it by sliding back to 0. The container's bottom margin follows: with a 56 px bar,
     * hiding gives translationY 56 and margin 0, and showing gives 0 and 56.
     */
    private void updateBottomBarVisibility(Boolean isShow) {
        final View mFlContainer = findViewById(R.id.fl_container);
        final View bottomBarShadow = findViewById(R.id.bottom_bar_shadow);
        final int mBottomBarOriginHeight = getResources()
                .getDimensionPixelOffset(R.dimen.main_bottombar_height);
        ViewGroup.LayoutParams layoutParams = mFlContainer.getLayoutParams();
        bottomBar.animate()
                .translationY(isShow ? 0 : mBottomBarOriginHeight)
                .setDuration(200)
                .start();
        bottomBarShadow.animate()
                .translationY(isShow ? 0 : mBottomBarOriginHeight)
                .setDuration(200)
                .start();
        // The margin is changed only for MarginLayoutParams, but setLayoutParams is called either
        // way so that a layout pass is requested.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = isShow ? mBottomBarOriginHeight : 0;
        }
        mFlContainer.setLayoutParams(layoutParams);
    }

    private void observeTopBarConfig(TopBarConfig config) {
        AppLogger.i("MainTabActivity", "observeTopBarConfig: " + config);
        topBar.bindConfig(config);
    }

    /**
     * A title double-click clears the list service; the RN bridge is reset as well only in
     * debuggable builds.
     */
    private void onTitleDoubleClick(View v) {
        findService(ListService.class).clear();
        if (DebugUtil.isDebuggable(this)) {
            findService(RNBridgeService.class).reset();
        }
    }

    /**
     * Only the height is used; the width is ignored.
     */
    private void onSizeChanged(int width, int height) {
        topBarViewModel.setTitlePxSize(height);
    }

    private void updateAddButton(Integer visibility) {
        // VISIBLE grows the button to full scale at 0.9 alpha. Any other value (INVISIBLE or GONE)
        // shrinks it to scale 0 and alpha 0 and stops it taking clicks. The container animates,
        // while clickability is set on the inner button.
        if (visibility == View.VISIBLE) {
            animateAddButton(1, 0.9f);
            addButton.setClickable(true);
        } else {
            animateAddButton(0, 0);
            addButton.setClickable(false);
        }
    }

    private void animateAddButton(float scale, float alpha) {
        // Cancelling first stops a show or hide still running before the new one is set up.
        addContainer.animate().cancel();
        addContainer.animate()
                .scaleX(scale).scaleY(scale)
                .alpha(alpha)
                .setDuration(200)
                .setInterpolator(com.google.android.material.animation.AnimationUtils.LINEAR_OUT_SLOW_IN_INTERPOLATOR)
                .start();
    }

    /**
     * Reports the click, then notifies main-page observers; creating the document is left to
     * whoever listens on ObserverRegistry.
     */
    private void onAddClick(View view) {
        final ReportService reportService = findService(ReportService.class);
        Map params = new HashMap<>();
        params.put("action", "new");
        reportService.report("client_click_create_new", params);
        findService(ObserverRegistry.class).notifyMainPageEvent();
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.evtedor.app.main.MainTabActivity", "onResume", true);
        LaunchTracker.beginSpan(getClass().getSimpleName(), "onResume");
        super.onResume();

        // A one-shot hint: the flag is set back to false right after the dialog is shown, so the
        // dialog appears once each time the flag is set elsewhere.
        if (appSettingsManager.getValue("key_need_show_skip_tutorial", Boolean.FALSE)) {
            new AlertDialog2.Builder(this)
                    .setCancelable(true)
                    .setMessage(getString(R.string.MubuNative_Editor_TutorialSkipHint))
                    .setPositiveText(getString(R.string.MubuNative_Common_GotIt))
                    .build()
                    .show();
            appSettingsManager.putValue("key_need_show_skip_tutorial", Boolean.FALSE);
        }

        final RNBridgeService rnBridgeService = findService(RNBridgeService.class);
        // Bound on every resume and unbound in onDestroy.
        rnBridgeService.bindActivity(this);

        feedbackController.showFeedbackPage();

        // The permission subscriptions start only for a non-anonymous user, on a connected
        // network, when permission is already granted. Each resume that passes these checks adds
        // two new subscriptions, and they are disposed only in onDestroy.
        if (!findService(InfoProvideService.class).isAnonymous()
                && findService(ConnectionService.class).getNetworkState().isConnected()
                && permissionService.isPermissionGranted()) {

            // An anonymous account is filtered out, so the stream completes without emitting.
            // Otherwise the stream switches to the permission-granted stream, each true emission
            // runs checkPermissionWithOptions, and completion is logged.
            final Disposable checkAppPromotion = findService(AccountService.class)
                    .fetchAccount()
                    .filter(account -> !account.isAnonymUser())
                    .toFlowable()
                    .flatMap(this::observePermissionGranted)
                    .subscribe(this::checkPermissionOnResult, new ErrorConsumer() {
                        @Override
                        public void onError(Throwable throwable) {
                            AppLogger.e("MainTabActivity", "checkAppPromotion acceptError()...", throwable);
                        }
                    }, MainTabActivity::logPromotionComplete);
            disposables.add(checkAppPromotion);

            // Each change reported as granted leads to requestPermissionWithOptions; false
            // emissions are ignored.
            final Disposable checkAppUpdate = permissionService
                    .observePermissionChanged()
                    .subscribe(this::requestPermissionOnResult, new ErrorConsumer() {
                        @Override
                        public void onError(Throwable throwable) {
                            AppLogger.e("MainTabActivity", "checkAppUpdate acceptError()...", throwable);
                        }
                    });
            disposables.add(checkAppUpdate);
        }
        LaunchTracker.endSpan(getClass().getSimpleName(), "onResume");
        ActivityAgent.onTrace("com.evtedor.app.main.MainTabActivity", "onResume", false);
    }

    /**
     * Fits the function shape flatMap needs; the account itself is not read.
     */
    private Publisher<Boolean> observePermissionGranted(AccountService.Account account) throws Exception {
        return permissionService.observePermissionGranted();
    }

    private void checkPermissionOnResult(Boolean granted) throws Exception {
        if (granted) {
            permissionService.checkPermissionWithOptions(this, false);
        }
    }

    private static void logPromotionComplete() throws Exception {
        AppLogger.i("MainTabActivity", "checkAppPromotion complete()...");
    }

    private void requestPermissionOnResult(Boolean granted) throws Exception {
        if (granted) {
            permissionService.requestPermissionWithOptions(this, false);
        }
    }

    /**
     * Tears down in this order: the guide if it is showing, the RN bridge binding, any pending
     * import, the feedback controller, and last all subscriptions.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLogger.i("MainTabActivity", "onDestroy: ");
        if (null != guideController && guideController.isGuideShowing()) {
            guideController.dismissGuide();
        }
        RNBridgeService rnBridgeService = findService(RNBridgeService.class);
        rnBridgeService.unbindActivity(this);
        if (null != fileImportHandler) {
            fileImportHandler.cancelImport();
        }
        feedbackController.onPageDestroy();
        disposables.dispose();
    }


    @Override
    public final void onBackToFirst() {
        AppLogger.i("MainTabActivity", "onBackToFirstFragment: ");
        bottomBar.setCurrentItem(0);
    }

    @Override
    public final void handleBackPressed() {
        AppLogger.i("MainTabActivity", "onBackPressedSupport: ");
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            popBackStack();
        } else {
            androidx.core.app.ActivityCompat.finishAfterTransition(this);
        }
    }

    @NonNull
    @Override
    public final FragmentAnimatorProvider getDefaultFragmentAnimator() {
        return new DefaultFragmentAnimator();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The indicator is reset because the bar's geometry can change with the configuration.
        bottomBar.resetIndicator();
    }

    @Override
    public final int getNavigationBarColor() {
        return R.color.main_bottom_navigationbar_color;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A request code of 257 with RESULT_OK imports the returned data Uri, with no host. Null
        // data passes null, which only cancels a pending import.
        if (requestCode == 257 && resultCode == RESULT_OK) {
            importFile(data != null ? data.getData() : null, null);
        }
    }
}
