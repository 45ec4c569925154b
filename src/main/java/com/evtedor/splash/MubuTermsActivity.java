/*
 * Shows the terms of service or the privacy policy from a bundled HTML asset in a web view, chosen
 * by the launching intent's page_type int extra. onCreate reads the type, initView wires the web
 * view, progress bar and title bar, and then initWebView loads the asset, so the views must exist
 * before the load. The inner chrome client keeps the progress bar and the title in step with the
 * page. The title bar's left button and the back key both step back through the web view history
 * and finish once no history is left, and onDestroy tears the web view down.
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

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.basewidgets.CommonTitleBar;
import com.evtedor.app.facade.web.BridgeWebView;
import com.evtedor.app.util.AppLogger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 用户条款的WebView展示界面
 */
public class MubuTermsActivity extends AppCompatActivity {
    /**
     * Static and public, so one handle is shared by every instance and passed to each MossProxy
     * call of the activity.
     */
    public static IMoss mossHandle;

    /**
     * This IntDef has source retention, so it only checks ints at build time and leaves nothing at
     * runtime; 1 and 2 are the declared values.
     */
    @IntDef({PAGE_TYPE.TERMS_OF_SERVICE, PAGE_TYPE.TERMS_OF_PRIVACY})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PAGE_TYPE {
        /**
         * 服务条款
         */
        int TERMS_OF_SERVICE = 1;
        /**
         * 隐私政策
         */
        int TERMS_OF_PRIVACY = 2;
    }

    /**
     * Set in initView and used by initWebView, goBackOrFinish and onDestroy; only onDestroy checks
     * it for null.
     */
    private BridgeWebView webView;
    private CommonTitleBar titleBar;
    /**
     * The inner TermsChromeClient shows and hides it as pages load.
     */
    private ProgressBar progressBar;
    /**
     * 页面类型，服务条款/隐私政策
     */
    private int pageType = PAGE_TYPE.TERMS_OF_SERVICE;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // When MossProxy.iS returns true for id 9177, the Bundle goes to MossProxy.aD and none of
        // the setup below runs.
        if (MossProxy.iS(new Object[]{savedInstanceState}, this, mossHandle, false, 9177,
                new Class[]{Bundle.class}, void.class)) {
            MossProxy.aD(new Object[]{savedInstanceState}, this, mossHandle, false, 9177,
                    new Class[]{Bundle.class}, void.class);
            return;
        }
        // The onTrace calls with true and with false bracket the body of onCreate.
        ActivityAgent.onTrace("com.evtedor.splash.MubuTermsActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.term_activity);
        Bundle bundle = getIntent().getExtras();
        // With no extras, or with extras lacking page_type, pageType keeps TERMS_OF_SERVICE.
        if (null != bundle) {
            this.pageType = bundle.getInt("page_type", PAGE_TYPE.TERMS_OF_SERVICE);
        }
        // initView must come first, because initWebView calls loadUrl on the webView that initView
        // looks up.
        initView();
        initWebView();
        ActivityAgent.onTrace("com.evtedor.splash.MubuTermsActivity", "onCreate", false);
    }

