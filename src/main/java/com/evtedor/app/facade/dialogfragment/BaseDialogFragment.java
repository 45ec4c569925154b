/*
 * Ties a presenter to a DialogFragment's lifecycle: onCreate builds it with createPresenter and
 * attaches this fragment as its view, onCreateDialog hands over to createDialog, and onDestroy
 * detaches it before the framework teardown. A null presenter is allowed and simply skips attach
 * and detach. getService and findService both look services up in the ServiceLocator.
 */
package com.evtedor.app.facade.dialogfragment;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bytedance.ee.bear.service.ServiceLocator;
import com.evtedor.app.facade.mvp.MvpPresenter;
import com.evtedor.app.facade.mvp.MvpView;

/**
 * A dialog fragment that is the view of its presenter: createPresenter runs in onCreate and the
 * fragment is attached to it until onDestroy. Subclasses build the dialog in createDialog.
 */
public abstract class BaseDialogFragment<V extends MvpView, P extends MvpPresenter<V>> extends DialogFragment implements MvpView {

    private P presenter;

    protected abstract P createPresenter();

    public abstract Dialog createDialog(Bundle savedInstanceState);

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        if (presenter != null) {
            // The cast is not checked here, so a subclass that does not implement V fails only
            // when the presenter uses its view.
            presenter.attachView((V) this);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return createDialog(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }

    public P getPresenter() {
        return presenter;
    }

    public final <T> T getService(Class<T> serviceClass) {
        return ServiceLocator.getService(serviceClass);
    }

    @Override
    public final <T> T findService(Class<T> serviceClass) {
        return ServiceLocator.getService(serviceClass);
    }
}
