/*
 * Runs a splash screen that locks phones to portrait and lets tablets rotate, ignores the back
 * key, and offers public final helpers that start services, report a launch event, dispatch an app
 * link or a file import, and then go to the main screen or finish. initServices must run before
 * reportLaunch, because reportLaunch reads the report and account services that initServices
 * stores in fields. getService backs every helper. Most methods first ask MossProxy.iS with their
 * own numeric id; when it returns true, they pass their arguments to MossProxy.aD and skip their
 * own body.
 */
package com.evtedor.splash;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.ee.bear.service.ServiceLocator;
import com.bytedance.ee.bear.thread.SchedulerProvider;
import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.H5PageJumpService;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.RouteService;
import com.evtedor.app.contract.backup.PageNavigationService;
import com.evtedor.app.contract.docmeta.DocMetaService;
import com.evtedor.app.contract.flutterbridge.FlutterBridgeService;
import com.evtedor.app.facade.applink.AppLinkDispatcher;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.DeviceUtils;
import com.evtedor.splash.launch.FileImportDispatcher;

import io.reactivex.v;

import java.util.HashMap;

public class BaseSplashActivity extends AppCompatActivity {

    /**
     * Public and static, so one handle is shared by all instances and passed to every MossProxy
     * call in this class.
     */
    public static IMoss mossHandle;
    private static final String TAG = "BaseSplashActivity";

