/*
 * WebView subclass whose constructors all go through initWebView. That method installs one
 * WebViewClientDelegate, exposes NativeBridgeImpl to page scripts as "nativeBridge", and sets up
 * settings, the user agent and cookies. setWebViewClient accepts only the delegate, so other
 * clients are added to and removed from the delegate's list. evaluateJavascript is always run on
 * the main thread. The action mode overrides hide menu items whose target activity is not
 * exported, then tell an optional listener about the new mode.
 */
package com.evtedor.app.facade.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.bytedance.ee.bear.rx.BearSchedulers;
import com.evtedor.app.contract.EnginneringModeService;
import com.evtedor.app.contract.webview.BaseWebViewContract;
import com.evtedor.app.contract.webview.NativeBridge;
import com.evtedor.app.util.DeviceUtils;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.PackageUtil;

import io.reactivex.e_2;

import java.lang.reflect.Method;

public class BaseWebView extends BaseWebViewContract {
  /**
   * Created once in initWebView and handed out by getNativeBridge.
   */
  private NativeBridgeImpl nativeBridgeImpl;
  /**
   * Stays null until setGestureListener is called, so onTouchEvent skips gesture detection until
   * then.
   */
  private GestureDetector gestureDetector;
  private OnGestureListener gestureListener;

  @Nullable
  private ActionModeListener startActionModeListener;

  public WebViewClientDelegate webViewClientDelegate;

  public BaseWebView(Context context) {
    super(context);
    this.initWebView(context);
  }

