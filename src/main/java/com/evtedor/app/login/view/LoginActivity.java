/*
 * Hosts the login screen: a looping Lottie animation, or a static placeholder on devices with a
 * small heap, arranged between three spacer views above a container holding a LoginFragment.
 * postCreate sets the content view, then runs initData, initView and initFragment in that order.
 * The order matters because the view and fragment setup read initStatus and maxHeapMb, which
 * initData fills in. The fragment's status listener shows or hides the animation and spacers as
 * the login step changes. Lifecycle overrides wrap their super calls in tracing spans. Each method
 * with a MossProxy check hands the call to MossProxy.aD when that check returns true.
 */
package com.evtedor.app.login.view;

import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import botX.mod.p.ActivityHook;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.facade.fragmentation.BaseFragmentationActivity;
import com.evtedor.app.login.R;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.LaunchTracker;
import com.evtedor.app.util.ScreenUtil;

import java.util.HashMap;

public class LoginActivity extends BaseFragmentationActivity {
    public static IMoss moss;

    /**
     * Read from the init_status intent extra, defaulting to 0. A value of 0 selects the shorter
     * bottom area and reports login_free as 1.
     */
    private int initStatus;
    private LottieAnimationView animationView;
    private View spaceWeight1;
    private View spaceWeight2;
    private View spaceWeight3;
    /**
     * Maximum heap in megabytes. At 256 or below, the animation is replaced by a placeholder
     * image.
     */
    private long maxHeapMb;

    @Override
    public final void postCreate(@Nullable Bundle savedInstanceState) {
        if (MossProxy.iS(new Object[]{savedInstanceState}, this, moss, false, 4576, new Class[]{Bundle.class},
                void.class)) {
            MossProxy.aD(new Object[]{savedInstanceState}, this, moss, false, 4576, new Class[]{Bundle.class},
                    void.class);
            return;
        }
        super.postCreate(savedInstanceState);
        setContentView(R.layout.login_activity_layout);
        initData();
        initView();
        initFragment();
    }

    private void initData() {
        if (MossProxy.iS(new Object[0], this, moss, false, 4577, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, moss, false, 4577, new Class[0], void.class);
            return;
        }
        initStatus = this.getIntent().getIntExtra("init_status", 0);
        // Integer division. Example: 536870912 bytes gives 512, which plays the animation;
        // 268435456 gives 256, which shows the placeholder.
        maxHeapMb = Runtime.getRuntime().maxMemory() / 1024 / 1024;
    }

    private void initView() {
        if (MossProxy.iS(new Object[0], this, moss, false, 4578, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, moss, false, 4578, new Class[0], void.class);
            return;
        }
        animationView = findViewById(R.id.animation_view);
        spaceWeight1 = findViewById(R.id.space_weight_1);
        spaceWeight2 = findViewById(R.id.space_weight_2);
        spaceWeight3 = findViewById(R.id.space_weight_3);

        initLottie();
        reBuildSpaceWeight();

        // The animation area starts visible. The fragment's status listener may hide it later.
        setViewsVisibility(View.VISIBLE);
    }

    private void initLottie() {
        if (MossProxy.iS(new Object[0], this, moss, false, 4579, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, moss, false, 4579, new Class[0], void.class);
            return;
        }
        // The threshold is inclusive: exactly 256 MB still uses the placeholder.
        if (maxHeapMb <= 256) {
            animationView.setImageResource(R.drawable.login_anim_placeholder);
            animationView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        } else {
            // Composition caching is off. The JSON is loaded from assets with its images taken
            // from the images folder, and playback loops without end.
            animationView.setCacheComposition(false);
            animationView.setAnimation("Transno.json");
            animationView.setImageAssetsFolder("images");
            animationView.setRepeatCount(LottieDrawable.INFINITE);
            animationView.playAnimation();
        }
    }