    /**
     * Set by initServices; reportLaunch and reportPaidUser use it without a null check, so
     * initServices has to run before them.
     */
    private ReportService eventTracker;
    private AccountService accountService;
    /**
     * getService only tests this for null, and the lookup itself goes through the static
     * ServiceLocator.getService.
     */
    private ServiceLocator serviceLocator;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // When MossProxy.iS returns true for id 9163, the Bundle goes to MossProxy.aD and nothing
        // below runs, not even super.onCreate.
        if (MossProxy.iS(new Object[]{savedInstanceState}, this, BaseSplashActivity.mossHandle, false, 9163,
                new Class[]{Bundle.class}, void.class)) {
            MossProxy.aD(new Object[]{savedInstanceState}, this, BaseSplashActivity.mossHandle, false, 9163,
                    new Class[]{Bundle.class}, void.class);
            return;
        }
        super.onCreate(savedInstanceState);
        boolean isTablet = DeviceUtils.isTablet(this);
        // Any exception while setting the orientation is logged and swallowed, so the splash still
        // starts.
        try {
            // 平板设备支持横竖屏显示
            if (isTablet) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            } else {
                // 非平板（手机等）只支持竖屏显示
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            AppLogger.logInfo(TAG, e);
        }
    }

    /**
     * Since super.onBackPressed is not called, the back key neither finishes this screen nor
     * leaves it.
     */
    @Override
    public void onBackPressed() {
        // 启动页不响应返回键
    }

    @Override
    public void attachBaseContext(Context newBase) {
        if (MossProxy.iS(new Object[]{newBase}, this, mossHandle, false, 9164, new Class[]{Context.class},
                void.class)) {
            MossProxy.aD(new Object[]{newBase}, this, mossHandle, false, 9164, new Class[]{Context.class},
                    void.class);
            return;
        }
        // The delegate call runs before super.attachBaseContext, so it happens before the new base
        // context is attached.
        getDelegate().m();
        super.attachBaseContext(newBase);
    }

    /**
     * If either flag is true, the screen only finishes; only (false, false) routes to
     * /main/activity and then finishes. Example: (false, true) finishes without routing, and
     * (false, false) routes, then finishes.
     */
    public final void jumpToMainOrFinish(boolean taskCompleted, boolean dispatchFileImport) {
        if (MossProxy.iS(new Object[]{taskCompleted ? (byte) 1 : (byte) 0, dispatchFileImport ? (byte) 1 : (byte) 0},
                this, mossHandle, false, 9167, new Class[]{boolean.class, boolean.class}, void.class)) {
            MossProxy.aD(new Object[]{taskCompleted ? (byte) 1 : (byte) 0, dispatchFileImport ? (byte) 1 : (byte) 0},
                    this, mossHandle, false, 9167, new Class[]{boolean.class, boolean.class}, void.class);
            return;
        }
        if (taskCompleted || dispatchFileImport) {
            finish();
            return;
        }
        // A second check, under id 9168, can take over just the routing branch; when it does,
        // finish is not called and the activity stays open.
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 9168, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 9168, new Class[0], void.class);
            return;
        }
        RouteService router = getService(RouteService.class);
        router.newPostCard("/main/activity")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .navigate();
        finish();
    }

    /**
     * Sends one launch_app event. Logged out, the extras are {is_user_login=0} and the event is
     * sent at once; logged in, the event is sent later from the lambda on the fetchAccount chain
     * through reportPaidUser, for example {is_user_login=1, is_paid_user=1} for a VIP account.
     */
    public final void reportLaunch() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 9169, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 9169, new Class[0], void.class);
            return;
        }
        // The map is final so the lambda can capture it, and reportPaidUser adds to this same map.
        final HashMap<String, Object> extras = new HashMap<>();
        if (accountService.isLogin()) {
            extras.put("is_user_login", 1);
            accountService.fetchAccount()
                    .a(SchedulerProvider.getUiScheduler())
                    .c((account) -> reportPaidUser(extras, account));
        } else {
            extras.put("is_user_login", 0);
            eventTracker.reportEvent("launch_app", extras);
        }
    }

    /**
     * Adds is_paid_user as 1 or 0 from isVip and then sends the completed launch_app event.
     */
    private void reportPaidUser(HashMap<String, Object> extras, AccountService.Account account) throws Exception {
        if (MossProxy.iS(new Object[]{extras, account}, this, mossHandle, false, 9175,
                new Class[]{HashMap.class, AccountService.Account.class}, void.class)) {
            MossProxy.aD(new Object[]{extras, account}, this, mossHandle, false, 9175,
                    new Class[]{HashMap.class, AccountService.Account.class}, void.class);
            return;
        }
        extras.put("is_paid_user", account.isVip() ? 1 : 0);
        eventTracker.reportEvent("launch_app", extras);
    }

    /**
     * Replaces serviceLocator with a new instance and caches the report and account services for
     * reportLaunch.
     */
    public final void initServices() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 9170, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 9170, new Class[0], void.class);
            return;
        }
        this.serviceLocator = new ServiceLocator();
        eventTracker = getService(ReportService.class);
        accountService = getService(AccountService.class);
    }

    /**
     * Builds an AppLinkDispatcher from seven looked-up services and hands it the launch intent.
     * Any Throwable, including a failed lookup, is logged, and v.a(false) is returned instead.
     */
    @SuppressWarnings("unchecked")
    public final v<Boolean> handleAppLink() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 9172, new Class[0], v.class)) {
            return (v<Boolean>) MossProxy.aD(new Object[0], this, mossHandle, false, 9172, new Class[0], v.class);
        }
        try {
            return new AppLinkDispatcher(
                    getService(RouteService.class),
                    getService(H5PageJumpService.class),
                    getService(ReportService.class),
                    getService(DocMetaService.class),
                    getService(AccountService.class),
                    getService(PageNavigationService.class),
                    getService(FlutterBridgeService.class))
                    .dispatchWithoutActivity(getIntent());
        } catch (Throwable t) {
            AppLogger.logInfo(TAG, t);
            return v.a(false);
        }
    }

    /**
     * Returns false without dispatching when the user is not logged in or anything throws;
     * otherwise returns what FileImportDispatcher.dispatchIntent gives for the launch intent, with
     * dispatchFinished passed through. It looks up the account service itself instead of using the
     * field, so it does not depend on initServices.
     */
    public final boolean jumpToFileImport(boolean dispatchFinished) {
        if (MossProxy.iS(new Object[]{dispatchFinished ? (byte) 1 : (byte) 0}, this, mossHandle, false, 9173,
                new Class[]{boolean.class}, boolean.class)) {
            return (Boolean) MossProxy.aD(new Object[]{dispatchFinished ? (byte) 1 : (byte) 0}, this, mossHandle,
                    false, 9173, new Class[]{boolean.class}, boolean.class);
        }
        try {
            AccountService accountService = getService(AccountService.class);
            if (!accountService.isLogin()) {
                AppLogger.logWarning(TAG, "jumpFileImportLocation() need login first");
                return false;
            }
            FileImportDispatcher dispatcher = new FileImportDispatcher(getApplicationContext(),
                    getService(RouteService.class),
                    getService(InfoProvideService.class));
            return dispatcher.dispatchIntent(getIntent(), dispatchFinished);
        } catch (Throwable t) {
            AppLogger.logInfo(TAG, "jumpFileImportLocation", t);
        }
        return false;
    }

    /**
     * Creates serviceLocator lazily if initServices has not, then always resolves through the
     * static ServiceLocator.getService, so the instance does not change the result.
     */
    @SuppressWarnings("unchecked")
    public final <T> T getService(Class<T> clazz) {
        if (MossProxy.iS(new Object[]{clazz}, this, mossHandle, false, 9174, new Class[]{Class.class},
                Object.class)) {
            return (T) MossProxy.aD(new Object[]{clazz}, this, mossHandle, false, 9174, new Class[]{Class.class},
                    Object.class);
        }
        if (this.serviceLocator == null) {
            this.serviceLocator = new ServiceLocator();
        }
        return ServiceLocator.getService(clazz);
    }

    /**
     * Calls a superclass method chosen by the hash of s: one hash calls super.onCreate with os[0]
     * as a Bundle, another calls super.attachBaseContext with os[0] as a Context, and any other
     * hash makes no call. Every path returns null.
     */
    private Object proxySuper7f4e(String s, Object[] os) {
        int hashCode = s.hashCode();
        if (hashCode != -987637443) {
            if (hashCode != -151319751) {
                return null;
            }
            super.onCreate((Bundle) os[0]);
            return null;
        }
        super.attachBaseContext((Context) os[0]);
        return null;
    }
}