  public BaseWebView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.initWebView(context);
  }

  public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.initWebView(context);
  }

  private void initWebView(Context context) {
    // setWebContentsDebuggingEnabled is static and applies to every WebView in the process.
    if (EnginneringModeService.Helper.isEngineeringMode()) {
      setWebContentsDebuggingEnabled(true);
    }
    // The delegate must exist before setWebViewClient is called, because the override rejects any
    // other client type.
    this.webViewClientDelegate = new WebViewClientDelegate();
    this.setWebViewClient(webViewClientDelegate);
    this.nativeBridgeImpl = new NativeBridgeImpl(this);
    this.addJavascriptInterface(nativeBridgeImpl, "nativeBridge");
    this.configureSettings();
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    AppLogger.debug("BaseWebView", "onTouchEvent event:" + ev);
    if (gestureDetector != null) {
      // The detector's return value is ignored, so the superclass always handles the event as
      // well.
      gestureDetector.onTouchEvent(ev);
    }
    return super.onTouchEvent(ev);
  }

  @Override
  public void setGestureListener(final OnGestureListener listener) {
    gestureListener = listener;
    // Each call replaces the previous detector and listener; onDoubleTap returns the superclass
    // result.
    gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

      @Override
      public boolean onDoubleTap(MotionEvent e) {
        AppLogger.debug("BaseWebView", "onDoubleTap: " + e);
        if (gestureListener != null) {
          final BaseWebViewContract.OnGestureListener gestureListener = BaseWebView.this.gestureListener;
        }
        return super.onDoubleTap(e);
      }
    });
  }

  @Override
  public NativeBridge getNativeBridge() {
    return this.nativeBridgeImpl;
  }

  @Override
  public void setWebViewClient(WebViewClient client) {
    // Any other client, null included, throws here, including a client set after construction.
    if (!(client instanceof WebViewClientDelegate)) {
      throw new RuntimeException("you must use addWebViewClientDelegate!!!");
    }
    super.setWebViewClient(client);
  }

  @Override
  public final void addWebViewClientDelegate(WebViewClient client) {
    // The contains check means registering the same client twice keeps a single entry.
    if (!webViewClientDelegate.webViewClients.contains(client)) {
      webViewClientDelegate.webViewClients.add(client);
    }
  }

  @Override
  public final void removeWebViewClientDelegate(WebViewClient client) {
    webViewClientDelegate.webViewClients.remove(client);
  }

  private void configureSettings() {
    WebSettings settings = this.getSettings();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // Passing false keeps the renderer at important priority even while the view is not visible.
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
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
      settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
    }
    settings.setDatabaseEnabled(true);

    // This sets the base string that appendUserAgent later extends.
    this.setDefaultUserAgent();
    this.setCookiesEnabled(true);

    // Android 5.0（Lollipop）增加WebView是否阻断http资源
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // Compatibility mode lets some insecure resources load on secure pages instead of blocking
      // all of them.
      setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

  }

  private void setCookiesEnabled(boolean enabled) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // The third-party cookie setting applies to this WebView only, while setAcceptCookie applies
      // to the process-wide CookieManager.
      CookieManager.getInstance().setAcceptThirdPartyCookies(this, enabled);
    }
    CookieManager.getInstance().setAcceptCookie(true);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      CookieManager.getInstance().flush();
    }
  }


  private void setMixedContentMode(int mode) {
    // 0 to 2 is the range of the WebSettings MIXED_CONTENT constants; any other value is silently
    // ignored.
    if (mode >= 0 && mode <= 2) {
      WebSettings settings = getSettings();
      //noinspection ConstantConditions
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        settings.setMixedContentMode(mode);
      } else {
        try {
          // Use Java reflection workaround to support pre-lollipop Android APIs.
          Method setMixedContentModeMethod = WebSettings.class.getMethod("setMixedContentMode", Integer.TYPE);
          if (setMixedContentModeMethod == null) {
            return;
          }
          setMixedContentModeMethod.setAccessible(true);
          setMixedContentModeMethod.invoke(settings, mode);
        } catch (Exception e) {
          // Reflection failed, give up.
        }
      }
    }
  }

  private void setDefaultUserAgent() {
    String versionName = DeviceUtils.getDeviceInfo(this.getContext());
    String versionName1 = PackageUtil.getVersionName(this.getContext());
    // The result is the device info string, a space, a fixed app token, a slash and the version
    // name.
    String finalUserAgent = versionName + " MubuApp/" + versionName1;
    this.getSettings().setUserAgentString(finalUserAgent);
  }

  private void runEvaluateJavascript(
      @Nullable ValueCallback<String> resultCallback, String result) throws Exception {
    // Reached only from the main-thread callback in evaluateJavascript; it calls the superclass so
    // the thread check is not repeated.
    super.evaluateJavascript(result, resultCallback);
  }

  private static void logError(Throwable e) throws Exception {
    AppLogger.error("BaseWebView", e);
  }

  @Override
  public final void evaluateJavascript(String script, @Nullable ValueCallback<String> resultCallback) {
    // Checks for the main thread by comparing the current thread with the main Looper's thread.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.evaluateJavascript(script, resultCallback);
    } else {
      // On any other thread the script is passed to BearSchedulers.mainThread() and evaluated from
      // runEvaluateJavascript; failures go to logError instead of being thrown to the caller.
      e_2.a(script).b(BearSchedulers.mainThread())
          .a((result) -> runEvaluateJavascript(resultCallback, result),
              BaseWebView::logError);
    }
  }


  /**
   * @see BaseWebViewContract
   */
  @Override
  public final void appendUserAgent(String addUserAgent) {
    String defaultUserAgent = this.getSettings().getUserAgentString();
    // For example, with an empty current string and "X", the agent becomes "X"; with "A", it
    // becomes "A X".
    if (TextUtils.isEmpty(defaultUserAgent)) {
      this.getSettings().setUserAgentString(addUserAgent);
    } else {
      this.getSettings().setUserAgentString(defaultUserAgent + " " + addUserAgent);
    }
  }

  @Override
  public void setUserAgent(String ua) {
    this.getSettings().setUserAgentString(ua);
  }

  @Override
  public final void ensureChromeResource(Activity activity) {
    Context currentContext = this.getContext();
    // The resource is added only when the context is not an Activity and the API level is below
    // 23; otherwise only a log line is written.
    if (!(currentContext instanceof Activity) &&
        Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      if (ChromeResourceUtil.addChromeResource(activity)) {
        AppLogger.info("BaseWebView", " need addChromeResource success ");
      } else {
        // The RuntimeException is created only to give the error log a stack trace.
        AppLogger.error("BaseWebView", " need addChromeResource failed ", new RuntimeException(""), true);
      }
    } else {
      AppLogger.info("BaseWebView", "don't need addChromeResource , currentContext is " + currentContext);
    }
  }

  @Override
  public void setStartActionModeListener(ActionModeListener listener){
    this.startActionModeListener = listener;
  }

  @Override
  public ActionMode startActionMode(ActionMode.Callback callback) {
    final ActionMode actionMode = super.startActionMode(callback);
    // At API 22 and below this one-argument path notifies the listener; at 23 and up, notification
    // comes from the two-argument overload.
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 && startActionModeListener != null) {
      startActionModeListener.onStartActionMode(actionMode);
    }
    return actionMode;
  }

  @Override
  public ActionMode startActionMode(ActionMode.Callback callback, int type) {
    ActionMode actionMode = null;
    // Failures from the superclass are logged, and null is returned rather than thrown.
    try {
      actionMode = super.startActionMode(callback, type);
    } catch (Exception e) {
      AppLogger.error("BaseWebView", "startActionMode err:", e, true, true);
    }
    if (actionMode == null) {
      return actionMode;
    }
    try {
      // A failure while checking menu items does not stop the listener from being notified.
      checkActionAvailable(actionMode);
    } catch (Exception e) {
      AppLogger.error("BaseWebView", "checkActionAvailable ", e);
    }
    if (startActionModeListener != null) {
      startActionModeListener.onStartActionMode(actionMode);
    }
    return actionMode;
  }

  private void checkActionAvailable(final ActionMode actionMode) {
    final Menu menu = actionMode.getMenu();
    PackageManager pm = getContext().getPackageManager();
    int size = menu.size();
    for (int i = 0; i < size; i++) {
      MenuItem item = menu.getItem(i);
      Intent intent = item.getIntent();
      if (intent != null) {
        try {
          // Any lookup failure is logged, and that item is left visible.
          ActivityInfo actInfo = pm.getActivityInfo(
              intent.getComponent(), PackageManager.GET_META_DATA);

          // Items that launch an activity which is not exported are hidden, so the menu offers no
          // action that would fail to start.
          if (!actInfo.exported) {
            item.setVisible(false);
            AppLogger.warn("BaseWebView", "action activity not export :" + item.getTitle());
          }

        } catch (Exception e) {
          AppLogger.error("BaseWebView", "checkActionAvailable getActivityInfo", e);
        }
      }
    }
  }
}
