/*
 * Holds main-page observers and broadcasts each main-page event by calling onEvent on every
 * registered one, in the order they were added.
 */
package com.evtedor.common_app_lib.serviceimpl

import android.app.Application
import com.evtedor.app.contract.BridgeServiceModuleB
import com.evtedor.app.contract.ObserverRegistry
import java.util.concurrent.CopyOnWriteArrayList

/**
 * @Description: 主界面事件
 */
class MainPageEventManager : BridgeServiceModuleB() {

    /**
     * Copy-on-write, so notify walks a snapshot: observers may add or remove listeners inside
     * onEvent without a ConcurrentModificationException.
     */
    private val listeners = CopyOnWriteArrayList<ObserverRegistry.Observer>()

    override fun init(application: Application?) {

    }

    override fun notifyMainPageEvent() {
        listeners.forEach { it.onEvent() }
    }

    override fun addMainPageEventListener(mainPageEventListener: ObserverRegistry.Observer) {
        if (!listeners.contains(mainPageEventListener)) {
            listeners.add(mainPageEventListener)
        }
    }

    override fun removeMainPageEventListener(mainPageEventListener: ObserverRegistry.Observer) {
        listeners.remove(mainPageEventListener)
    }

    override fun clearObservers() {
        listeners.clear()
    }
}