    private void initView() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 9178, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 9178, new Class[0], void.class);
            return;
        }
        webView = findViewById(R.id.common_webview);
        progressBar = findViewById(R.id.widget_loading_progressbar);
        // The chrome client is attached before initWebView starts loading, so it sees progress and
        // title from the first page.
        webView.setWebChromeClient(new TermsChromeClient());
        titleBar = findViewById(R.id.common_title_bar);
        titleBar.setLeftPadding(getResources().getInteger(R.integer.base_title_left_padding), 0, 0);
        // The left title button goes through goBackOrFinish, the same path as the back key.
        titleBar.setLeftClickListener(this::onTitleLeftClick);
    }

    private void onTitleLeftClick(View v) {
        if (MossProxy.iS(new Object[]{v}, this, mossHandle, false, 9183, new Class[]{View.class}, void.class)) {
            MossProxy.aD(new Object[]{v}, this, mossHandle, false, 9183, new Class[]{View.class}, void.class);
            return;
        }
        goBackOrFinish();
    }

    private void initWebView() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 9182, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 9182, new Class[0], void.class);
            return;
        }
        // Any other pageType loads the privacy page, for example 2, and also an out-of-range 5.
        if (pageType == PAGE_TYPE.TERMS_OF_SERVICE) {
            webView.loadUrl("file:///android_asset/TermsOfService.html");
        } else {
            webView.loadUrl("file:///android_asset/TermsOfPrivacy.html");
        }
    }

    private void goBackOrFinish() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 9179, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 9179, new Class[0], void.class);
            return;
        }
        // Back first walks the web view history; once none is left, the activity finishes.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 9180, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 9180, new Class[0], void.class);
            return;
        }
        // The web view is taken out of its parent before destroy, because WebView.destroy expects
        // a view already removed from the hierarchy. Any exception is logged at debug level, and
        // super.onDestroy still runs afterwards.
        try {
            if (webView != null) {
                ViewParent parent = webView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(webView);
                }
                webView.stopLoading();
                webView.getSettings().setJavaScriptEnabled(false);
                webView.clearHistory();
                // Passing true also clears the disk cache files, not just the in-memory cache.
                webView.clearCache(true);
                webView.clearView();
                webView.removeAllViews();
                webView.destroy();
            }
        } catch (Exception e) {
            AppLogger.logDebug("SplashTermActivity", e);
        }
        super.onDestroy();
    }

    /**
     * When MossProxy.iS returns true for id 9181, the call goes to MossProxy.aD and the history
     * walk is skipped.
     */
    @Override
    public void onBackPressed() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 9181, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 9181, new Class[0], void.class);
            return;
        }
        // 拦截返回键
        goBackOrFinish();
    }

    /**
     * Calls one of four superclass methods chosen by the hash of s, casting os[0] to the parameter
     * type where one is needed; an unknown hash makes no call. Every path returns null.
     */
    private Object proxySuper0c97(String s, Object[] os) {
        switch (s.hashCode()) {
            case -1965464390:
                super.onDestroy();
                return null;
            case -198339831:
                super.onResume();
                return null;
            case -151319751:
                super.onCreate((Bundle) os[0]);
                return null;
            case 227209333:
                super.onWindowFocusChanged((Boolean) os[0]);
                return null;
            default:
                return null;
        }
    }

    @Override
    public void onResume() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 9184, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 9184, new Class[0], void.class);
            return;
        }
        // As in onCreate, the onTrace pair brackets the super call.
        ActivityAgent.onTrace("com.evtedor.splash.MubuTermsActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.evtedor.splash.MubuTermsActivity", "onResume", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (MossProxy.iS(new Object[]{hasFocus ? (byte) 1 : (byte) 0}, this, mossHandle, false, 9185,
                new Class[]{boolean.class}, void.class)) {
            MossProxy.aD(new Object[]{hasFocus ? (byte) 1 : (byte) 0}, this, mossHandle, false, 9185,
                    new Class[]{boolean.class}, void.class);
            return;
        }
        ActivityAgent.onTrace("com.evtedor.splash.MubuTermsActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Not static, so it can reach the activity's progressBar and titleBar; its own static
     * mossHandle is separate from the activity's.
     */
    private final class TermsChromeClient extends WebChromeClient {
        public static IMoss mossHandle;

        @Override
        public final void onProgressChanged(final WebView view, final int progress) {
            if (MossProxy.iS(new Object[]{view, progress}, this, mossHandle, false, 9186,
                    new Class[]{WebView.class, int.class}, void.class)) {
                MossProxy.aD(new Object[]{view, progress}, this, mossHandle, false, 9186,
                        new Class[]{WebView.class, int.class}, void.class);
                return;
            }
            // The bar is visible for any progress below 100 and hidden only at exactly 100; for
            // example, 40 shows it and 100 hides it.
            if (progress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
            super.onProgressChanged(view, progress);
        }

        @Override
        public final void onReceivedTitle(final WebView view, final String title) {
            if (MossProxy.iS(new Object[]{view, title}, this, mossHandle, false, 9187,
                    new Class[]{WebView.class, String.class}, void.class)) {
                MossProxy.aD(new Object[]{view, title}, this, mossHandle, false, 9187,
                        new Class[]{WebView.class, String.class}, void.class);
                return;
            }
            super.onReceivedTitle(view, title);
            // A null or empty title is ignored, so the title bar keeps the last title it showed.
            if (!TextUtils.isEmpty(title)) {
                titleBar.setTitle(title);
            }
        }

        /**
         * One hash calls super.onReceivedTitle with os[0] and os[1], another calls
         * super.onProgressChanged with os[1] unboxed through Number.intValue, and any other hash
         * makes no call.
         */
        private Object proxySuperd73d(String s, Object[] os) {
            int hashCode = s.hashCode();
            if (hashCode != -758987400) {
                if (hashCode != 66578684) {
                    return null;
                }
                super.onReceivedTitle((WebView) os[0], (String) os[1]);
                return null;
            }
            super.onProgressChanged((WebView) os[0], ((Number) os[1]).intValue());
            return null;
        }
    }
}
