/*
 * Hosts a web page in a BridgeWebView, reading the URL and an optional title from the launching
 * intent's extras. postCreate finds the views, sets the error-handling web client and the chrome
 * client, and syncs login cookies when an account is logged in. It then loads the URL and
 * registers native bridge handlers that page scripts call by name. A load error or a lost render
 * process hides the web view behind an error layout and sets needReload, and a later connected
 * network state reloads the page. File picks the page asks for go through a system chooser and
 * come back to the stored callback in onActivityResult.
 */
package com.evtedor.app.facade.web;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evtedor.app.basewidgets.CommonTitleBar;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.ConnectionService;
import com.evtedor.app.contract.EnginneringModeService;
import com.evtedor.app.contract.H5PageJumpService;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.RouteService;
import com.evtedor.app.contract.LocaleService;
import com.evtedor.app.contract.UrlOpener;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.facade.R;
import com.evtedor.app.facade.common.BaseActivity;
import com.evtedor.app.facade.net.WebCookieSynchronizer;
import com.evtedor.app.facade.web.handler.AccountHandler;
import com.evtedor.app.facade.web.handler.ShakeFeedbackHandler;
import com.evtedor.app.facade.web.handler.ShareDataByChannelHandler;
import com.evtedor.app.facade.web.handler.ShareInviteHandler;
import com.evtedor.app.facade.web.handler.SharePageHandler;
import com.evtedor.app.facade.web.handler.ShowToastHandler;
import com.evtedor.app.facade.web.handler.WebLogHandler;
import com.evtedor.app.facade.web.handler.WebTrackHandler;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.MainThread2;

import java.util.Map;

public class CommonWebActivity extends BaseActivity {

    private static final String TAG = "web->CommonWebActivity";
    /**
     * Ties onActivityResult back to the chooser started in openFileChooserActivity; results with
     * any other request code are ignored here.
     */
    private static final int FILE_CHOOSER_REQUESTCODE = 0x100;
    private TextView errorCodeView;
    private TextView errorDescView;
    private BridgeWebView webView;
    private LinearLayout errorLayout;
    /**
     * Set by both error paths in ErrorViewClient and cleared in onNetworkChanged, so a network
     * change reloads only after a failure, and once per failure.
     */
    private boolean needReload = false;
    private CommonTitleBar titleBar;
    private ProgressBar progressBar;
    /**
     * Callback stored by onShowFileChooser and answered by dispatchFileResult, which clears it so
     * it is invoked at most once.
     */
    private ValueCallback<Uri[]> fileCallback;
    /**
     * Comes from the "web_url" extra; Bundle.getString gives null when that key is absent.
     */
    private String url = "";

    @Override
    public void postCreate(@Nullable Bundle savedInstanceState) {
        super.postCreate(savedInstanceState);
        setContentView(R.layout.web_common_activity);
        // Without extras there is nothing to load, so the activity finishes before any view is
        // looked up; webView then stays null, which onDestroy checks for.
        if (this.getIntent() == null || this.getIntent().getExtras() == null) {
            AppLogger.logError(TAG, "intent getExtras is null");
            finish();
            return;
        }
        Bundle intentExtras = this.getIntent().getExtras();
        url = intentExtras.getString("web_url");
        webView = findViewById(R.id.common_webview);
        errorLayout = findViewById(R.id.web_ll_error);
        errorCodeView = findViewById(R.id.web_error_code);
        errorDescView = findViewById(R.id.web_error_description);
        progressBar = findViewById(R.id.widget_loading_progressbar);

        // Both clients are set before initEvent starts the first load, so its progress, title and
        // errors already reach them.
        webView.setWebViewClient2(new ErrorViewClient(findService(H5PageJumpService.class)));
        webView.setWebChromeClient(new ChromeClient());

        // A missing title keeps the layout's title; page titles from onReceivedTitle replace it
        // later.
        String title = intentExtras.getString("web_title", "");
        titleBar = findViewById(R.id.common_title_bar);
        if (!TextUtils.isEmpty(title)) {
            titleBar.setTitle(title);
        }
        titleBar.setLeftViewPadding(getResources().getInteger(R.integer.base_title_left_padding), 0, 0);
        titleBar.setLeftClickListener(this::onTitleLeftClick);

        // Runs before initEvent so the first request already carries the synced cookies.
        initWebSettings();

        initEvent();
    }

    private void onTitleLeftClick(View v) {
        goBackOrFinish();
    }

    /**
     * Both the system back press and the title bar's left button come here: step back through page
     * history, and finish only when there is none.
     */
    private void goBackOrFinish() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    private void initWebSettings() {
        webView.getSettings().setAppCacheEnabled(true);
        AccountService accountService = findService(AccountService.class);
        if (accountService.isLogin()) {
            WebCookieSynchronizer cookieSynchronizer = new WebCookieSynchronizer(findService(InfoProvideService.class), findService(EnginneringModeService.class));
            AccountService.Account account = accountService.getCurrentAccount();
            // The empty default still lets the language cookie sync when the account is
            // unexpectedly null; that case is reported as an exception instead of crashing.
            String token = "";
            if (account != null) {
                token = account.token;
            } else {
                AppLogger.reportException("initWebSettings AccountService.Account == null", new NullPointerException("AccountService.Account == null"));
            }
            cookieSynchronizer.syncCookies(token, findService(LocaleService.class).getLanguage(), true);
        }
    }

