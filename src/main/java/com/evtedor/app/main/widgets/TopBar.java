/*
 * Builds a vertical header that inflates main_top_bar into itself, then caches its title bar,
 * no-network banner and banner container once inflation finishes. Callers then configure it step
 * by step. setupTitleBar wires back navigation and padding, bindConfig applies visibility, title
 * and actions, observeConnection drives the network banner, and toggleAnonymousBanner adds or
 * removes a lazily built login banner. The visibility set by bindConfig also gates the network
 * banner updates. Size changes are forwarded to an optional listener. As in the tab bar, guarded
 * methods return early when MossProxy.iS is true.
 */
package com.evtedor.app.main.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.bytedance.apm.agent.v2.instrumentation.ClickAgent;
import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.basewidgets.CommonTitleBar;
import com.evtedor.app.contract.ConnectionService;
import com.evtedor.app.contract.RouteService;
import com.evtedor.app.contract.topbar.TopBarConfig;
import com.evtedor.app.main.R;
import com.evtedor.app.util.ClickUtil;
import com.evtedor.app.widgets.NoNetworkBanner;

public final class TopBar extends LinearLayout {
    /**
     * Static handle passed to every MossProxy call in this class, including the static helpers
     * that pass null as the target.
     */
    public static IMoss mossHandle;
    private CommonTitleBar titleBar;
    private NoNetworkBanner noNetworkBanner;
    private FrameLayout bannerContainer;
    /**
     * Created on the first toggle to on and then reused, so repeated toggles do not re-inflate it.
     */
    private View anonymousBanner;
    private SizeChangeListener sizeChangeListener;

    public TopBar(Context context) {
        this(context, null);
    }

