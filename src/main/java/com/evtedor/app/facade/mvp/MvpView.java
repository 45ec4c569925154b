/*
 * This is the contract presenters see of their view: a Context for resources and a findService
 * lookup for the services they need.
 */
package com.evtedor.app.facade.mvp;

import android.content.Context;

/**
 * The view side of a presenter: a screen, fragment or panel that shows what the presenter decides
 * and hands it the services it needs.
 */
public interface MvpView {

    Context getContext();

    <T> T findService(Class<T> serviceClass);
}
