/*
 * Base screen class that sets up service lookup, locale, night mode, bar colours, lifecycle
 * logging and input routing. attachBaseContext builds the ServiceLocator and ServiceContainer and
 * applies an override configuration. onCreate needs that locator, finishing the screen without it,
 * and then colours the status and navigation bars. Back presses go through registered
 * interceptors, then top-level fragments, before the system default; activity results, permission
 * results and new intents are forwarded to fragments that implement IntentListener. Nearly every
 * method first asks MossProxy.iS whether to divert the call to MossProxy.aD, and skips its own
 * body when it does.
 */
package com.evtedor.app.facade.common;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.annotation.CallSuper;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bytedance.ee.bear.service.ServiceContainer;
import com.bytedance.ee.bear.service.ServiceLocator;
import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.skinsupport.AppSkinService;
import com.evtedor.app.facade.EmptyConfigBuilder;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.LocaleUtils;
import com.evtedor.app.util.StatusBarUtil;
import com.evtedor.app.util.ViewUtils;
import com.evtedor.app.util.keyboard.KeyboardUtils;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Subclasses adjust behaviour through the overridable hooks preCreate, postCreate, the two colour
 * getters, shouldSlideOnStartActivity, shouldSlideOutOnFinish and slideOutOnFinish.
 */
public class BaseActivity extends AppCompatActivity {
    // 热修复补丁入口
    public static IMoss mossRedirect;

    /**
     * Read in onBackPressed from the last index back, so the most recently added interceptor is
     * asked first and the first to return true ends the search.
     */
    private final List<BackPressInterceptor> backPressInterceptors = new ArrayList<>();

    /**
     * Taken from the runtime class, so every log line names the concrete subclass rather than
     * BaseActivity.
     */
    private final String logTag = this.getClass().getSimpleName();
    /**
     * dispatchTouchEvent treats null here the same as an empty list: no gesture is ever marked
     * consumed.
     */
    private List<TouchInterceptor> touchInterceptors;
    /**
     * Decided afresh on each ACTION_DOWN and kept for the rest of that gesture.
     */
    private boolean touchConsumed;
    /**
     * Wraps serviceRegistry; both stay null until attachBaseContext runs its own body, and
     * getServiceContainer returns null before then.
     */
    private ServiceContainer serviceContainer;

    /**
     * onCreate checks this for null to learn whether attachBaseContext ran its body or was
     * diverted.
     */
    private ServiceLocator serviceRegistry;

    static {
        // Runs once, when the class is first loaded, and holds for the whole process, not per
        // activity.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    @CallSuper
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (MossProxy.iS(new Object[]{savedInstanceState}, this, mossRedirect, false, 2017, new Class[]{Bundle.class}, void.class)) {
            MossProxy.aD(new Object[]{savedInstanceState}, this, mossRedirect, false, 2017, new Class[]{Bundle.class}, void.class);
            return;
        }
        AppLogger.logWarning(logTag, "onCreate");
        // Runs before super.onCreate, so a subclass acts before AppCompat's own creation work.
        preCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        // A null registry means attachBaseContext was diverted before creating it; the screen then
        // logs and finishes instead of running postCreate or colouring bars.
        if (serviceRegistry != null) {
            postCreate(savedInstanceState);
            if (MossProxy.iS(new Object[0], this, mossRedirect, false, 2018, new Class[0], void.class)) {
                MossProxy.aD(new Object[0], this, mossRedirect, false, 2018, new Class[0], void.class);
            } else {
                // applySkin is always called first; the result is light mode unless applySkin
                // returns false on a class carrying the Skinable annotation. Example: an
                // unannotated activity gets true even when applySkin returns false.
                boolean isLightMode = findService(AppSkinService.class).applySkin(this) || !hasSkinAnnotation(this);
                StatusBarUtil.setStatusBarColor3(this, ContextCompat.getColor(this, getStatusBarColor()), isLightMode);
            }
            // 设置底部导航栏颜色
            if (MossProxy.iS(new Object[0], this, mossRedirect, false, 2019, new Class[0], void.class)) {
                MossProxy.aD(new Object[0], this, mossRedirect, false, 2019, new Class[0], void.class);
                return;
            }
            // applySkin is evaluated again here, so it runs twice per onCreate when neither bar
            // step is diverted. A diversion under id 2019 returns before this, after the status
            // bar is already coloured.
            boolean isBarLightMode = findService(AppSkinService.class).applySkin(this) || !hasSkinAnnotation(this);
            ViewUtils.setNavigationBarColor(this, ContextCompat.getColor(this, getNavigationBarColor()));
            ViewUtils.setNavigationBarLightMode(this, isBarLightMode);
        } else {
            AppLogger.logWarningUntagged("Services hasn't initialized! please call Services.init() first!");
            // This is the overridden finish below, so the slide-out animation still plays.
            finish();
        }
    }

