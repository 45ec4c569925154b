/*
 * Wraps the platform WebView as a two-way message channel between native code and page script.
 * Construction runs initView, which installs a single multiplexing client, exposes a bridge object
 * to the page and applies fixed settings. Native events become JSON handed to jsBridge.postMessage
 * through evaluateJsCallback, which routes all script evaluation onto the main thread. Other parts
 * tune input and selection: a wrapped input connection turns one-character deletes into DEL key
 * events, and action modes hide menu entries whose target activity is not exported before a
 * listener is told.
 */
package com.evtedor.app.facade.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bytedance.ee.bear.thread.SchedulerProvider;
import com.google.gson.JsonObject;
import com.evtedor.app.contract.EnginneringModeService;
import com.evtedor.app.contract.LocaleService;
import com.evtedor.app.contract.webview.BaseWebView;
import com.evtedor.app.contract.webview.NativeBridge;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.DeviceUtils;
import com.evtedor.app.util.LocaleUtils;
import com.evtedor.app.util.PackageUtil;

import io.reactivex.Flowable;

import java.lang.reflect.Method;
import java.util.Locale;

public class BridgeWebView extends BaseWebView {

    /**
     * Exposed to page script under the name nativeBridge in initView and returned by
     * getNativeBridge, so both directions share one object.
     */
    private WebNativeBridge jsBridge;

    /**
     * The only client ever passed to the platform; other clients are added to or removed from it
     * instead of replacing it.
     */
    private MultiWebViewClient webViewClientDelegate;
    /**
     * Stays null until setGestureListener runs, so onTouchEvent feeds no detector before then.
     */
    private GestureDetector gestureDetector;
    private GestureListener gestureListener;

    /**
     * Last connection returned by onCreateInputConnection, kept so getInputConnection can hand out
     * the same instance.
     */
    private InputConnection inputConnection;
    /**
     * Defaults to true, so a BackspaceInputConnection wraps the editor connection unless
     * setUseInputWrapper(false) is called before the keyboard connects.
     */
    private boolean useInputWrapper = true;
    @Nullable
    private StartActionModeListener actionModeListener;

    public BridgeWebView(Context context) {
        super(context);
        initView(context);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * All four constructors end here, so every instance gets the same client, bridge, settings and
     * locale handling whichever inflation path is used.
     */
    private void initView(Context context) {
        if (!EnginneringModeService.WorkModeHolder.isProductionMode()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // The delegate must be created before setWebViewClient is called, because the override
        // below throws for any client that is not a MultiWebViewClient.
        webViewClientDelegate = new MultiWebViewClient();
        setWebViewClient(webViewClientDelegate);

        jsBridge = new WebNativeBridge(this);
        addJavascriptInterface(jsBridge, "nativeBridge");

        initSettings();

        final android.content.Context appContext = context.getApplicationContext();
        final Locale currentLocale = LocaleService.LocaleHolder.currentLocale;
        if(appContext.getResources().getConfiguration().locale != currentLocale) {
            // keep the application context's locale in line with the app locale
            LocaleUtils.setAppLocale(appContext, currentLocale);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        AppLogger.logDebug("BridgeWebView", "onTouchEvent event:" + event);
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setGestureListener(GestureListener gestureListener) {
        this.gestureListener = gestureListener;
        // Each call replaces both the listener and the detector, so only the latest listener is
        // kept; the detector handles double taps by logging and then deferring to the default
        // handling.
        this.gestureDetector = new GestureDetector(this.getContext(), new GestureDetector.SimpleOnGestureListener() {

            @Override
            public final boolean onDoubleTap(MotionEvent e) {
                AppLogger.logDebug("BridgeWebView", "onDoubleTap: " + e);
                if (BridgeWebView.this.gestureListener != null) {
                    GestureListener listener = BridgeWebView.this.gestureListener;
                }
                return super.onDoubleTap(e);
            }
        });
    }

    @Override
    public NativeBridge getNativeBridge() {
        return jsBridge;
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        // Blocks direct client replacement so the multiplexing delegate stays installed; callers
        // register extra clients through setWebViewClient2 instead.
        if (!(client instanceof MultiWebViewClient)) {
            throw new RuntimeException("you must use addWebViewClientDelegate!!!");
        }
        super.setWebViewClient(client);
    }

    @Override
    public final void setWebViewClient2(WebViewClient client) {
        // Adds to the delegate rather than replacing it, so several clients can be registered one
        // after another.
        webViewClientDelegate.addClient(client);
    }

    @Override
    public final void setFallbackWebViewClient(WebViewClient client) {
        // Removes the given client from the delegate; a client never added is simply passed
        // through to removeClient.
        webViewClientDelegate.removeClient(client);
    }

    @Nullable
    @Override
    public InputConnection getInputConnection() {
        return this.inputConnection;
    }

    public final void clearClientDelegates() {
        webViewClientDelegate.clearClients();
    }

    private void initSettings() {
        WebSettings settings = getSettings();

        // With the second argument false, the renderer keeps important priority even while this
        // view is not visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setRendererPriorityPolicy(WebView.RENDERER_PRIORITY_IMPORTANT, false);
        }
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        settings.setSupportZoom(true);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAllowFileAccess(true);

        // Render priority is only set below API 18, and only there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        }
        settings.setDatabaseEnabled(true);

        initUserAgent();

        setCookiesEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    /**
     * The flag controls only third-party cookies on API 21 and up; ordinary cookies are accepted
     * whatever is passed, and flush then writes the cookie store to persistent storage.
     */
    private void setCookiesEnabled(final boolean isEnable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, isEnable);
        }
        CookieManager.getInstance().setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().flush();
        }
    }

    private void setMixedContentMode(int mode) {
        // Only 0, 1 and 2 pass, the platform's always-allow, never-allow and compatibility modes;
        // any other value leaves the setting unchanged.
        if (mode<0||mode>2){
            return;
        }
        WebSettings webSettings = this.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(mode);
        }else{
            // Below API 21 the setter is looked up by reflection, and any failure, such as the
            // method not existing, is swallowed so setup continues.
            try {
                Method setMixedContent = WebSettings.class.getMethod("setMixedContentMode", Integer.TYPE);
                if (setMixedContent == null) {
                    return;
                } else {
                    setMixedContent.setAccessible(true);
                    setMixedContent.invoke(webSettings, mode);
                }
            } catch (Exception ignored) {
            }
        }
    }

