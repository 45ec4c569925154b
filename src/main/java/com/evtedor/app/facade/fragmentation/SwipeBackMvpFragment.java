/*
 * Adds swipe-back behavior to an MVP fragment by forwarding lifecycle events and swipe settings to
 * a SwipeBackFragmentDelegate built from this fragment. Each public method first hands its
 * arguments, a numeric id and its signature types to MossProxy along with the static mossHandle.
 * When that first call returns true, a second proxy call replaces the body and the method returns
 * early. invokeSuper lets replacement code still reach the superclass lifecycle methods.
 */
package com.evtedor.app.facade.fragmentation;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.facade.mvp.MvpPresenter;
import com.evtedor.app.facade.mvp.MvpView;
import com.evtedor.fragmentation.SwipeBackLayout;
import com.evtedor.fragmentation_swipeback.core.SwipeBackFragmentDelegate;
import com.evtedor.fragmentation_swipeback.core.SwipeBackFragmentHost;

public abstract class SwipeBackMvpFragment<V extends MvpView, P extends MvpPresenter<V>>
        extends MvpSupportFragment<V, P> implements SwipeBackFragmentHost {

    // Hotfix hook; when a patch supports a method, the call is dispatched to it instead.
    public static IMoss mossHandle;
    /**
     * One delegate per instance, created at construction and shared by every lifecycle method
     * below.
     */
    private final SwipeBackFragmentDelegate swipeBackHelper = new SwipeBackFragmentDelegate(this);


    @Override
    public void onCreate(
            @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        if (MossProxy.iS(new Object[]{savedInstanceState}, this, mossHandle, false, 2312, new Class[]{Bundle.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{savedInstanceState}, this, mossHandle, false, 2312, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        // Superclass creation runs before the delegate sees the saved state. The delegate's
        // onCreate runs before the layout lookup and parallax step that follow.
        super.onCreate(savedInstanceState);

        swipeBackHelper.onCreate(savedInstanceState);
        // The layout is fetched through getSwipeBackLayout, so that method's own proxy check also
        // applies here.
        getSwipeBackLayout().setSwipeAlpha(0.2f);
        // This check sits mid-method. When it is true, applyParallaxOffset is skipped even though
        // creation and the alpha setting have already run. The 0.5 goes only to the proxy.
        if (MossProxy.iS(new Object[]{0.5f}, this, mossHandle, false, 2320, new Class[]{Float.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{0.5f}, this, mossHandle, false, 2320, new Class[]{Float.TYPE}, Void.TYPE);
            return;
        }
        swipeBackHelper.applyParallaxOffset();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (MossProxy.iS(new Object[]{view, savedInstanceState}, this, mossHandle, false, 2313, new Class[]{View.class, Bundle.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{view, savedInstanceState}, this, mossHandle, false, 2313, new Class[]{View.class, Bundle.class}, Void.TYPE);
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        swipeBackHelper.onViewCreated(view, savedInstanceState);
    }


    public final View attachSwipeLayer(View view) {
        if (MossProxy.iS(new Object[]{view}, this, mossHandle, false, 2314, new Class[]{View.class}, View.class)) {
            // The proxy's result is cast to View and returned instead of the delegate's. Because
            // the method is final, this check is the only way to replace it outside this class.
            return (View) MossProxy.aD(new Object[]{view}, this, mossHandle, false, 2314, new Class[]{View.class}, View.class);
        }
        return swipeBackHelper.attachToSwipeBack(view);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The flag is packed as a byte while the signature still names boolean, so true becomes
        // (byte) 1 and false becomes (byte) 0.
        if (MossProxy.iS(new Object[]{hidden ? (byte) 1 : (byte) 0}, this, mossHandle, false, 2315, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{hidden ? (byte) 1 : (byte) 0}, this, mossHandle, false, 2315, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        super.onHiddenChanged(hidden);
        swipeBackHelper.onHiddenChanged(hidden);
    }

    public final SwipeBackLayout getSwipeBackLayout() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 2316, new Class[0], SwipeBackLayout.class)) {
            return (SwipeBackLayout) MossProxy.aD(new Object[0], this, mossHandle, false, 2316, new Class[0], SwipeBackLayout.class);
        }
        return swipeBackHelper.getSwipeBackLayout();
    }

    public final void setSwipeBackEnabled(boolean enabled) {
        if (MossProxy.iS(new Object[]{enabled ? (byte) 1 : (byte) 0}, this, mossHandle, false, 2317, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{enabled ? (byte) 1 : (byte) 0}, this, mossHandle, false, 2317, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        swipeBackHelper.setSwipeBackEnable(enabled);
    }


    @Override
    public void onDestroyView() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 2321, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 2321, new Class[0], Void.TYPE);
            return;
        }
        // Teardown reverses the creation order: the delegate goes first, then the superclass.
        swipeBackHelper.onDestroyView();
        super.onDestroyView();
    }

    // Lets patched code reach the superclass implementations, keyed by the method signature's hash.
    private Object invokeSuper(String str, Object[] objArr) {
        // Dispatch uses the hashCode of the signature string, so only the four listed methods are
        // reachable. Any other string calls nothing, and every path returns null.
        switch (str.hashCode()) {
            case -151319751:
                super.onCreate((Bundle) objArr[0]);
                return null;
            case -64839378:
                super.onViewCreated((View) objArr[0], (Bundle) objArr[1]);
                return null;
            case 1227842094:
                super.onDestroyView();
                return null;
            case 1948867284:
                super.onHiddenChanged(((Boolean) objArr[0]).booleanValue());
                return null;
            default:
                return null;
        }
    }
}
