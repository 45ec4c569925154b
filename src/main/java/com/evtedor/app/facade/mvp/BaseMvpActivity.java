package com.evtedor.app.facade.mvp;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.evtedor.app.facade.common.BaseActivity;

/**
 * An activity that is the view of its presenter: createPresenter runs at the start of onCreate and
 * the activity is attached to it; onDestroy detaches it.
 */
public abstract class BaseMvpActivity<V extends MvpView, P extends MvpPresenter<V>> extends BaseActivity implements MvpView {

    private P presenter;

    protected abstract P createPresenter();

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Made before BaseActivity.onCreate, whose postCreate is where subclasses first use it.
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView((V) this);
        }
        super.onCreate(savedInstanceState);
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

    @Override
    public Context getContext() {
        return this;
    }
}
