/*
 * Forwards lifecycle calls to the SupportFragmentDelegate and exposes its navigation (start, pop,
 * extraTransaction), its animator and its visibility. The presenter is created in onCreate but
 * attached only in onViewCreated, and detached in onDestroyView, so one presenter outlives each
 * view and is attached again to the next one. onFragmentPause fires both when the fragment pauses
 * and when it is hidden. The remaining ISupportFragment callbacks are empty hooks for subclasses
 * to override.
 */
package com.evtedor.app.facade.fragmentation;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtedor.app.facade.common.BaseFragment;
import com.evtedor.app.facade.mvp.MvpPresenter;
import com.evtedor.app.facade.mvp.MvpView;
import com.evtedor.fragmentation.anim.FragmentAnimatorProvider;
import com.evtedor.fragmentation.FragmentTransactionBuilder;
import com.evtedor.fragmentation.ISupportFragment;
import com.evtedor.fragmentation.SupportFragmentDelegate;

/**
 * An MVP fragment on the fragmentation stack: its lifecycle calls go to a SupportFragmentDelegate
 * (lazy init, visibility, end of the enter animation), and createPresenter's presenter is attached
 * once the view exists and detached when it is destroyed.
 */
public abstract class MvpSupportFragment<V extends MvpView, P extends MvpPresenter<V>> extends BaseFragment
        implements ISupportFragment, MvpView {

    /**
     * Built in the field initializer, so getSupportDelegate works from any lifecycle call, even
     * before onCreate.
     */
    private final SupportFragmentDelegate delegate = new SupportFragmentDelegate(this);
    private P presenter;

    protected abstract P createPresenter();

    public P getPresenter() {
        return presenter;
    }

    @Override
    public final SupportFragmentDelegate getSupportDelegate() {
        return delegate;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delegate.onCreate(savedInstanceState);
        // Created once per fragment instance, not per view, so a recreated view gets the same
        // presenter.
        presenter = createPresenter();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (presenter != null) {
            // Unchecked cast: subclasses must implement V themselves.
            presenter.attachView((V) this);
        }
        delegate.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        delegate.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause and hide both end in onFragmentPause, so a fragment that is hidden and then paused
        // gets the hook twice.
        onFragmentPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        delegate.onHiddenChanged(hidden);
        // Only hiding calls the hook; becoming shown again is left to the delegate.
        if (hidden) {
            onFragmentPause();
        }
    }

    @Override
    public void onDestroyView() {
        // Detached before super, so the presenter lets go of the view while the view still exists.
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroyView();
    }

    /**
     * The page stops being shown: paused, or hidden behind another one.
     */
    public void onFragmentPause() {
    }

    @Override
    public void onEnterAnimationEnd() {
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
    }

    @Override
    public void initFragmentBackground(@Nullable Bundle savedInstanceState) {
    }

    @Override
    public void getResult(int requestCode, int resultCode, Bundle data) {
    }

    @Override
    public void onNewBundle(Bundle bundle) {
    }

    @Override
    public boolean isSupportVisible() {
        return delegate.isSupportVisible();
    }

    /**
     * Subclasses override this to mark the bottom of the stack; isRoot is final and always returns
     * its value.
     */
    public boolean isRootFragment() {
        return false;
    }

    @Override
    public final boolean isRoot() {
        return isRootFragment();
    }

    @Override
    public FragmentAnimatorProvider getFragmentAnimator() {
        return delegate.getFragmentAnimator();
    }

    public FragmentTransactionBuilder extraTransaction() {
        return delegate.extraTransaction();
    }

    public void start(ISupportFragment toFragment) {
        delegate.start(toFragment);
    }

    public void pop() {
        delegate.pop();
    }

    /**
     * A view of this fragment's layout by id; null before the view exists.
     */
    @Nullable
    public View findChildView(int id) {
        View root = getView();
        return root == null ? null : root.findViewById(id);
    }

    public void clearViewCache() {
    }
}
