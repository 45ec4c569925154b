/*
 * Builds the editor's top bar, an Android layout that wires its back, sidebar, search, mind-map,
 * more-menu and multi-select controls to a shared view model, to the web view and to reporting
 * services. A host must be attached through setWebPluginHost before any click arrives, because
 * every handler reads pluginHost. View-model flags and LiveData observers keep the bar in step:
 * the first flag drives search visibility, the second gates the right-hand buttons and the eighth
 * slides the multi-select bar. Typed queries pass through a debounced Rx stream to the web view,
 * and the web side can push or cancel searches through bridge handlers registered in activate.
 */
package com.evtedor.app.editor.plugin.titlebar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;

import com.bytedance.ee.bear.thread.SchedulerProvider;
import com.google.gson.JsonObject;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.AppDependencies;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.webview.BaseWebView;
import com.evtedor.app.contract.webview.NativeBridge;
import com.evtedor.app.editor.R;
import com.evtedor.app.editor.analytic.EditorAnalytic;
import com.evtedor.app.editor.api.EditorApi;
import com.evtedor.app.editor.pluginmanage.PluginHost;
import com.evtedor.app.editor.pluginmanage.WebPlugin;
import com.evtedor.app.facade.net.c.EmptyResponseData;
import com.evtedor.app.facade.net.c.NetResponseTransformer;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.flags.AppSettingsManager;
import com.evtedor.app.util.keyboard.KeyboardUtils;
import com.evtedor.app.widgets.skin.CommonSearchViewContainer;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.Scheduler;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.operators.flowable.FlowableDebounceTimed;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * 文档编辑器标题栏，包括返回、搜索、思维导图状态切换、更多菜单等功能
 */
public class EditorTitleBar extends LinearLayout implements WebPlugin {

    private static final String LOG_TAG = "EditorTitleBar";

    private CommonSearchViewContainer searchContainer;
    private SearchView searchView;
    private TextView cancelText;
    private ImageView backIcon;
    private ImageView moreIcon;
    private ImageView mindIcon;
    private ImageView sidebarIcon;
    private PluginHost pluginHost;
    private Disposable searchDisposable;
    private LinearLayout rightViewGroup;
    private FrameLayout multiplyCopyContainer;
    private FrameLayout mindIconContainer;
    /**
     * Holds the search stream, the first-click mind-map requests and their report requests, so
     * deactivate can dispose all of them in one call.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private TitleBarAnalytics titleBarReporter;
    private EditorAnalytic editorAnalytics;
    /**
     * Stores one boolean per account telling whether the first mind-map click still needs
     * reporting; a missing key reads as true.
     */
    private AppSettingsManager firstClickStore;
    private EditorApi editorService;

    @IdRes
    private int searchContainerId;
    @IdRes
    private int moreIconId;
    @IdRes
    private int backIconId;
    @IdRes
    private int mindIconId;
    @IdRes
    private int mindIconContainerId;
    @IdRes
    private int rightViewGroupId;
    @IdRes
    private int multiplyCopyId;

    public EditorTitleBar(Context context) {
        this(context, null);
    }

    public EditorTitleBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditorTitleBar(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // View ids are cached in fields here and resolved into views in onFinishInflate once the
        // children exist.
        searchContainerId = R.id.sv_container;
        moreIconId = R.id.iv_more;
        backIconId = R.id.iv_back;
        mindIconId = R.id.iv_mind;
        mindIconContainerId = R.id.fl_iv_mind_container;
        rightViewGroupId = R.id.rl_right_view_group;
        multiplyCopyId = R.id.fl_multiply_copy;
        firstClickStore = new AppSettingsManager();
        setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // The inflated layout must contain each of these ids; searchView and cancelText come from
        // the container rather than from findViewById.
        searchContainer = findViewById(searchContainerId);
        searchView = searchContainer.getSearchView();
        cancelText = searchContainer.getCancelTextView();
        backIcon = findViewById(backIconId);
        moreIcon = findViewById(moreIconId);
        mindIcon = findViewById(mindIconId);
        sidebarIcon = findViewById(R.id.iv_sidebar);
        rightViewGroup = findViewById(rightViewGroupId);
        multiplyCopyContainer = findViewById(multiplyCopyId);
        mindIconContainer = findViewById(mindIconContainerId);

        // Listeners are bound now, but their handlers call pluginHost, so clicks only work after
        // setWebPluginHost has run.
        sidebarIcon.setOnClickListener(this::onSidebarClick);
        backIcon.setOnClickListener(this::onBackClick);
        searchView.setOnSearchClickListener(this::onSearchClick);
        cancelText.setOnClickListener(this::onSearchCancel);
        searchView.setOnQueryTextFocusChangeListener(this::onSearchFocusChange);
        mindIconContainer.setOnClickListener(this::onMindClick);
        moreIcon.setOnClickListener(this::onMoreClick);
        multiplyCopyContainer.setOnClickListener(this::onMultiSelectClick);
    }