    private void initEvent() {
        // Null headers select the one-argument WebView.loadUrl.
        loadUrl(url, null);
        // The observer is tied to this activity's lifecycle and forwards each network state to
        // onNetworkChanged.
        findService(ConnectionService.class).observeNetworkState().observe(this, this::onNetworkChanged);
        // Each name is the string page scripts use to reach its handler; "userInfoUpdate" and
        // "code_exchanged" each get a separate AccountHandler instance.
        webView.getNativeBridge().registerHandler("inviteFriends", new ShareInviteHandler(findService(RouteService.class)));
        webView.getNativeBridge().registerHandler("userInfoUpdate", new AccountHandler(findService(AccountService.class)));
        webView.getNativeBridge().registerHandler("shareDataByChannel", new ShareDataByChannelHandler(this, findService(UrlOpener.class), findService(ReportService.class)));
        webView.getNativeBridge().registerHandler("trackEvent", new WebTrackHandler(findService(ReportService.class)));
        webView.getNativeBridge().registerHandler("logToNative", new WebLogHandler());
        webView.getNativeBridge().registerHandler("code_exchanged", new AccountHandler(findService(AccountService.class)));
        webView.getNativeBridge().registerHandler("share-page", new SharePageHandler(this, findService(UrlOpener.class)));
        webView.getNativeBridge().registerHandler("showToast", new ShowToastHandler(this, findService(RouteService.class)));
        webView.getNativeBridge().registerHandler("shakeFeedback", new ShakeFeedbackHandler(getApplicationContext()));
    }

    @Override
    public void onDestroy() {
        try {
            if (webView != null) {
                // The view is detached and its loading, scripts, history and cache are stopped or
                // cleared before destroy; any exception is only logged so super.onDestroy still
                // runs.
                ViewParent parent = webView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(webView);
                }
                webView.stopLoading();
                webView.getSettings().setJavaScriptEnabled(false);
                webView.clearHistory();
                webView.clearCache(true);
                webView.clearView();
                webView.removeAllViews();
                webView.destroy();
            }
        } catch (Exception ex) {
            AppLogger.logDebug(TAG, ex);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        goBackOrFinish();
    }

    /**
     * Reloads the page once the network is back after a load error.
     */
    private void onNetworkChanged(ConnectionService.NetworkState networkState) {
        boolean connected = networkState.isConnected();
        AppLogger.logWarning(TAG, "onChanged: network state = " + connected);
        // A connected state with no earlier error does nothing; after an error, the first
        // connected state restores the web view and reloads the failed page.
        if (connected && needReload) {
            needReload = false;
            errorLayout.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            webView.reload();
        }
    }

    public void loadUrl(String url, Map<String, String> headers) {
        if (headers != null) {
            webView.loadUrl(url, headers);
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FILE_CHOOSER_REQUESTCODE) {
            // A cancelled pick or a null intent sends null to the callback, which WebView treats
            // as no file chosen.
            if (resultCode == RESULT_OK && intent != null) {
                Uri[] results = null;
                ClipData clipData = intent.getClipData();
                String dataString = intent.getDataString();
                // A single pick arrives as the data string and takes precedence; a multi-pick
                // arrives as ClipData, so picking three files yields an array of three URIs. When
                // both are null, results stays null.
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                } else if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); ++i) {
                        results[i] = clipData.getItemAt(i).getUri();
                    }
                }
                dispatchFileResult(results);
            } else {
                dispatchFileResult(null);
            }
        }
    }

    private void dispatchFileResult(Uri[] results) {
        // Clearing the field after delivery keeps a repeated result from reaching the same
        // callback twice.
        if (fileCallback != null) {
            fileCallback.onReceiveValue(results);
            fileCallback = null;
        }
    }

    private final class ChromeClient extends WebChromeClient {

        @Override
        public final void onProgressChanged(WebView view, int newProgress) {
            // Progress runs from 0 to 100; the bar is hidden only at exactly 100 and shown again
            // when a new load reports less.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public final void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (!TextUtils.isEmpty(title)) {
                titleBar.setTitle(title);
            }
        }

        @Override
        public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            fileCallback = filePathCallback;
            openFileChooserActivity();
            return true;
        }
    }

    private final class ErrorViewClient extends UrlInterceptWebViewClient {

        public ErrorViewClient(H5PageJumpService pageJumpService) {
            super(pageJumpService);
        }

        @Override
        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            needReload = true;
            webView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            errorCodeView.setText(getString(R.string.MubuNative_Facade_WebErrorCode) + errorCode);
            errorDescView.setText(getString(R.string.MubuNative_Facade_WebErrorDescription) + description);
        }

        @Override
        public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            AppLogger.logError(TAG, "onRenderProcessGone");
            MainThread2.post(new Runnable() {
                @Override
                public final void run() {
                    needReload = true;
                    webView.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    errorCodeView.setText("");
                    errorDescView.setText(getString(R.string.MubuNative_Common_NetError));
                }
            });
            return true;
        }
    }

    /**
     * Asks for any openable content of any MIME type with multiple selection allowed, wrapped in a
     * chooser; if no activity can handle it, the callback gets null so the page is not left
     * waiting.
     */
    private void openFileChooserActivity() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.setType("*/*");
        try {
            startActivityForResult(Intent.createChooser(intent, null), FILE_CHOOSER_REQUESTCODE);
        } catch (ActivityNotFoundException e) {
            AppLogger.logInfo(TAG, "openFileChooserActivity() activity not found", e);
            dispatchFileResult(null);
        }

    }
}
