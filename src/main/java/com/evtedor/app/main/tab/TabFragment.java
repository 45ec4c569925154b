/*
 * Base class for a tab page that keeps its own stack of child fragments and decides what the back
 * key does. onAttach requires the host to be an OnBackToFirstListener, and onActivityCreated hands
 * control to the onTabCreated hook. addFragment, findFragment and popAllFragments all work on the
 * child FragmentManager. isRootFragment handles back: it unwinds the child stack, or on a root tab
 * asks for a second press before closing the activity, or else calls the host's onBackToFirst.
 */
package com.evtedor.app.main.tab;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.facade.fragmentation.MvpSupportFragment;
import com.evtedor.app.facade.mvp.BasePresenter;
import com.evtedor.app.facade.mvp.MvpPresenter;
import com.evtedor.app.main.R;
import com.evtedor.app.widgets.CustomToast;
import com.evtedor.fragmentation.DocMetaBatch;
import com.evtedor.fragmentation.ISupportFragment;

import org.jetbrains.annotations.NotNull;

public abstract class TabFragment extends MvpSupportFragment {
    public static IMoss mossInstance;

    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * show the toast.
     */
    private long lastBackPressTime = 0L;

    /**
     * Set in onAttach and cleared in onDetach, so it is non-null only while the fragment is
     * attached.
     */
    protected OnBackToFirstListener backListener;

    @Override
    public void onAttach(final Context context) {
        if (MossProxy.iS(new Object[]{context}, this, mossInstance, false, 4754, new Class[]{Context.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{context}, this, mossInstance, false, 4754, new Class[]{Context.class}, Void.TYPE);
            return;
        }
        super.onAttach(context);
        if (context instanceof OnBackToFirstListener) {
            this.backListener = (OnBackToFirstListener) context;
            return;
        }
        // A host without the listener fails at attach time, so isRootFragment can rely on the host
        // having onBackToFirst.
        throw new RuntimeException(context.toString() + " must implement OnBackToFirstListener");
    }

    @Override
    public void onDetach() {
        if (MossProxy.iS(new Object[0], this, mossInstance, false, 4755, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossInstance, false, 4755, new Class[0], Void.TYPE);
            return;
        }
        super.onDetach();
        this.backListener = null;
    }

    @Nullable
    @Override
    public View onCreateView(final @NonNull LayoutInflater layoutInflater,
                             final @Nullable ViewGroup viewGroup,
                             final @Nullable Bundle bundle) {
        if (MossProxy.iS(new Object[]{layoutInflater, viewGroup, bundle}, this, mossInstance, false, 4756, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class)) {
            return (View) MossProxy.aD(new Object[]{layoutInflater, viewGroup, bundle}, this, mossInstance, false, 4756, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        }
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        return layoutInflater.inflate(R.layout.main_fragment_tab_item_container,
                viewGroup, false);
    }

    @NotNull
    @Override
    public final MvpPresenter createPresenter() {
        if (MossProxy.iS(new Object[0], this, mossInstance, false, 4757, new Class[0], MvpPresenter.class)) {
            return (MvpPresenter) MossProxy.aD(new Object[0], this, mossInstance, false, 4757, new Class[0], MvpPresenter.class);
        }
        // An empty anonymous BasePresenter, so the tab has no presenter logic of its own.
        return new BasePresenter() {
        };
    }

    @Override
    public final boolean isRootFragment() {
        if (MossProxy.iS(new Object[0], this, mossInstance, false, 4758, new Class[0], Boolean.TYPE)) {
            return ((Boolean) MossProxy.aD(new Object[0], this, mossInstance, false, 4758, new Class[0], Boolean.TYPE)).booleanValue();
        }
        // With more than one child page, the tab unwinds to its first page and consumes the back
        // press.
        if (getChildFragmentManager().getBackStackEntryCount() > 1) {
            popAllFragments();
        } else if (isRootTab()) {
            // A second diversion check covers only the double-press branch; when it fires, the
            // toast and finish logic are skipped but true is still returned.
            if (MossProxy.iS(new Object[0], this, mossInstance, false, 4759, new Class[0], Void.TYPE)) {
                MossProxy.aD(new Object[0], this, mossInstance, false, 4759, new Class[0], Void.TYPE);
            } else if (System.currentTimeMillis() - this.lastBackPressTime > 3000) {
                // Which message resource is shown depends on InfoProvideService.isWhiteLabel().
                String message = getString(findService(InfoProvideService.class).isWhiteLabel() ? R.string.MubuNative_Main_PressAgainToExit :
                        R.string.MubuNative_Main_PressAgainToExitMubu);
                CustomToast.showPlainMessage(getContext(), message);
                this.lastBackPressTime = System.currentTimeMillis();
            } else {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        } else {
            this.backListener.onBackToFirst();
        }
        // Unless diverted at the top, every branch reports the back press as handled.
        return true;
    }

    // 按方法签名的哈希调用父类实现
    private Object proxySuperc522(String s, Object[] os) {
        int hashCode = s.hashCode();
        // A string whose hash matches neither value returns null. One value calls super.onDetach,
        // and the other calls super.onAttach with os[0] cast to Context.
        if (hashCode != 504890457) {
            if (hashCode != 1495328525) {
                return null;
            }
            super.onDetach();
            return null;
        }
        super.onAttach((Context) os[0]);
        return null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onTabCreated(savedInstanceState);
    }

    /**
     * The tab's view exists: a tab adds its page to R.id.container here.
     */
    public void onTabCreated(@Nullable Bundle savedInstanceState) {
    }

    /**
     * The latest page of that class in this tab, or null.
     */
    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        return DocMetaBatch.findFragment(getChildFragmentManager(), fragmentClass);
    }

    /**
     * Adds a page to this tab, tagged with its class name and kept on the tab's back stack.
     */
    public void addFragment(int containerId, ISupportFragment fragment) {
        // The class name is both the fragment tag and the back stack entry name, so two pages of
        // the same class share a tag.
        String tag = fragment.getClass().getName();
        getChildFragmentManager().beginTransaction().add(containerId, (Fragment) fragment, tag).addToBackStack(tag).commit();
    }

    /**
     * Unwinds the tab's pages down to its first one.
     */
    public void popAllFragments() {
        FragmentManager manager = getChildFragmentManager();
        if (manager.getBackStackEntryCount() > 1) {
            // Popping to entry 0 without POP_BACK_STACK_INCLUSIVE keeps that first entry, so one
            // page remains; with one or zero entries nothing is popped.
            manager.popBackStack(manager.getBackStackEntryAt(0).getId(), 0);
        }
    }

    /**
     * 允许Tab自己处理返回事件，默认不处理
     */
    public boolean isRootTab() {
        // A subclass returns true to take the double-press exit path in isRootFragment instead of
        // calling onBackToFirst.
        return false;
    }

    public interface OnBackToFirstListener {
        void onBackToFirst();
    }
}