    /**
     * 隐藏侧边栏按钮
     */
    public final void hideSidebar() {
        sidebarIcon.setVisibility(View.GONE);
    }

    /**
     * 显示侧边栏按钮
     */
    public final void showSidebar() {
        sidebarIcon.setVisibility(View.VISIBLE);
    }

    @NonNull
    public View getSidebar() {
        return sidebarIcon;
    }

    private void onSidebarClick(View view) {
        // Opening the sidebar is signalled only through the view model's backup flag; the click is
        // then reported as a top-bar operation.
        pluginHost.getViewModel().setBackupFlag(true);
        editorAnalytics.reportEditorOperation("topbar_m_side_bar_open","click","editor","");
    }

    private void onBackClick(View view) {
        // While search is shown, back just closes the search; only otherwise does it leave the
        // document and report "exit_doc".
        if (isSearchVisible()) {
            hideSearch();
        } else {
            pluginHost.getActivity().onBackPressed();
            titleBarReporter.reportTopbarBackClick("exit_doc", "click");
        }
    }

    private void onSearchClick(View view) {
        final SearchView searchView = this.searchView;

        // Each search click drops the previous query stream first, so only one listener-backed
        // stream feeds onDoSearch at a time.
        cancelSubscription();
        // The emitter is handed to bindSearchQuery, which installs the text listener; LATEST keeps
        // only the newest query if the subscriber falls behind.
        Flowable<String> queries = Flowable.create(emitter -> bindSearchQuery(searchView, emitter), BackpressureStrategy.LATEST);
        TimeUnit unit = TimeUnit.MILLISECONDS;
        Scheduler scheduler = Schedulers.computation();
        ObjectHelper.requireNonNull(unit, "unit is null");
        ObjectHelper.requireNonNull(scheduler, "scheduler is null");
        // Builds the same operator as debounce(300, MILLISECONDS): typing "a", "ab", "abc" with
        // gaps under 300 ms delivers only "abc", 300 ms after the last key, on the computation
        // scheduler before hopping to the UI thread.
        searchDisposable = RxJavaPlugins.onAssembly(new FlowableDebounceTimed<>(queries, 300, unit, scheduler))
                .observeOn(SchedulerProvider.getUiScheduler())
                .subscribe(this::onDoSearch);
        addDisposable(searchDisposable);
    }

    private void onSearchCancel(View view) {
        hideSearch();
        AppLogger.logWarning(LOG_TAG, "onSearchClose");
        titleBarReporter.reportTopbarBackClick("exit_search", "click");
    }

