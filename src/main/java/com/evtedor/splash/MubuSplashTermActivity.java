/*
 * Shows the terms-of-service page from the app's bundled assets in a web view, with a loading bar
 * and a title taken from the page. onCreate inflates the layout, then initViews binds the views
 * and installs ProgressWebChromeClient, and only then does loadTermUrl run, since it needs
 * webView. Both the title bar's left button and the system back key go through navigateBack, which
 * steps back through the web history before it finishes the activity. onDestroy detaches and tears
 * down the web view. Most methods first check MossProxy.iS with their own id and skip their body
 * when it returns true.
 */
package com.evtedor.splash;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.basewidgets.CommonTitleBar;
import com.evtedor.app.facade.web.BridgeWebView;
import com.evtedor.app.util.AppLogger;

public class MubuSplashTermActivity extends AppCompatActivity {
    /**
     * Static field shared by all instances of the outer class; the inner client has its own.
     */
    public static IMoss moss;

    /**
     * These three fields are assigned in initViews. ProgressWebChromeClient reads progressBar and
     * titleBar, so its callbacks rely on initViews having run.
     */
    private BridgeWebView  webView;
    private ProgressBar  progressBar;
    private CommonTitleBar titleBar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (MossProxy.iS(new Object[]{savedInstanceState}, this, moss, false, 6808, new Class[]{Bundle.class},
                void.class)) {
            MossProxy.aD(new Object[]{savedInstanceState}, this, moss, false, 6808, new Class[]{Bundle.class},
                    void.class);
            return;
        }
        ActivityAgent.onTrace("com.evtedor.splash.MubuSplashTermActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.term_activity);
        initViews();

        loadTermUrl();
        ActivityAgent.onTrace("com.evtedor.splash.MubuSplashTermActivity", "onCreate", false);
    }

    private void initViews() {
        if (MossProxy.iS(new Object[0], this, moss, false, 6809, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, moss, false, 6809, new Class[0], void.class);
            return;
        }
        // The view with this id must really be a BridgeWebView, or the cast throws
        // ClassCastException.
        webView = (BridgeWebView) findViewById(R.id.common_webview);
        progressBar = findViewById(R.id.widget_loading_progressbar);
        // The client is installed before loadTermUrl, so the first progress and title callbacks
        // reach it.
        webView.setWebChromeClient(new ProgressWebChromeClient());
        titleBar = findViewById(R.id.common_title_bar);
        titleBar.setTitlePadding(getResources().getInteger(R.integer.base_title_left_padding), 0, 0);
        // The method reference sends left-button clicks through the same back logic as the system
        // back key.
        titleBar.setLeftClickListener(this::onLeftClick);
    }

    private void onLeftClick(View v) {
        if (MossProxy.iS(new Object[]{v}, this, moss, false, 6814, new Class[]{View.class}, void.class)) {
            MossProxy.aD(new Object[]{v}, this, moss, false, 6814, new Class[]{View.class}, void.class);
            return;
        }
        navigateBack();
    }

    private void loadTermUrl() {
        if (MossProxy.iS(new Object[0], this, moss, false, 6813, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, moss, false, 6813, new Class[0], void.class);
            return;
        }
        webView.loadUrl("file:///android_asset/TermsOfService.html");
    }

    /**
     * If the web view has history, this goes back one page; otherwise it finishes. For example,
     * after one link is followed inside the terms page, the first back returns to the terms and
     * the second closes the activity.
     */
    private void navigateBack() {
        if (MossProxy.iS(new Object[0], this, moss, false, 6810, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, moss, false, 6810, new Class[0], void.class);
            return;
        }
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        finish();
    }