    /**
     * Empty by default; called on every onCreate that is not diverted, even when the screen is
     * about to finish.
     */
    public void preCreate(@Nullable Bundle savedInstanceState) {
    }

    /**
     * Empty by default; runs only when services exist, after super.onCreate and before the bar
     * colours are applied.
     */
    public void postCreate(@Nullable Bundle savedInstanceState) {
    }

    /**
     * A colour resource id, resolved with ContextCompat.getColor in onCreate; subclasses override
     * it to change the navigation bar colour.
     */
    @ColorRes
    public int getNavigationBarColor() {
        return EmptyConfigBuilder.Colors.base_default_navigation_bar_color;
    }

    @ColorRes
    public int getStatusBarColor() {
        return EmptyConfigBuilder.Colors.base_default_status_bar_color;
    }

    /**
     * onStart through onDestroy share one shape: log the callback name under logTag, then call
     * super. A diversion skips both the log and the super call.
     */
    @Override
    public void onStart() {
        if (MossProxy.iS(new Object[0], this, mossRedirect, false, 2020, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, mossRedirect, false, 2020, new Class[0], void.class);
            return;
        }
        AppLogger.logWarning(logTag, "onStart");
        super.onStart();
    }

    @Override
    public void onResume() {
        if (MossProxy.iS(new Object[0], this, mossRedirect, false, 2021, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, mossRedirect, false, 2021, new Class[0], void.class);
            return;
        }
        AppLogger.logWarning(logTag, "onResume");
        super.onResume();
    }

    @Override
    public void onRestart() {
        if (MossProxy.iS(new Object[0], this, mossRedirect, false, 2022, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, mossRedirect, false, 2022, new Class[0], void.class);
            return;
        }
        AppLogger.logWarning(logTag, "onRestart");
        super.onRestart();
    }

    @Override
    public void onPause() {
        if (MossProxy.iS(new Object[0], this, mossRedirect, false, 2023, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, mossRedirect, false, 2023, new Class[0], void.class);
            return;
        }
        AppLogger.logWarning(logTag, "onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        if (MossProxy.iS(new Object[0], this, mossRedirect, false, 2024, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, mossRedirect, false, 2024, new Class[0], void.class);
            return;
        }
        AppLogger.logWarning(logTag, "onStop");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (MossProxy.iS(new Object[0], this, mossRedirect, false, 2025, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, mossRedirect, false, 2025, new Class[0], void.class);
            return;
        }
        AppLogger.logWarning(logTag, "onDestroy");
        super.onDestroy();
    }

    /**
     * 先依次询问返回拦截器，再询问子fragment，
     * 都未消费时隐藏键盘并执行系统返回。
     */
    @Override
    public void onBackPressed() {
        if (MossProxy.iS(new Object[0], this, mossRedirect, false, 2026, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, mossRedirect, false, 2026, new Class[0], void.class);
            return;
        }

        boolean intercepted;
        // A diversion under id 2027 replaces only the interceptor loop; its Boolean answer then
        // decides exactly as the loop's result would.
        if (!MossProxy.iS(new Object[0], this, mossRedirect, false, 2027, new Class[0], boolean.class)) {
            intercepted = false;
            // With interceptors [A, B], B is asked first and A only if B returns false.
            for (int i = backPressInterceptors.size() - 1; i >= 0; i--) {
                BackPressInterceptor interceptor = backPressInterceptors.get(i);
                if (interceptor.consumeBackPress()) {
                    AppLogger.logWarning(logTag, "onBackPressed intercept ");
                    intercepted = true;
                    break;
                }
            }
        } else {
            intercepted = (Boolean) MossProxy.aD(new Object[0], this, mossRedirect, false, 2027, new Class[0], boolean.class);
        }
        if (intercepted) {
            return;
        }
        // Reached only when no registered interceptor consumed the press.
        if (consumeBackPressInChildFragment()) {
            return;
        }

        // The keyboard is hidden only when the system default back action is about to run.
        KeyboardUtils.hideKeyboard(BaseActivity.this);
        super.onBackPressed();
    }