    private void initUserAgent() {
        String userAgent = DeviceUtils.getUserAgent(getContext());
        AppLogger.logWarning("BridgeWebView", "userAgent: " + userAgent);
        // The final string is the device user agent followed by a space, a fixed app token, a
        // slash and the version name from PackageUtil.
        getSettings().setUserAgentString(
                userAgent + " MubuApp/" + PackageUtil
                        .getVersionName(getContext()));
    }

    /**
     * Called from the UI scheduler in evaluateJavascript; it calls the superclass directly so the
     * thread check is not run a second time.
     */
    private void evaluateJavascriptInternal(ValueCallback<String> resultCallback, String js) throws Exception {
        super.evaluateJavascript(js, resultCallback);
    }

    private static void logError(Throwable throwable) throws Exception {
        AppLogger.logInfo("BridgeWebView",throwable);
    }

    @Override
    public final void evaluateJavascript(String js, @Nullable ValueCallback<String> resultCallback) {
        // On the main thread the script runs at once; on any other thread it is posted to the UI
        // scheduler, and a failure reaches logError instead of being thrown to the caller.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.evaluateJavascript(js, resultCallback);
        } else {
            Flowable.just(js).observeOn(SchedulerProvider.getUiScheduler())
                    .subscribe(s -> evaluateJavascriptInternal(resultCallback, s),
                            BridgeWebView::logError);
        }
    }

    @Override
    public final void evaluateJs(String value) {
        // Despite its name this runs no script: it appends the value to the user agent, separated
        // by one space, or uses the value alone when the current string is null or empty.
        String oldUserAgent = getSettings().getUserAgentString();
        if (TextUtils.isEmpty(oldUserAgent)) {
            getSettings().setUserAgentString(value);
        } else {
            String newUserAgent = oldUserAgent + " " + value;
            getSettings().setUserAgentString(newUserAgent);
        }
    }

    @Override
    public final void attachActivity(Activity activity) {
        // before Android M a WebView outside an Activity context needs the Chrome resources added
        Context currentContext = getContext();
        // True only when the view was built with a non-Activity context on a release before API
        // 23; only then is the given activity passed to DocMetaBatch.addChromeResource, whose
        // result is just logged.
        boolean needChromeResource =
                !(currentContext instanceof Activity) && Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
        if (needChromeResource) {
            if (DocMetaBatch.addChromeResource(activity)) {
                AppLogger.logWarning("BridgeWebView", " need addChromeResource success ");
            } else {
                AppLogger.logInfo(" need addChromeResource failed ", new RuntimeException(""));
            }
        } else {
            AppLogger.logWarning("BridgeWebView", "don't need addChromeResource , currentContext is " + currentContext);
        }
    }

    @Override
    public void setStartActionModeListener(StartActionModeListener listener) {
        actionModeListener = listener;
    }

        @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        // If the superclass throws, the error is reported and null is returned, so callers must
        // handle a null action mode.
        ActionMode actionMode = null;
        try {
            actionMode = super.startActionMode(callback);
        } catch (Exception e) {
            AppLogger.reportException2("startActionMode err:", e);
        }
        if (null == actionMode) {
            return actionMode;
        } else if (Build.VERSION.SDK_INT <= 22 && this.actionModeListener != null) {
            this.actionModeListener.onStartActionMode(actionMode);
        }

        return actionMode;
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        ActionMode actionMode = null;
        try {
            actionMode = super.startActionMode(callback, type);
        } catch (Exception e) {
            AppLogger.reportException2("startActionMode err:", e);
        }
        if (null == actionMode) {
            return actionMode;
        }

        // Each item that launches an Intent has its target resolved through the PackageManager;
        // items whose activity is not exported are hidden. A lookup failure on one item is logged
        // and the loop moves on to the next.
        try {
            // hide menu items whose target activity is not exported
            Menu menu = actionMode.getMenu();
            PackageManager pm = getContext().getPackageManager();
            int size = menu.size();
            for (int i = 0; i < size; i++) {
                MenuItem menuItem = menu.getItem(i);
                Intent intent = menuItem.getIntent();
                if (intent != null) {
                    try {
                        ActivityInfo info =
                                pm.getActivityInfo(intent.getComponent(), PackageManager.GET_META_DATA);
                        if (!info.exported) {
                            menuItem.setVisible(false);
                            AppLogger.logError("BridgeWebView", "action activity not export :" + menuItem.getTitle());
                        }
                    } catch (Exception e) {
                        AppLogger.logInfo("BridgeWebView", "checkActionAvailable getActivityInfo", e);
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.logInfo("BridgeWebView", "checkActionAvailable ", e);
        }

        // The listener sees the menu only after non-exported items are hidden, and on every API
        // level that reaches this overload.
        if (this.actionModeListener != null) {
            this.actionModeListener.onStartActionMode(actionMode);
        }

        return actionMode;
    }

    @Override
    public final void initBridge() {
        // Sends the event named blur with no data, type action and an empty requestId.
        loadPage("blur");
    }

    /**
     * 一般的事件发生
     *
     * @param action 事件名称，需要和nativeBridge中统一
     */
    @Override
    public final void sendEvent(JsonObject data, String action) {
        sendEventWithData(data, action, "action");
    }

    /**
     * 一般的事件发生
     *
     * @param action 事件名称，需要和nativeBridge中统一
     */
    @Override
    public final void loadPage(String action) {
        sendEvent(null, action);
    }

    /**
     * 一般的事件发生
     *
     * @param action 事件名称，需要和nativeBridge中统一
     */
    @Override
    public final void sendEventWithData(@Nullable JsonObject data, String action, String type) {
        evaluateJsCallback(data, action, type, "", null);
    }

    /**
     * 带回调的事件发生
     */
    @Override
    public final void evaluateJsCallback(@Nullable JsonObject data, String action, String type, String requestId,
                                   ValueCallback<String> callback) {
        // With no data, sendEvent(null, "blur") builds
        // {"action":"blur","type":"action","requestId":""}, and the page receives
        // jsBridge.postMessage({"action":"blur","type":"action","requestId":""}); data, when
        // present, is added first under the key data.
        JsonObject message = new JsonObject();
        if (data != null) {
            message.add("data", data);
        }
        message.addProperty("action", action);
        message.addProperty("type", type);
        message.addProperty("requestId", requestId);  //千万不要改这个变量名，因为要和nativeBridge里的变量名一致！
        // Goes through the overridden evaluateJavascript, so this is safe to call from any thread;
        // the callback receives the script's result.
        evaluateJavascript(String.format("jsBridge.postMessage(%s);", message.toString()), callback);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection conn = super.onCreateInputConnection(outAttrs);

        // With the wrapper off, the raw connection is both cached and returned, including when it
        // is null.
        if (!useInputWrapper) {
            this.inputConnection = conn;
            return conn;
        }

        if (null == conn) {
            this.inputConnection = null;
            return null;
        }

        // A null connection is returned unwrapped, because the wrapper needs a target to delegate
        // to.
        this.inputConnection = new BackspaceInputConnection(conn);
        return this.inputConnection;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Tab is dispatched to the view before the input method sees it, and returning true stops
        // the input method from also handling it.
        if (event.getKeyCode() == KeyEvent.KEYCODE_TAB) {
            dispatchKeyEvent(event);
            return true;
        } else {
            return super.onKeyPreIme(keyCode, event);
        }
    }

    public void setUseInputWrapper(boolean value) {
        useInputWrapper = value;
    }

    public static final class BackspaceInputConnection extends InputConnectionWrapper {

        public BackspaceInputConnection(InputConnection target) {
            // Passing true as the second argument lets the target connection be replaced later.
            super(target, true);
        }

        @Override
        public final boolean sendKeyEvent(KeyEvent event) {
            return super.sendKeyEvent(event);
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.N)
        public final boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // a one-character delete is sent as DEL key down/up events
            if (beforeLength - afterLength == 1) {
                // Both events share this down time, and the up event takes a fresh event time, so
                // the pair forms a single key press.
                long now = SystemClock.uptimeMillis();
                sendKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0,
                        KeyCharacterMap.VIRTUAL_KEYBOARD, 0,
                        KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE | KeyEvent.FLAG_EDITOR_ACTION));
                sendKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), now, KeyEvent.ACTION_UP,
                        KeyEvent.KEYCODE_DEL, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0,
                        KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE | KeyEvent.FLAG_EDITOR_ACTION));
                // Returns true without calling the wrapped deleteSurroundingText, so no text
                // deletion is requested from the target for this case; only the DEL events reach
                // it.
                return true;
            }
            return super.deleteSurroundingText(beforeLength, afterLength);
        }
    }
}
