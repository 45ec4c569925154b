/*
 * Creates one presenter lazily and caches it for a view with no lifecycle of its own. Attaching
 * and detaching are left to the holder's owner.
 */
package com.evtedor.app.facade.mvp;

/**
 * For a view that is no activity or fragment (a panel, a popup): holds the presenter that
 * createPresenter makes on first use.
 */
public abstract class PresenterHolder<V, P extends MvpPresenter<V>> {

    private P presenter;

    protected abstract P createPresenter();

    public P getPresenter() {
        // If createPresenter returns null, it is called again on each later getPresenter.
        if (presenter == null) {
            presenter = createPresenter();
        }
        return presenter;
    }
}