    @Override
    @CallSuper
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (MossProxy.iS(new Object[]{requestCode, resultCode, data}, this, mossRedirect, false, 2031,
                new Class[]{int.class, int.class, Intent.class}, void.class)) {
            MossProxy.aD(new Object[]{requestCode, resultCode, data}, this, mossRedirect, false, 2031,
                    new Class[]{int.class, int.class, Intent.class}, void.class);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);

        // Starts at the top-level fragment manager and recurses through every level of child
        // fragments.
        dispatchActivityResult(getSupportFragmentManager(), requestCode, resultCode, data);
    }

    private void dispatchActivityResult(FragmentManager fragmentManager, int requestCode, int resultCode, Intent data) {
        if (MossProxy.iS(new Object[]{fragmentManager, requestCode, resultCode, data}, this, mossRedirect, false, 2032,
                new Class[]{FragmentManager.class, int.class, int.class, Intent.class}, void.class)) {
            MossProxy.aD(new Object[]{fragmentManager, requestCode, resultCode, data}, this, mossRedirect, false, 2032,
                    new Class[]{FragmentManager.class, int.class, int.class, Intent.class}, void.class);
            return;
        }
        // 只向下分发
        for (Fragment fragment : fragmentManager.getFragments()) {
            // Only IntentListener fragments receive the result, but the recursion below runs for
            // every fragment, so an IntentListener nested inside a plain fragment is still
            // reached.
            if (fragment instanceof IntentListener) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
            dispatchActivityResult(fragment.getChildFragmentManager(), requestCode, resultCode, data);
        }
    }

    @Override
    @CallSuper
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (MossProxy.iS(new Object[]{requestCode, permissions, grantResults}, this, mossRedirect, false, 2033,
                new Class[]{int.class, String[].class, int[].class}, void.class)) {
            MossProxy.aD(new Object[]{requestCode, permissions, grantResults}, this, mossRedirect, false, 2033,
                    new Class[]{int.class, String[].class, int[].class}, void.class);
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Unlike activity results there is no recursion here: only top-level IntentListener
        // fragments receive permission results.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof IntentListener) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    @CallSuper
    public void onNewIntent(Intent intent) {
        if (MossProxy.iS(new Object[]{intent}, this, mossRedirect, false, 2034, new Class[]{Intent.class}, void.class)) {
            MossProxy.aD(new Object[]{intent}, this, mossRedirect, false, 2034, new Class[]{Intent.class}, void.class);
            return;
        }
        super.onNewIntent(intent);

        // Only top-level fragments are checked, and they receive the intent through
        // handleNewIntent rather than a fragment callback.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof IntentListener) {
                ((IntentListener) fragment).handleNewIntent(intent);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (MossProxy.iS(new Object[]{newConfig}, this, mossRedirect, false, 2035, new Class[]{Configuration.class},
                void.class)) {
            MossProxy.aD(new Object[]{newConfig}, this, mossRedirect, false, 2035, new Class[]{Configuration.class},
                    void.class);
            return;
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 为子类处理fragment的返回拦截逻辑提供通用处理，只
     * 依赖{@link BaseFragment#consumeBackPress()}逻辑即可。
     */
    private boolean consumeBackPressInChildFragment() {
        if (MossProxy.iS(new Object[0], this, mossRedirect, false, 2030, new Class[0], boolean.class)) {
            return (Boolean) MossProxy.aD(new Object[0], this, mossRedirect, false, 2030, new Class[0], boolean.class);
        }
        // 只处理childFragment，向下的。
        List<Fragment> fragments = getSupportFragmentManager().getFragments();

        // Walks top-level fragments from the last index back and stops at the first that consumes;
        // deeper levels are reached only through BaseFragment.consumeBackPress recursing into its
        // children.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof BackPressInterceptor) {
                if (((BackPressInterceptor) fragment).consumeBackPress()) {
                    AppLogger.logWarning(logTag, "Back press consumed by :" + fragment);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void attachBaseContext(Context base) {
        if (MossProxy.iS(new Object[]{base}, this, mossRedirect, false, 2036, new Class[]{Context.class}, void.class)) {
            MossProxy.aD(new Object[]{base}, this, mossRedirect, false, 2036, new Class[]{Context.class}, void.class);
            return;
        }
        // Created before any lookup below and before super.attachBaseContext; onCreate later
        // treats a non-null registry as proof that this ran.
        serviceRegistry = new ServiceLocator();
        serviceContainer = new ServiceContainer(serviceRegistry);

        if (MossProxy.iS(new Object[0], this, mossRedirect, false, 2037, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, mossRedirect, false, 2037, new Class[0], void.class);
        } else {
            Configuration configuration;
            // Any answer other than true from isEnglish selects Locale.CHINA.
            if (findService(InfoProvideService.class).isEnglish()) {
                configuration = LocaleUtils.applyLocale(new Configuration(), Locale.ENGLISH);
            } else {
                configuration = LocaleUtils.applyLocale(new Configuration(), Locale.CHINA);
            }

            // Activities without the Skinable annotation are forced into day mode, both in the
            // override configuration and in the AppCompat delegate.
            if (!hasSkinAnnotation(this)) {
                configuration.uiMode = Configuration.UI_MODE_NIGHT_NO;
                getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            }
            // ContextThemeWrapper rejects a second override, or one applied after resources are
            // created, so this has to happen here, before the activity's resources are built.
            applyOverrideConfiguration(configuration);
        }

        // Wrapping the base context routes view inflation through ViewPump interceptors for this
        // activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    @Override
    public AssetManager getAssets() {
        if (MossProxy.iS(new Object[0], this, mossRedirect, false, 2038, new Class[0], AssetManager.class)) {
            return (AssetManager) MossProxy.aD(new Object[0], this, mossRedirect, false, 2038, new Class[0], AssetManager.class);
        }
        // Assets come from the activity's own Resources, which carry the override configuration,
        // rather than from the base context.
        return getResources().getAssets();
    }

    @Override
    public void setTheme(int resid) {
        if (MossProxy.iS(new Object[]{resid}, this, mossRedirect, false, 2039, new Class[]{int.class}, void.class)) {
            MossProxy.aD(new Object[]{resid}, this, mossRedirect, false, 2039, new Class[]{int.class}, void.class);
            return;
        }
        super.setTheme(resid);
        // The theme is also set on the base context so that code resolving attributes through
        // getBaseContext sees the same theme.
        getBaseContext().setTheme(resid);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (MossProxy.iS(new Object[]{ev}, this, mossRedirect, false, 2040, new Class[]{MotionEvent.class}, boolean.class)) {
            return (Boolean) MossProxy.aD(new Object[]{ev}, this, mossRedirect, false, 2040, new Class[]{MotionEvent.class},
                    boolean.class);
        }
        // ACTION_DOWN decides for the whole gesture: if any interceptor returns true, DOWN is
        // still dispatched unchanged, but every later event of that gesture is rewritten to
        // ACTION_CANCEL before dispatch. Other actions, pointer-down included, take the else
        // branch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchConsumed = false;
            if (touchInterceptors != null) {
                for (TouchInterceptor touchInterceptor : touchInterceptors) {
                    if (touchInterceptor.consumesTouch()) {
                        touchConsumed = true;
                        break;
                    }
                }
            }
        } else if (touchConsumed) {
            ev.setAction(MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Looks the service up through the static ServiceLocator.getService, not through this
     * activity's serviceRegistry instance.
     */
    public final <T> T findService(Class<T> serviceClass) {
        if (MossProxy.iS(new Object[]{serviceClass}, this, mossRedirect, false, 2041, new Class[]{Class.class}, Object.class)) {
            return (T) MossProxy.aD(new Object[]{serviceClass}, this, mossRedirect, false, 2041, new Class[]{Class.class}, Object.class);
        }
        return ServiceLocator.getService(serviceClass);
    }

    /**
     * The same lookup under the name Kotlin screens call it by.
     */
    public final <T> T getService(Class<T> serviceClass) {
        return findService(serviceClass);
    }

    public final ServiceContainer getServiceContainer() {
        return serviceContainer;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        if (MossProxy.iS(new Object[]{intent, requestCode, options}, this, mossRedirect, false, 2042,
                new Class[]{Intent.class, int.class, Bundle.class}, void.class)) {
            MossProxy.aD(new Object[]{intent, requestCode, options}, this, mossRedirect, false, 2042,
                    new Class[]{Intent.class, int.class, Bundle.class}, void.class);
            return;
        }
        // The activity is started before the transition is overridden, so the slide applies to
        // this launch; a diversion under id 2044 skips only the animation.
        super.startActivityForResult(intent, requestCode, options);
        AppLogger.logWarning(logTag, "startActivityForResult");
        if (shouldSlideOnStartActivity()) {
            if (MossProxy.iS(new Object[0], this, mossRedirect, false, 2044, new Class[0], void.class)) {
                MossProxy.aD(new Object[0], this, mossRedirect, false, 2044, new Class[0], void.class);
                return;
            }
            overridePendingTransition(EmptyConfigBuilder.Anims.resource_anim_slide_from_right, EmptyConfigBuilder.Anims.resource_anim_slide_to_left);
        }
    }

    /**
     * 是否按滑动动画打开这个Activity
     *
     * @return - 默认 {@code true}, 表示启用动画
     */
    public boolean shouldSlideOnStartActivity() {
        // Override to return false to launch screens with the default transition.
        return true;
    }

    @Override
    public void finish() {
        if (MossProxy.iS(new Object[0], this, mossRedirect, false, 2043, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, mossRedirect, false, 2043, new Class[0], void.class);
            return;
        }
        // super.finish runs first so the overridden transition applies to this exit; the animation
        // runs on every finish, including the one onCreate triggers when services are missing.
        super.finish();
        AppLogger.logWarning(logTag, "finish");
        if (shouldSlideOutOnFinish()) {
            slideOutOnFinish();
        }
    }

    /**
     * 是否按滑动的方式结束Activity
     *
     * @return - 默认 {@code true}, 表示启用动画
     */
    public boolean shouldSlideOutOnFinish() {
        // Override to return false to skip slideOutOnFinish.
        return true;
    }

    /**
     * Public so subclasses can replace the exit animation while keeping the flag check in finish.
     */
    public void slideOutOnFinish() {
        if (MossProxy.iS(new Object[0], this, mossRedirect, false, 2045, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, mossRedirect, false, 2045, new Class[0], void.class);
            return;
        }
        overridePendingTransition(EmptyConfigBuilder.Anims.resource_anim_slide_from_left, EmptyConfigBuilder.Anims.resource_anim_slide_to_right);
    }

    private boolean hasSkinAnnotation(AppCompatActivity appCompatActivity) {
        if (MossProxy.iS(new Object[]{appCompatActivity}, this, mossRedirect, false, 2046, new Class[]{AppCompatActivity.class},
                boolean.class)) {
            return (Boolean) MossProxy.aD(new Object[]{appCompatActivity}, this, mossRedirect, false, 2046,
                    new Class[]{AppCompatActivity.class}, boolean.class);
        }
        // Checks the runtime class, so the annotation has to be present on the concrete subclass
        // to count.
        Annotation annotation = appCompatActivity.getClass().getAnnotation(AppSkinService.Skinable.class);
        return annotation != null;
    }

    // 供补丁按方法签名的hash调用父类实现
    private Object proxySuperd3bd(String s, Object[] os) {
        // Each known hash calls the matching super method directly, bypassing this class's
        // override. Primitive arguments arrive boxed as Number and are unboxed; only
        // dispatchTouchEvent returns a value, as a Boolean. An unknown string calls nothing and
        // returns null.
        switch (s.hashCode()) {
            case -2089388958:
                {
                    boolean dispatchTouchEvent = super.dispatchTouchEvent((MotionEvent) os[0]);
                    return new Boolean(dispatchTouchEvent);
                }
            case -1965464390:
                super.onDestroy();
                return null;
            case -1629311490:
                super.onStart();
                return null;
            case -1548406089:
                super.onRestart();
                return null;
            case -987637443:
                super.attachBaseContext((Context) os[0]);
                return null;
            case -793803441:
                super.onNewIntent((Intent) os[0]);
                return null;
            case -693323736:
                super.startActivityForResult((Intent) os[0], ((Number) os[1]).intValue(), (Bundle) os[2]);
                return null;
            case -291190964:
                super.setTheme(((Number) os[0]).intValue());
                return null;
            case -198339831:
                super.onResume();
                return null;
            case -151319751:
                super.onCreate((Bundle) os[0]);
                return null;
            case 310960172:
                super.onPause();
                return null;
            case 498332724:
                super.onRequestPermissionsResult(((Number) os[0]).intValue(), (String[]) os[1], (int[]) os[2]);
                return null;
            case 1177155186:
                super.finish();
                return null;
            case 1940318506:
                super.onStop();
                return null;
            case 2091925886:
                super.onActivityResult(((Number) os[0]).intValue(), ((Number) os[1]).intValue(), (Intent) os[2]);
                return null;
            case 2122377613:
                super.onBackPressed();
                return null;
            case 2140554006:
                super.onConfigurationChanged((Configuration) os[0]);
                return null;
            default:
                return null;
        }
    }
}