    public TopBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(VERTICAL);
        // Passing this as the root attaches the layout's views directly as children of the bar.
        inflate(context, R.layout.main_top_bar, this);
    }


    @Override
    public final void onFinishInflate() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 4948,
                new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 4948, new Class[0],
                    void.class);
            return;
        }
        super.onFinishInflate();
        // These fields stay null until onFinishInflate runs, and the methods below that use them
        // depend on it.
        titleBar = findViewById(R.id.mCommonTitleBar);
        noNetworkBanner = findViewById(R.id.mNoNetworkBanner);
        bannerContainer = findViewById(R.id.banner);
    }

    public final void setupTitleBar(@NonNull final Activity activity) {
        if (MossProxy.iS(new Object[]{ activity }, this, mossHandle, false, 4949,
                new Class[]{ Activity.class }, void.class)) {
            MossProxy.aD(new Object[]{ activity }, this, mossHandle, false, 4949,
                    new Class[]{ Activity.class }, void.class);
            return;
        }
        CommonTitleBar titleBar = this.titleBar;
        // If the title bar was never found, setup is skipped silently rather than failing.
        if (titleBar != null) {
            // The lambda captures the activity, so the back arrow always calls onBackPressed on
            // the activity passed here.
            titleBar.setLeftClickListener(v -> handleBackClick(activity, v));
            // Paddings come from integer resources. The left container takes left, top and bottom
            // values, while the right container is given the top padding first, then its right
            // padding and the bottom padding.
            titleBar.setLeftContainerPadding(getResources().getInteger(R.integer.ListTitleLeftPadding),
                    getResources().getInteger(R.integer.ListTitleTopPadding),
                    getResources().getInteger(R.integer.ListTitleBottomPadding));
            titleBar.setRightContainerPadding(getResources().getInteger(R.integer.ListTitleTopPadding),
                    getResources().getInteger(R.integer.ListTitleRightContainerRightPadding),
                    getResources().getInteger(R.integer.ListTitleBottomPadding));
        }
    }

    private static void handleBackClick(Activity activity, View v) {
        // A static method passes a null target and true to the guard, where instance methods pass
        // this and false.
        if (MossProxy.iS(new Object[]{ activity, v }, null, mossHandle, true, 4959,
                new Class[]{ Activity.class, View.class }, void.class)) {
            MossProxy.aD(new Object[]{ activity, v }, null, mossHandle, true, 4959,
                    new Class[]{ Activity.class, View.class }, void.class);
            return;
        }
        activity.onBackPressed();
    }

    public final void bindConfig(@NonNull TopBarConfig config) {
        if (MossProxy.iS(new Object[]{ config }, this, mossHandle, false, 4950,
                new Class[]{ TopBarConfig.class }, void.class)) {
            MossProxy.aD(new Object[]{ config }, this, mossHandle, false, 4950,
                    new Class[]{ TopBarConfig.class }, void.class);
            return;
        }
        // When the title bar is missing the method returns before applying visibility, so the
        // whole config is ignored.
        int visibility = config.getVisibility();
        if (titleBar == null) {
            return;
        }
        setVisibility(visibility);
        // A hidden or gone bar keeps its previous title and actions, because only visibility is
        // applied.
        if (visibility != VISIBLE) {
            return;
        }

        titleBar.setLeftIconVisibility(config.getShowBackArrow() ? VISIBLE : GONE);
        titleBar.setLeftText(config.getTitle());
        titleBar.setLeftTextSizePx(config.getTitlePxSize());

        CommonTitleBar.TitleBarActionGroup.TitleBarAction actionList = config.getActionList();
        // Actions are cleared before adding, so repeated binds do not pile up; a null action list
        // hides the right side instead.
        if (actionList != null) {
            titleBar.setRightVisible(true);
            titleBar.clearActions();
            titleBar.addAction(actionList);
        } else {
            titleBar.setRightVisible(false);
        }
    }

    public final void observeConnection(@NonNull ConnectionService service,
                                        @NonNull LifecycleOwner lifecycleOwner) {
        if (MossProxy.iS(new Object[]{
                service, lifecycleOwner
        }, this, mossHandle, false, 4951,
                new Class[]{ ConnectionService.class, LifecycleOwner.class }, void.class)) {
            MossProxy.aD(new Object[]{
                    service, lifecycleOwner
            }, this, mossHandle, false, 4951,
                    new Class[]{ ConnectionService.class, LifecycleOwner.class }, void.class);
            return;
        }
        // The observation is registered against lifecycleOwner, and each new network state goes to
        // updateNetworkBanner.
        service.observeNetworkState().observe(lifecycleOwner, state -> updateNetworkBanner(state));
    }

    private void updateNetworkBanner(ConnectionService.NetworkState state) {
        if (MossProxy.iS(new Object[]{ state }, this, mossHandle, false, 4958,
                new Class[]{ ConnectionService.NetworkState.class }, void.class)) {
            MossProxy.aD(new Object[]{ state }, this, mossHandle, false, 4958,
                    new Class[]{ ConnectionService.NetworkState.class }, void.class);
            return;
        }
        // Null states are ignored. While the bar is not visible the banner is left as it was,
        // otherwise connected gives GONE and disconnected gives VISIBLE.
        if (state == null) {
            return;
        }
        if (getVisibility() != VISIBLE) {
            return;
        }
        noNetworkBanner.setVisibility(state.isConnected() ? GONE : VISIBLE);
    }

    public final void setOnTitleDoubleClickListener(final View.OnClickListener listener) {
        if (MossProxy.iS(new Object[]{ listener }, this, mossHandle, false, 4952,
                new Class[]{ View.OnClickListener.class }, void.class)) {
            MossProxy.aD(new Object[]{ listener }, this, mossHandle, false, 4952,
                    new Class[]{ View.OnClickListener.class }, void.class);
            return;
        }
        // Unlike setupTitleBar there is no null check, so the title bar must already be found when
        // this is called.
        titleBar.setOnClickListener(v -> handleTitleClick(listener, v));
    }

    private static void handleTitleClick(View.OnClickListener listener, View v) {
        if (MossProxy.iS(new Object[]{ listener, v }, null, mossHandle, true, 4957,
                new Class[]{ View.OnClickListener.class, View.class }, void.class)) {
            MossProxy.aD(new Object[]{ listener, v }, null, mossHandle, true, 4957,
                    new Class[]{ View.OnClickListener.class, View.class }, void.class);
            return;
        }
        // The listener runs only when ClickUtil.isDoubleClick() reports true, so other clicks on
        // the title do nothing.
        if (ClickUtil.isDoubleClick()) {
            listener.onClick(v);
        }
    }

    public final void toggleAnonymousBanner(boolean on, final RouteService routeService) {
        // The boolean goes into the argument array as byte 1 or 0, while the type array still
        // lists boolean.class.
        if (MossProxy.iS(new Object[]{
                on ? (byte) 1 : (byte) 0, routeService
        }, this, mossHandle, false, 4955,
                new Class[]{ boolean.class, RouteService.class }, void.class)) {
            MossProxy.aD(new Object[]{
                    on ? (byte) 1 : (byte) 0, routeService
            }, this, mossHandle, false, 4955,
                    new Class[]{ boolean.class, RouteService.class }, void.class);
            return;
        }
        if (on) {
            if (anonymousBanner == null) {
                // With a null root the banner is not attached yet; addView below attaches it.
                anonymousBanner = inflate(getContext(), R.layout.main_anonymous_banner, null);
                anonymousBanner.setOnClickListener(new View.OnClickListener() {
                    public static IMoss mossHandle;

                    @Override
                    public void onClick(View v) {
                        if (MossProxy.iS(new Object[]{
                                v
                        }, this, mossHandle, false, 4960, new Class[]{ View.class }, void.class)) {
                            MossProxy.aD(new Object[]{
                                    v
                            }, this, mossHandle, false, 4960, new Class[]{ View.class }, void.class);
                            return;
                        }
                        ClickAgent.onClick(v);
                        // Opens the route with init_status set to 1; FLAG_ACTIVITY_NEW_TASK is
                        // added to the launch flags.
                        routeService.newPostCard("/login/activity")
                                .withInt("init_status", 1)
                                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .navigate();
                    }
                });
            }
            // Each call with on=true adds the same view, so the banner must not already have a
            // parent, because addView throws IllegalStateException for a view that has one.
            bannerContainer.addView(anonymousBanner);
        } else {
            // Turning the banner off before it was ever built does nothing.
            if (anonymousBanner != null) {
                bannerContainer.removeView(anonymousBanner);
            }
        }
    }

    /**
     * The listener may be null, which simply disables the size callbacks.
     */
    public final void setOnSizeChangeListener(SizeChangeListener listener) {
        this.sizeChangeListener = listener;
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldW, int oldH) {
        if (MossProxy.iS(new Object[]{
                w, h, oldW, oldH
        }, this, mossHandle, false, 4956,
                new Class[]{ int.class, int.class, int.class, int.class }, void.class)) {
            MossProxy.aD(new Object[]{
                    w, h, oldW, oldH
            }, this, mossHandle, false, 4956,
                    new Class[]{ int.class, int.class, int.class, int.class }, void.class);
            return;
        }
        // The superclass runs first, then the listener receives only the new width and height.
        super.onSizeChanged(w, h, oldW, oldH);
        if (sizeChangeListener != null) {
            sizeChangeListener.onSizeChange(w, h);
        }
    }

    // Lets a hotfix patch invoke superclass implementations, selected by signature hash.
    private Object proxySuper(String signature, Object[] args) {
        int hashCode = signature.hashCode();
        if (hashCode != -1861993707) {
            if (hashCode != -1177788886) {
                return null;
            }
            super.onSizeChanged(((Number) args[0]).intValue(), ((Number) args[1]).intValue(),
                    ((Number) args[2]).intValue(), ((Number) args[3]).intValue());
            return null;
        }
        super.onFinishInflate();
        return null;
    }

    /**
     * Receives the bar's new width and height in pixels after each size change.
     */
    public interface SizeChangeListener {
        void onSizeChange(int w, int h);
    }
}
