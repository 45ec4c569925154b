/*
 * An abstract WebView that handles key interception, destroy tracking and full teardown itself,
 * and leaves bridge setup, page loading and JavaScript calls to subclasses. Keys that arrive
 * before the input method go to an optional KeyEventListener first, and reach WebView only if the
 * listener does not consume them. release() detaches the view, stops and clears it, loads
 * about:blank and calls destroy() last, and destroy() records the destroyed state after the
 * platform teardown.
 */
package com.evtedor.app.contract.webview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputConnection;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseWebView extends WebView {

    /**
     * Null until setKeyEventListener is called; while it is null, every pre-IME key goes straight
     * to WebView.
     */
    private KeyEventListener keyEventListener;
    /**
     * 是否已经销毁 webView
     */
    private AtomicBoolean destroyed = new AtomicBoolean(false);


    public BaseWebView(@NonNull Context context) {
        super(context);
    }

    public BaseWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public abstract void setWebViewClient2(final WebViewClient client);

    public abstract void initBridge();

    public abstract void attachActivity(Activity activity);

    public abstract void setGestureListener(GestureListener gestureListener);

    public abstract void setFallbackWebViewClient(final WebViewClient client);

    public void setKeyEventListener(KeyEventListener keyEventListener) {
        this.keyEventListener = keyEventListener;
    }

    /**
     * 先交给 KeyEventListener 处理,未消费时交给 WebView
     * @param keyCode keyCode
     * @param event KeyEvent
     * @return 是否已消费
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // A listener that returns true ends handling here, so the default pre-IME handling never
        // sees the event; false, or no listener, falls through to super.
        if (keyEventListener != null && keyEventListener.onKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }

    /**
     * 销毁后记录销毁状态
     *
     * @see WebView#destroy()
     */
    @CallSuper
    @Override
    public void destroy() {
        // super.destroy() runs first, so the flag turns true only after platform teardown returns;
        // a subclass that overrides this must call super (CallSuper) or the flag is never set.
        super.destroy();
        destroyed.set(true);
    }

    /**
     * 从父布局移除,清理缓存和历史记录并销毁 WebView
     */
    public final void release() {
        ViewParent parent = getParent();

        // The view is taken out of its parent first, so it leaves the layout before teardown; with
        // no parent this step is skipped.
        if (parent != null) {
            ((ViewGroup) parent).removeView(this);
        }

        // clearCache(true) also removes disk files, and JavaScript is switched off before
        // about:blank is loaded.
        stopLoading();
        clearCache(true);
        getSettings().setJavaScriptEnabled(false);
        clearHistory();
        loadUrl("about:blank");
        removeAllViews();

        // Called last because a WebView must not be used after destroy(); this call also sets the
        // destroyed flag.
        destroy();
    }

    public abstract void loadPage(String docAccessUrl);

    /**
     * WebView对外提供功能,暴露InputConnection
     *
     * @return InputConnection
     */
    public abstract InputConnection getInputConnection();

    /**
     * 获取Native Bridge
     *
     * @return NativeBridge
     */
    public abstract NativeBridge getNativeBridge();


    /**
     * 调用H5暴露的方法
     */
    public abstract void evaluateJs(String js);

    public abstract void sendEvent(JsonObject msgData, String action);

    /**
     * 调用H5暴露的方法
     * @param msgData json数据
     * @param action h5里面的监听方法
     * @param data 回调方法中的数据
     */
    public abstract void sendEventWithData(@Nullable JsonObject msgData, String action, String data);
    /**
     * 调用 WebView 的 evaluateJs 方法
     * @param params js参数
     * @param action h5里面的监听方法
     * @param callbackId 回调函数的 ID
     * @param data json 数据
     * @param resultCallback 回调
     */
    public abstract void evaluateJsCallback(@Nullable JsonObject params, String action, String callbackId, String data, ValueCallback<String>
            resultCallback);

    /**
     * Declares no methods, so it only types the argument of setGestureListener.
     */
    public interface GestureListener {

    }

    /**
     * 拦截系统Key事件
     */
    public interface KeyEventListener {

        /**
         * Return true to consume the key; onKeyPreIme then returns true without calling WebView's
         * own handling.
         */
        boolean onKeyEvent(int keyCode, KeyEvent event);
    }

    /**
     * 监听 ActionMode 的启动
     */
    public interface StartActionModeListener {

        void onStartActionMode(@NonNull ActionMode mode);
    }

    public abstract void setStartActionModeListener(StartActionModeListener startActionModeListener);
}
