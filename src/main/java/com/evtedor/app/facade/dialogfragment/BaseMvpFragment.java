/*
 * Keeps the presenter raw and attaches this fragment without a view type, so getPresenter casts it
 * to P on every call. onCreate creates and attaches it, onDestroy detaches it before the framework
 * teardown, and a null presenter skips both. Service lookups go straight to the ServiceLocator.
 */
package com.evtedor.app.facade.dialogfragment;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bytedance.ee.bear.service.ServiceLocator;
import com.evtedor.app.facade.mvp.MvpPresenter;
import com.evtedor.app.facade.mvp.MvpView;

/**
 * A dialog fragment (the bottom sheets of the list and template screens) that is the view of its
 * presenter: createPresenter runs in onCreate and the fragment stays attached to it until
 * onDestroy. Subclasses build their own dialog in onCreateDialog.
 */
public abstract class BaseMvpFragment<P extends MvpPresenter> extends DialogFragment implements MvpView {

    private MvpPresenter presenter;

    protected abstract MvpPresenter createPresenter();

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }

    @SuppressWarnings("unchecked")
    public P getPresenter() {
        // The cast to P is unchecked, so if createPresenter returned another type the
        // ClassCastException surfaces at the caller.
        return (P) presenter;
    }

    /**
     * Closes the sheet; a fragment that is no longer added has nothing to close.
     */
    public void dismissDialog() {
        if (isAdded()) {
            // Allowing state loss lets the sheet close even after the host saved its state, where
            // a plain dismiss would throw.
            dismissAllowingStateLoss();
        }
    }

    public final <T> T getService(Class<T> serviceClass) {
        return ServiceLocator.getService(serviceClass);
    }

    @Override
    public final <T> T findService(Class<T> serviceClass) {
        return ServiceLocator.getService(serviceClass);
    }
}
