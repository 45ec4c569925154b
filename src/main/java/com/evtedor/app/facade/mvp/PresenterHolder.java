package com.evtedor.app.facade.mvp;

/**
 * A view that is no screen (a panel, a popup) and still has a presenter: the presenter is made on
 * first use and kept.
 */
public abstract class PresenterHolder<V extends MvpView, P extends MvpPresenter<V>> {
    private P presenter;

    public P getPresenter() {
        if (presenter == null) {
            presenter = createPresenter();
        }
        return presenter;
    }

    protected abstract P createPresenter();
}