    private void onSearchFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            // Gaining focus in the search box clears the third view-model flag; losing focus
            // changes nothing.
            pluginHost.getViewModel().setThirdFlag(Boolean.FALSE);
        }
    }

    private void onMindClick(View view) {
        BaseWebView webView = pluginHost.getWebView();
        AppLogger.logWarning(LOG_TAG, "onOpenMind");
        // With no loading error the page is blurred and then switched to mind-map mode; after an
        // error it is told to close the mind map instead.
        if (!pluginHost.getViewModel().isLoadingError()) {
            webView.loadPage("blur");
            webView.loadPage("mind");
            titleBarReporter.reportMindmapTabClick();
        } else {
            webView.loadPage("close-mind");
        }
        //上报是否打开思维导图
        tryReportUserFirstClickMindMap();
    }

    private void onMoreClick(View view) {
        // The more menu is opened through the sixth view-model flag; FLAG_IGNORE_VIEW_SETTING
        // makes the haptic tick fire even if the view has haptic feedback turned off.
        pluginHost.getViewModel().setSixthFlag(Boolean.TRUE);
        getMoreMenus().performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
    }

    private void onMultiSelectClick(View view) {
        // Closing multi-select slides the bar away, then tells the page {"isOpen": false} through
        // the "node-multiSelect" event when a web view exists.
        animateMultiSelectBar(false);
        JsonObject obj = new JsonObject();
        obj.addProperty("isOpen", false);
        if (pluginHost.getWebView() != null) {
            pluginHost.getWebView().sendEvent(obj, "node-multiSelect");
        }
    }

    private void tryReportUserFirstClickMindMap() {
        // Fetches the account, turns it into a per-account key and checks the store; a fetch
        // failure is only logged.
        addDisposable(pluginHost.findService(AccountService.class)
                .fetchAccount()
                .map(EditorTitleBar::buildMindMapKey)
                .subscribe(this::checkAndReportFirstClick, EditorTitleBar::logFirstClickMindMapError));
    }

    private static String buildMindMapKey(AccountService.Account account) throws Exception {
        // For an account whose id is 42 this yields "CLICK_MIND_MAP_42", so each account is
        // tracked separately.
        return "CLICK_MIND_MAP_" + account.id;
    }

    private void checkAndReportFirstClick(final String key) throws Exception {
        // The default true means "not yet reported"; once onFirstClickReported stores false, later
        // clicks skip the request.
        if (firstClickStore.getValue(key, true)) {
            reportUserFirstClickMindMap(key);
        }
    }

    private void reportUserFirstClickMindMap(final String key) {
        // NetResponseTransformer maps the raw response into EmptyResponseData; on error the flag
        // stays true, so the next mind-map click tries again.
        addDisposable(
            editorService.createMindMapTask()
                .compose(new NetResponseTransformer<>())
                .subscribe(
                    (Consumer<EmptyResponseData>) empty -> onFirstClickReported(key, empty),
                    EditorTitleBar::onReportFirstClickError
                )
        );
    }

    private static void logFirstClickMindMapError(Throwable err) throws Exception {
        AppLogger.logInfo(LOG_TAG, "tryReportUserFirstClickMindMap()... error", err);
    }

    private void onFirstClickReported(final String key, EmptyResponseData empty) throws Exception {
        AppLogger.logWarning(LOG_TAG, "reportUserFirstClickMindMap()... succeed");
        firstClickStore.putValue(key, false); // 标记已上报
    }

    private static void onReportFirstClickError(Throwable err) throws Exception {
        AppLogger.logInfo(LOG_TAG, "reportUserFirstClickMindMap()... error", err);
    }

    /**
     * 监听SearchView输入
     */
    private void bindSearchQuery(final SearchView searchView, final FlowableEmitter<String> emitter)
            throws Exception {
        // Each call replaces the SearchView's single query listener, so the stream from the latest
        // onSearchClick is the one fed.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    AppLogger.logDebug(LOG_TAG, "doSearch()... onQueryTextSubmit" + query);
                    // Once the subscription is cancelled, returning false lets the SearchView
                    // handle the event itself.
                    if (emitter.isCancelled()) {
                        return false;
                    }
                    // Submitting also hides the soft keyboard, while plain text changes leave it
                    // open.
                    KeyboardUtils.hideKeyboard(getContext());
                    emitter.onNext(query);
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String query) {
                    AppLogger.logDebug(LOG_TAG, "doSearch()... onQueryTextChange" + query);
                    if (emitter.isCancelled()) {
                        return false;
                    }
                    // Every keystroke is emitted; the 300 ms debounce downstream collapses bursts
                    // into one search.
                    emitter.onNext(query);
                    return true;
                }
            }
        );
    }

    /**
     * 核心搜索
     */
    private void onDoSearch(final String keyword) throws Exception {
        AppLogger.logWarning(LOG_TAG, "doSearch()... accept");
        AppLogger.logWarning(LOG_TAG, "onDoSearch keywords: " + keyword);
        //上报搜索事件
        HashMap params = new HashMap<>();
        // Each delivered query is reported as "click_search" with the document id and location
        // "file" before the keywords go to the page as a "search" event.
        params.put("document_id", pluginHost.getViewModel().getDocumentInfo().getDocumentId());
        params.put("location", "file");
        pluginHost.findService(ReportService.class).reportEvent("click_search", params);
        JsonObject obj = new JsonObject();
        obj.addProperty("keywords", keyword);
        if (pluginHost.getWebView() != null) {
            pluginHost.getWebView().sendEvent(obj, "search");
        }
    }

    private void cancelSubscription() {
        // Reads the field into a local before checking it; an already disposed or absent stream is
        // left alone.
        Disposable searchDisposable = this.searchDisposable;
        if (searchDisposable != null && !searchDisposable.isDisposed()) {
            this.searchDisposable.dispose();
        }
    }

    private void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    public final void setSearchQuery(String keywords) {
        // Shows the search UI first; setQuery with submit true then fires onQueryTextSubmit on
        // whatever listener is bound.
        showSearch();
        if (searchView != null) {
            searchView.setQuery(keywords, true);
        }
    }

    private void hideSearch() {
        if (searchView != null) {
            // Collapses the search view, hides its container and clears the first flag; that
            // flag's observer maps FALSE back to hideSearch.
            searchView.onActionViewCollapsed();
        }
        if (searchContainer != null) {
            searchContainer.setVisibility(View.GONE);
        }
        pluginHost.getViewModel().setFirstFlag(Boolean.FALSE);
    }

    @NonNull
    public View getMoreMenus() {
        return moreIcon;
    }

    /**
     * 显示右边操作按钮
     */
    private void showRightViewGroup() {
        rightViewGroup.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏右边操作按钮
     */
    private void hideRightViewGroup() {
        // INVISIBLE rather than GONE keeps the buttons' space in the layout while the multi-select
        // bar covers it.
        rightViewGroup.setVisibility(View.INVISIBLE);
    }

    final public boolean isSearchVisible() {
        // Treats a container that is not inflated yet as not visible.
        return searchContainer != null && searchContainer.getVisibility() == VISIBLE;
    }

    private void showSearch() {
        if (searchContainer != null) {
            searchContainer.setVisibility(View.VISIBLE);
        }
        if (searchView != null) {
            // setIconified(false) expands the search view so it is ready for input.
            searchView.setIconified(false);
        }
        pluginHost.getViewModel().setFirstFlag(Boolean.TRUE);
    }

    private void animateMultiSelectBar(boolean show) {
        if (show) {
            // Showing hides the right buttons and slides the bar from -50 to 0 px translationY in
            // 150 ms.
            this.hideRightViewGroup();
            multiplyCopyContainer.setVisibility(View.VISIBLE);
            // 将顶部工具条向下滑出
            ObjectAnimator animator = ObjectAnimator.ofFloat(multiplyCopyContainer,
                    "translationY", -50, 0);
            animator.setDuration(150);
            animator.start();
        } else {
            // 将顶部工具条向上滑入
            ObjectAnimator animator = ObjectAnimator.ofFloat(multiplyCopyContainer,
                    "translationY", 0, -50);
            animator.setDuration(150);
            animator.start();
            // The bar becomes GONE and the right buttons return only when the slide-up ends, so
            // both never show at once.
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    multiplyCopyContainer.setVisibility(View.GONE);
                    showRightViewGroup();
                }
            });
        }
    }

    @NonNull
    public ImageView getIvMind() {
        return mindIcon;
    }

    @Override
    public void setWebPluginHost(PluginHost pluginHost) {
        this.pluginHost = pluginHost;

        // All four observers are tied to the host activity's lifecycle, so updates stop with it.
        pluginHost.getViewModel().getLoadingState().observe(pluginHost.getActivity(), this::onStyleStateChanged);
        pluginHost.getViewModel().getFirstFlag().observe(pluginHost.getActivity(), this::onSearchActiveChanged);
        pluginHost.getViewModel().getSecondFlag().observe(pluginHost.getActivity(), this::onRightViewVisibilityChanged);
        pluginHost.getViewModel().getEighthFlag().observe(pluginHost.getActivity(), this::onToolbarActiveChanged);
        // Both analytics helpers and the editor API are created from the host, so their reports
        // and requests need a host to be set first.
        this.titleBarReporter = new TitleBarAnalytics(this.pluginHost.getViewModel().getDocumentInfo(), pluginHost.findService(ReportService.class));
        this.editorAnalytics = new EditorAnalytic(pluginHost.getViewModel().getDocumentInfo(),pluginHost.findService(ReportService.class));
        this.editorService = pluginHost.findService(AppDependencies.class).getService(EditorApi.class);
    }

    private void onStyleStateChanged(Integer style) {
        AppLogger.logWarning(LOG_TAG, "getStyleStateLiveData style:" + style);
        // Style 2 shows the outline icon and forces search closed; style 1 shows the mind-map
        // icon; other values change nothing.
        if (style == 2) {
            getIvMind().setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.editor_ic_title_bar_outline));
            hideSearch();
        } else if (style == 1) {
            getIvMind().setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.editor_ic_title_bar_mind));
        }
    }

    private void onSearchActiveChanged(Boolean active) {
        if (active) {
            showSearch();
        } else {
            hideSearch();
        }
    }

    private void onRightViewVisibilityChanged(Boolean display) {
        if (display) {
            // Even when asked to show, the right buttons stay hidden for a document that is in the
            // trash.
            if (!pluginHost.getViewModel().getDocumentInfo().isInTrash()) {
                showRightViewGroup();
            }
        } else {
            hideRightViewGroup();
        }
    }

    private void onToolbarActiveChanged(Boolean active) {
        AppLogger.logWarning(LOG_TAG, "toolbar active:" + active);
        // The multi-select bar only animates while the second flag is TRUE; TRUE slides it in,
        // FALSE slides it out and any other value does nothing.
        if (pluginHost.getViewModel().getSecondFlag().getValue() == Boolean.TRUE) {
            if (active == Boolean.FALSE) {
                this.animateMultiSelectBar(false);
            } else if (active == Boolean.TRUE) {
                this.animateMultiSelectBar(true);
            }
        }
    }

    @Override
    public final boolean isBlockingExit() {
        // Returning true tells the host that this back press was used to close search, so the
        // editor should stay open.
        if (isSearchVisible()) {
            hideSearch();
            return true;
        }
        return false;
    }

    @Override
    public final void activate() {
        // The page can close the native search with "search-cancel" or push keywords into it with
        // "search".
        pluginHost.getWebView().getNativeBridge().registerHandler("search-cancel",new SearchCancelHandler());
        pluginHost.getWebView().getNativeBridge().registerHandler("search",new SearchEventHandler());
    }

    @Override
    public final void deactivate() {
        // Disposes the composite, which also ends the search stream it holds.
        disposables.dispose();
    }

    /**
     *  关闭搜索控件
     */
    final class SearchCancelHandler extends NativeBridge.AsyncBridgeHandler<Object> {

        @Override
        public final JsonObject buildResponse(Object message) {
            // Closes search on the web page's request and sends back no response body.
            hideSearch();
            return null;
        }
    }

    /**
     * 通知搜索内容
     */
    final class SearchEventHandler extends NativeBridge.AsyncBridgeHandler<SearchEventHandler.SearchEventMessage> {

        @Override
        public final JsonObject buildResponse(SearchEventMessage message) {
            final String keywords = message.keywords;
            AppLogger.logWarning("SearchEventHandler", "keywords..." + keywords);
            // Fills and submits the native search box with the page's keywords, which then go
            // through the debounced search path if a stream is bound.
            setSearchQuery(keywords);
            return null;
        }

        /**
         * Keeps the class and its field from being removed or renamed by shrinking, so the bridge
         * message's "keywords" field can still be mapped onto it.
         */
        @Keep
        class SearchEventMessage {
            String keywords;
        }
    }
}
