/*
 * Routes the app's first screen and then records a launch event. postCreate looks up the services
 * and hands a signed-in user's file intent to FileImportDispatcher. It finishes any copy that is
 * not the task root, then picks a navigate method from login state, stored flags and the account.
 * Each navigate method routes with FLAG_ACTIVITY_NEW_TASK and then finishes this activity.
 * launch_app is then reported, at once when signed out, or from trackLaunch once the account
 * observable emits. Every method first asks MossProxy.iS with its own id and skips its own body
 * when that returns true.
 */
package com.evtedor.splash;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.bytedance.ee.bear.rx.RxSchedulers;
import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.RouteService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.facade.common.BaseActivity;
import com.evtedor.app.util.FirstLaunchUtil;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.flags.AppSettingsManager;
import com.evtedor.splash.launch.FileImportDispatcher;

import io.reactivex.internal.functions.Functions;

import java.util.HashMap;

/**
 * Entry screen that only routes. It picks file import, login, personal info, bind account or main, then
 * finishes itself.
 */
public class SplashActivity extends BaseActivity {
     public static IMoss mossHolder;
    /**
     * Both fields are set in postCreate before anything reads them. trackService is read again
     * later, when trackLaunch runs on the callback scheduler.
     */
    private ReportService trackService;
    private AccountService accountService;
    
