/*
 * The two calls bound a presenter's access to its view; BaseMvpActivity and BaseMvpFragment make
 * them from lifecycle callbacks.
 */
package com.evtedor.app.facade.mvp;

/**
 * A presenter works on its view between attachView and detachView.
 */
public interface MvpPresenter<V> {

    void attachView(V view);

    void detachView();
}
