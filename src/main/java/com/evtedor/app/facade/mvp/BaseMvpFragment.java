/*
 * Base for fragments that are their presenter's view. The presenter is made once per fragment
 * instance but is attached and detached with each view, so it outlives a view that is torn down
 * and rebuilt. When the fragment comes back with a new view, onViewCreated attaches the same
 * presenter again.
 */
package com.evtedor.app.facade.mvp;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtedor.app.facade.common.BaseFragment;

/**
 * A fragment that is the view of its presenter: createPresenter runs in onCreate, the fragment is
 * attached once its view exists and detached when the view is destroyed.
 */
public abstract class BaseMvpFragment<V extends MvpView, P extends MvpPresenter<V>> extends BaseFragment implements MvpView {

    private P presenter;

    protected abstract P createPresenter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate and only once per instance; a recreated view reuses this
        // presenter.
        presenter = createPresenter();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (presenter != null) {
            // This is the same unchecked cast as in BaseMvpActivity, so the subclass must
            // implement V.
            presenter.attachView((V) this);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A fragment with no view of its own (one that only shows a dialog) is attached here.
        if (presenter != null && getView() == null) {
            presenter.attachView((V) this);
        }
    }

    @Override
    public void onDestroyView() {
        if (presenter != null) {
            // Clearing the subscriptions with the view stops results from reaching a view that is
            // gone. The presenter object itself stays for the next onViewCreated.
            presenter.detachView();
        }
        super.onDestroyView();
    }

    public P getPresenter() {
        return presenter;
    }
}
