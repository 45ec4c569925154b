/*
 * Defines the main page event hub as a @LocalService. Observers are added and removed,
 * notifyMainPageEvent reaches them, and clearObservers empties the set. registerObserver and
 * unregisterObserver only forward to the add and remove methods, so both naming pairs act on the
 * same set.
 */
package com.evtedor.app.contract;

import com.bytedance.ee.bear.binder.annotation.LocalService;

/**
 * The main page's event hub: observers registered here hear each main page event once.
 */
@LocalService
public interface ObserverRegistry {

    void notifyMainPageEvent();

    void addMainPageEventListener(Observer observer);

    void removeMainPageEventListener(Observer observer);

    /** Drops every registered observer. */
    void clearObservers();

    default void registerObserver(Observer observer) {
        addMainPageEventListener(observer);
    }

    default void unregisterObserver(Observer observer) {
        removeMainPageEventListener(observer);
    }

    interface Observer {
        void onEvent();
    }
}
