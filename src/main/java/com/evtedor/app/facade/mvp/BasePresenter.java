/*
 * Base presenter that holds the view reference and one CompositeDisposable. Subscriptions
 * registered through addDisposable live until detachView. Because detachView uses clear rather
 * than dispose, the presenter can be attached again and take new subscriptions.
 */
package com.evtedor.app.facade.mvp;

import androidx.annotation.CallSuper;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Keeps the attached view and the presenter's subscriptions; detachView drops the view and
 * disposes every subscription added with addDisposable.
 */
public class BasePresenter<V> implements MvpPresenter<V> {

    private V view;

    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    @CallSuper
    public void attachView(V view) {
        this.view = view;
    }

    @Override
    @CallSuper
    public void detachView() {
        view = null;
        disposables.clear();
    }

    /**
     * Null before attachView and after detachView.
     */
    public V getView() {
        return view;
    }

    /**
     * Callbacks should test this before using getView, since an answer can arrive after detachView
     * when its subscription was not added.
     */
    public boolean isViewAttached() {
        return view != null;
    }

    /**
     * Register every subscription that calls back into the view; otherwise it can outlive
     * detachView and find getView null.
     */
    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }
}