    @Override
    public final void postCreate(@Nullable Bundle savedInstanceState) {
        // When id 6344 is taken, nothing below runs, including super.postCreate, routing and the
        // launch event.
        if (MossProxy.iS(new Object[]{savedInstanceState}, this, mossHolder, false, 6344, new Class[]{Bundle.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{savedInstanceState}, this, mossHolder, false, 6344, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.postCreate(savedInstanceState);
        trackService = findService(ReportService.class);
        accountService = findService(AccountService.class);
        InfoProvideService infoProvideService = findService(InfoProvideService.class);

        // An outline file opened or shared to the app goes, for a signed-in user, to the main screen's import,
        // whichever task the splash was started into.
        if (accountService.isLogin() && new FileImportDispatcher(getApplicationContext(),
                findService(RouteService.class), infoProvideService).dispatchIntent(getIntent(), false)) {
            finish();
            return;
        }

        // A splash that was not started as the task root finishes with no routing and no
        // launch_app event.
        if (!isTaskRoot()) {
            finish();
            AppLogger.i("SplashActivity", "SplashActivity not task root, finishing.."
                    + "flag:" + getIntent().getFlags());
            return;
        }

        // A return here skips both the routing and the launch-event block below.
        if (MossProxy.iS(new Object[0], this, mossHolder, false, 6346, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHolder, false, 6346, new Class[0], Void.TYPE);
            return;
        } else {
            AppSettingsManager keyValueStore = new AppSettingsManager();
            Runnable navigate;
            if (!findService(AccountService.class).isLogin()) {
                // 如果没有登录，跳转到登录页面,或试用登录页

                Boolean isFirstOpenApp = (Boolean) keyValueStore.get("first_open_app", Boolean.TRUE);
                // With the default TRUE, a store without the key counts as a first open. Writing
                // FALSE before tracking means client_user_first_launch and
                // FirstLaunchUtil.onFirstLaunch run only while the stored flag is unset.
                if (isFirstOpenApp == Boolean.TRUE) {
                    keyValueStore.put("first_open_app", Boolean.FALSE);
                    findService(ReportService.class).trackEvent("client_user_first_launch", new HashMap<>());
                    FirstLaunchUtil.onFirstLaunch();
                }

                navigate = this::navigateToLogin;

            } else {
                // 如果登录了，开始判断是否跳转到绑定账号页面
                AccountService.Account account = findService(AccountService.class).getCurrentAccount();
                // Becomes true only when the stored flag is explicitly FALSE. A missing key reads
                // as TRUE, so hasSubmitPersonalInfo is false and the personal page is skipped.
                boolean hasSubmitPersonalInfo = keyValueStore.get("has_summit_personal_info", Boolean.TRUE) == Boolean.FALSE;
                boolean isAnonymUser = account.anonymUserFlag == 1L;

                // The personal-page check comes before the anonymous check. An anonymous user with
                // the flag stored as FALSE therefore reaches the personal page, not the bind page.
                if (hasSubmitPersonalInfo) {
                    AppLogger.i("SplashActivity", "toPersonalPage");
                    navigate = this::navigateToPersonalPage;
                } else if (isAnonymUser) {
                    AppLogger.i("SplashActivity", "toBindAccountPage");
                    navigate = this::navigateToBindAccount;
                } else {
                    AppLogger.i("SplashActivity", "toMainPage");
                    navigate = this::navigateToMainPage;
                }
            }
            // Each navigate method finishes the activity itself. The launch-event block below
            // still runs in the same call.
            navigate.run();
        }

        if (MossProxy.iS(new Object[0], this, mossHolder, false, 6354, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHolder, false, 6354, new Class[0], Void.TYPE);
        } else {
            HashMap<String, Object> launchMap = new HashMap<>();
            if (accountService.isLogin()) {
                launchMap.put("is_user_login", 1);
                // The event waits for the account so that trackLaunch can add is_paid_user. Errors
                // from the observable go to an empty consumer, so no launch_app is sent in that
                // case.
                accountService.getAccountObservable().observeOn(RxSchedulers.callbackScheduler())
                        .subscribe(account -> trackLaunch(launchMap, account), Functions.emptyConsumer());
            } else {
                launchMap.put("is_user_login", 0);
                trackService.trackEvent("launch_app", launchMap);
            }
        }
    }

    // Dispatches to the superclass implementation when the signature hash matches
    private Object proxySuperOnCreate(String str, Object[] array) {
        if (str.hashCode() != 399600172) {
            return null;
        }
        super.postCreate((Bundle) array[0]);
        return null;
    }

    private void navigateToBindAccount() {
        if (MossProxy.iS(new Object[0], this, mossHolder, false, 6347, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHolder, false, 6347, new Class[0], Void.TYPE);
        } else {
            // Both boolean extras are set to true. This opens the bind screen in guide mode, with
            // the flag for going on to the main list afterwards.
            findService(RouteService.class)
                    .build("/anonymousbindaccount/activity")
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .withBoolean("anonymous_bind_account_guide_flag", true)
                    .withBoolean("anonymous_bind_account_jump_mainlist", true)
                    .navigate();
            finish();
        }
    }

    private void navigateToLogin() {
        Runnable runnable;
        if (MossProxy.iS(new Object[0], this, mossHolder, false, 6348, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHolder, false, 6348, new Class[0], Void.TYPE);
            return;
        }
        // A stored has_logged_in of TRUE sends init_status 1 to the login screen. A missing or
        // FALSE value sends 0.
        if (((Boolean) new AppSettingsManager().get("has_logged_in", Boolean.FALSE)) == Boolean.TRUE) {
            AppLogger.i("SplashActivity", "toNormalLogin");

                runnable = () -> {
                    // This lambda checks id 6350 when it runs, separately from the 6348 check at
                    // the top of navigateToLogin.
                    if ( MossProxy.iS(new Object[0], this, mossHolder, false, 6350, new Class[0], Void.TYPE))  {
                        MossProxy.aD(new Object[0], this, mossHolder, false, 6350, new Class[0], Void.TYPE); return;
                    }
                    findService(RouteService.class).build("/login/activity")
                            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .withInt("init_status", 1)
                            .navigate();
                    finish();
                };

        } else {
            AppLogger.i("SplashActivity", "toAnonymousLogin");

                runnable = () -> {
                    // The anonymous-login path uses id 6349. When it is taken, neither navigation
                    // nor finish happens here.
                    if (MossProxy.iS(new Object[0], this, mossHolder, false, 6349, new Class[0], Void.TYPE)) {
                        MossProxy.aD(new Object[0], this, mossHolder, false, 6349, new Class[0], Void.TYPE);
                    } else {
                        findService(RouteService.class).build("/login/activity")
                                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .withInt("init_status", 0)
                                .navigate();
                        finish();
                    }
                };

        }
        runnable.run();
    }

    private void navigateToMainPage() {
        Runnable runnable7;
        if ( MossProxy.iS(new Object[0], this, mossHolder, false, 6352, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHolder, false, 6352, new Class[0], Void.TYPE);
            return;
        } else  {
            // The lambda is built and run right away. Routing to /main/activity and finish
            // therefore happen inside this call.
            runnable7 = () -> {
                findService(RouteService.class)
                        .build("/main/activity")
                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .navigate();
                finish();
            };
        }
        runnable7.run();
    }

    private void navigateToPersonalPage() {
        Runnable runnable7;
        if (MossProxy.iS(new Object[0], this, mossHolder, false, 6353, new Class[0], Void.TYPE))  {
            MossProxy.aD(new Object[0], this, mossHolder, false, 6353, new Class[0], Void.TYPE);
            return;
        } else  {
            // Same shape as navigateToMainPage, but it targets /personal/activity.
            runnable7 = () -> {
                findService(RouteService.class)
                        .build("/personal/activity")
                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .navigate();
                finish();
            };
        }
        runnable7.run();
    }

    /**
     * Back does nothing, so the user cannot leave before a navigate method finishes the activity.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Swipe-back is turned off for this screen.
     */
    public final boolean isSwipeBackEnabled() {
        return false;
    }

    public final boolean isFullScreen() {
        return false;
    }

    /**
     * Runs once for each account the observable emits. The map is shared, so a later emission
     * overwrites is_paid_user and sends launch_app again.
     */
    private void trackLaunch(HashMap launchMap, AccountService.Account account) throws Exception {
        if (MossProxy.iS(new Object[]{launchMap, account}, this, mossHolder, false, 6355, new Class[]{HashMap.class, AccountService.Account.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{launchMap, account}, this, mossHolder, false, 6355, new Class[]{HashMap.class, AccountService.Account.class}, Void.TYPE);
        } else  {
            // Adds to the same map that postCreate filled, so the event carries both
            // is_user_login and is_paid_user.
            launchMap.put("is_paid_user", account.isVip() ? 1 : 0);
            trackService.trackEvent("launch_app", launchMap);
        }
    }
}