    @Override
    public void onDestroy() {
        if (MossProxy.iS(new Object[0], this, moss, false, 6811, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, moss, false, 6811, new Class[0], void.class);
            return;
        }
        // The null check covers an onCreate that returned early through MossProxy without running
        // initViews. Any exception during teardown is logged and swallowed so that super.onDestroy
        // still runs.
        try {
            if (webView != null) {
                // The web view is removed from its parent before it is stopped, cleared and
                // destroyed. The parent is assumed to be a ViewGroup.
                ViewParent parent = webView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(webView);
                }
                webView.stopLoading();
                webView.getSettings().setJavaScriptEnabled( false );
                webView.clearHistory();
                // Passing true also deletes the cache files on disk, not only the in-memory cache.
                webView.clearCache(true);
                webView.clearView();
                webView.removeAllViews();
                webView.destroy();
            }
        } catch (Exception e) {
            AppLogger.logError("SplashTermActivity", e);
        }
        super.onDestroy();
    }

    /**
     * super.onBackPressed is not called, because navigateBack either goes back in the web history
     * or finishes the activity itself.
     */
    @Override
    public void onBackPressed() {
        if (MossProxy.iS(new Object[0], this, moss, false, 6812, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, moss, false, 6812, new Class[0], void.class);
            return;
        }
        navigateBack();
    }

    // Calls the super implementation picked by the hash of the given key.
    private Object proxySuper8ee3(String key, Object[] args) {
        // Each recognised hash calls one superclass lifecycle method with its args cast to that
        // method's parameter type. Unmatched keys call nothing, and all paths return null.
        int hashCode = key.hashCode();
        if (hashCode != -1965464390) {
            if (hashCode != -198339831) {
                if (hashCode != -151319751) {
                    if (hashCode != 227209333) {
                        return null;
                    }
                    super.onWindowFocusChanged((Boolean) args[0]);
                    return null;
                }
                super.onCreate((Bundle) args[0]);
                return null;
            }
            super.onResume();
            return null;
        }
        super.onDestroy();
        return null;
    }

    /**
     * super.onResume is placed between start and end onTrace markers.
     */
    @Override
    public void onResume() {
        if (MossProxy.iS(new Object[0], this, moss, false, 6815, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, moss, false, 6815, new Class[0], void.class);
            return;
        }
        ActivityAgent.onTrace("com.evtedor.splash.MubuSplashTermActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.evtedor.splash.MubuSplashTermActivity", "onResume", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // hasFocus is boxed as byte 1 or 0 to match the argument convention used elsewhere in
        // these MossProxy calls.
        if (MossProxy.iS(new Object[]{hasFocus ? (byte) 1 : (byte) 0}, this, moss, false, 6816,
                new Class[]{boolean.class}, void.class)) {
            MossProxy.aD(new Object[]{hasFocus ? (byte) 1 : (byte) 0}, this, moss, false, 6816,
                    new Class[]{boolean.class}, void.class);
            return;
        }
        ActivityAgent.onTrace("com.evtedor.splash.MubuSplashTermActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * This is a non-static inner class, so it updates the outer activity's progressBar and
     * titleBar directly.
     */
    final class ProgressWebChromeClient extends WebChromeClient {
        public static IMoss moss;

        @Override
        public final void onProgressChanged(WebView webView, int newProgress) {
            if (MossProxy.iS(new Object[]{webView, newProgress}, this, moss, false, 6817,
                    new Class[]{WebView.class, int.class}, void.class)) {
                MossProxy.aD(new Object[]{webView, newProgress}, this, moss, false, 6817,
                        new Class[]{WebView.class, int.class}, void.class);
                return;
            }
            // Only a value of exactly 100 hides the bar. For example, progress 30 shows it and 100
            // hides it, and a later reload that reports lower progress shows it again.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
            super.onProgressChanged(webView, newProgress);
        }

        @Override
        public final void onReceivedTitle(WebView view, String title) {
            if (MossProxy.iS(new Object[]{view, title}, this, moss, false, 6818,
                    new Class[]{WebView.class, String.class}, void.class)) {
                MossProxy.aD(new Object[]{view, title}, this, moss, false, 6818,
                        new Class[]{WebView.class, String.class}, void.class);
                return;
            }
            // TextUtils.isEmpty treats null the same as "", so a missing or empty page title keeps
            // the title already shown.
            super.onReceivedTitle(view, title);
            if (!TextUtils.isEmpty(title)) {
                titleBar.setTitle(title);
            }
        }

        // Calls the super implementation picked by the hash of the given key.
        private Object proxySupere2cd(String key, Object[] args) {
            // args[1] holds a boxed int, so it is read back through Number.intValue.
            int hashCode = key.hashCode();
            if (hashCode != -758987400) {
                if (hashCode != 66578684) {
                    return null;
                }
                super.onReceivedTitle((WebView) args[0], (String) args[1]);
                return null;
            }
            super.onProgressChanged((WebView) args[0], ((Number) args[1]).intValue());
            return null;
        }
    }
}