    /**
     * 手动设置 space weight 的权重，动态调整动画的高度
     */
    private void reBuildSpaceWeight() {
        if (MossProxy.iS(new Object[0], this, moss, false, 4580, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, moss, false, 4580, new Class[0], void.class);
            return;
        }
        final float animRatio = 0.9929578f;

        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        int windowHeight = point.y;
        int windowWidth = point.x;

        // Height reserved below the animation area: 177dp when initStatus is 0, otherwise 272dp.
        int bottomHeight = initStatus == 0 ? ScreenUtil.dp2px(177) : ScreenUtil.dp2px(272);
        int contentHeight = windowHeight - bottomHeight;

        // The animation's width, the window width minus the margin on both sides, serves as its
        // height reference.
        int lottieHeight = windowWidth - 2 * getResources().getDimensionPixelOffset(R.dimen.login_landing_anim_margin);

        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) spaceWeight1.getLayoutParams();
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) spaceWeight2.getLayoutParams();
        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) spaceWeight3.getLayoutParams();
        LinearLayout.LayoutParams animParams = (LinearLayout.LayoutParams) this.animationView.getLayoutParams();

        // Example: window height 2000 with a 500px bottom gives content 1500; width 1080 with 40px
        // margins gives 1000; the ratio is 1.5.
        float ratio = contentHeight / (float) lottieHeight;
        if (ratio > animRatio) {
            layoutParams1.weight = 1f;
            layoutParams2.weight = 1f;
            layoutParams3.weight = 1f;
            animParams.weight = 0;
            // With the example values, 1000 * 0.9929578 = 992.96, truncated to 992px, while the
            // three spacers share the remaining space equally.
            animParams.height = (int) (lottieHeight * animRatio);
        } else {
            // When the ratio is at or below the threshold, the spacers collapse. The animation
            // takes all the leftover height through weight 1 with height 0.
            layoutParams1.weight = 0f;
            layoutParams2.weight = 0f;
            layoutParams3.weight = 0f;
            animParams.weight = 1f;
            animParams.height = 0;
        }
    }

    /**
     * 设置私有组件的显示或隐藏
     */
    private void setViewsVisibility(int visibility) {
        if (MossProxy.iS(new Object[]{visibility}, this, moss, false, 4582, new Class[]{int.class}, void.class)) {
            MossProxy.aD(new Object[]{visibility}, this, moss, false, 4582, new Class[]{int.class}, void.class);
            return;
        }
        // All four views switch together, so the spacing disappears and returns along with the
        // animation.
        animationView.setVisibility(visibility);
        spaceWeight1.setVisibility(visibility);
        spaceWeight2.setVisibility(visibility);
        spaceWeight3.setVisibility(visibility);
    }

    private void initFragment() {
        if (MossProxy.iS(new Object[0], this, moss, false, 4581, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, moss, false, 4581, new Class[0], void.class);
            return;
        }
        // An existing fragment is reused rather than loading a second root fragment.
        LoginFragment loginFragment = findFragment(LoginFragment.class);
        if (loginFragment == null) {
            loginFragment = LoginFragment.newInstance(initStatus);
            this.loadRootFragment(R.id.login_fragment_container, loginFragment);
        }
        // 进入登录页埋点
        HashMap<String, Object> params = new HashMap<>();
        // Reports 1 when initStatus is 0, otherwise 0.
        params.put("login_free", initStatus == 0? 1 : 0);
        findService(ReportService.class).reportEvent("client_show_login_free", params);

        // The listener is set on both the new and the reused fragment, so either one drives the
        // visibility.
        loginFragment.setOnLoginStatusChangedListener(new LoginView.StatusListener() {
            @Override
            public void onStatusChanged(int status) {
                // 状态 0、1 显示动画区域，2、3、4 隐藏
                if (status == 0
                        || status == 1) {
                    setViewsVisibility(View.VISIBLE);
                } else if (status == 2
                        || status == 3
                        || status == 4) {
                    setViewsVisibility(View.GONE);
                } else {
                    // Any other status only logs. Visibility stays as it was.
                    AppLogger.logInfo("LoginActivity", "Illegal LoginStatus");
                }
            }
        });
    }

    @Override
    public final boolean shouldSlideOutOnFinish() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (MossProxy.iS(new Object[]{savedInstanceState}, this, moss, false, 4583, new Class[]{Bundle.class},
                void.class)) {
            MossProxy.aD(new Object[]{savedInstanceState}, this, moss, false, 4583, new Class[]{Bundle.class},
                    void.class);
            return;
        }
        // Begin and end traces bracket super.onCreate, as does the LaunchTracker span.
        ActivityAgent.onTrace("com.evtedor.app.login.view.LoginActivity", "onCreate", true);
        LaunchTracker.beginSpan(getClass().getSimpleName(), "onCreate");
        super.onCreate(savedInstanceState);
        LaunchTracker.endSpan(getClass().getSimpleName(), "onCreate");
        ActivityAgent.onTrace("com.evtedor.app.login.view.LoginActivity", "onCreate", false);
    }

    @Override
    public void onStart() {
        if (MossProxy.iS(new Object[0], this, moss, false, 4584, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, moss, false, 4584, new Class[0], void.class);
            return;
        }
        LaunchTracker.beginSpan(getClass().getSimpleName(), "onStart");
        super.onStart();
        LaunchTracker.endSpan(getClass().getSimpleName(), "onStart");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (MossProxy.iS(new Object[]{hasFocus ? (byte) 1 : (byte) 0}, this, moss, false, 4585,
                new Class[]{boolean.class}, void.class)) {
            MossProxy.aD(new Object[]{hasFocus ? (byte) 1 : (byte) 0}, this, moss, false, 4585,
                    new Class[]{boolean.class}, void.class);
            return;
        }
        ActivityAgent.onTrace("com.evtedor.app.login.view.LoginActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
        // finish runs on every focus gain, not just the first.
        if (hasFocus) {
            LaunchTracker.finish(getClass().getSimpleName());
        }
    }

    @Override
    public void onResume() {
        // Runs before the MossProxy check, so it happens even when the rest of onResume is
        // redirected.
        ActivityHook.onResume(this);
        if (MossProxy.iS(new Object[0], this, moss, false, 4586, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, moss, false, 4586, new Class[0], void.class);
            return;
        }
        ActivityAgent.onTrace("com.evtedor.app.login.view.LoginActivity", "onResume", true);
        LaunchTracker.beginSpan(getClass().getSimpleName(), "onResume");
        super.onResume();
        LaunchTracker.endSpan(getClass().getSimpleName(), "onResume");
        ActivityAgent.onTrace("com.evtedor.app.login.view.LoginActivity", "onResume", false);
    }

    // 按方法名哈希调用父类实现
    private Object proxySuperd8a2(String name, Object[] args) {
        // Each known hash calls one super lifecycle method, casting args[0] where that method
        // needs it. An unknown hash returns null.
        switch (name.hashCode()) {
            case -1629311490:
                super.onStart();
                return null;
            case -198339831:
                super.onResume();
                return null;
            case -151319751:
                super.onCreate((Bundle) args[0]);
                return null;
            case 227209333:
                super.onWindowFocusChanged((Boolean) args[0]);
                return null;
            case 1920445957:
                super.postCreate((Bundle) args[0]);
                return null;
            default:
                return null;
        }
    }
}
