/*
 * A screen that resolves the incoming link intent and then closes itself. postCreate gathers seven
 * services, hands them to an AppLinkDispatcher and subscribes to dispatch(intent, this) on the UI
 * scheduler. Both outcomes, a result or an error, end in finish(). The subscription lives in a
 * CompositeDisposable that onDestroy disposes, so a dispatch that completes after destruction does
 * not call back into the activity. The lifecycle overrides wrap the platform callbacks in
 * ActivityAgent trace markers, and each method first consults a MossProxy redirect check.
 */
package com.evtedor.app.facade.applink

import android.os.Bundle
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.bytedance.ee.bear.thread.SchedulerProvider
import com.bytedance.moss.IMoss
import com.bytedance.moss.MossProxy
import com.evtedor.app.contract.AccountService
import com.evtedor.app.contract.ReportService
import com.evtedor.app.contract.H5PageJumpService
import com.evtedor.app.contract.RouteService
import com.evtedor.app.contract.backup.PageNavigationService
import com.evtedor.app.contract.docmeta.DocMetaService
import com.evtedor.app.contract.flutterbridge.FlutterBridgeService
import com.evtedor.app.facade.common.BaseActivity
import com.evtedor.app.util.AppLogger
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

class AppLinkActivity: BaseActivity() {

    companion object {
        @JvmField
        var quickRedirect: IMoss? = null
    }

    /**
     * Holds only the dispatch subscription and is disposed in onDestroy.
     */
    private val disposables = CompositeDisposable()

    /**
     * When the redirect check claims the call, super.postCreate and the dispatch are both skipped.
     */
    override fun postCreate(savedInstanceState: Bundle?) {
        if (MossProxy.iS(arrayOf<Any?>(savedInstanceState), this, quickRedirect, false, 1951,
                        arrayOf<Class<*>>(Bundle::class.java), Void.TYPE)) {
            MossProxy.aD(arrayOf<Any?>(savedInstanceState), this, quickRedirect, false, 1951,
                    arrayOf<Class<*>>(Bundle::class.java), Void.TYPE)
            return
        }
        AppLogger.logWarning("AppLinkActivity", "onDoCreate")
        super.postCreate(savedInstanceState)
        val routeService = getService(RouteService::class.java)
        val h5PageJumpService = getService(H5PageJumpService::class.java)
        val analyticService = getService(ReportService::class.java)
        val docMetaService = getService(DocMetaService::class.java)
        val accountService = getService(AccountService::class.java)
        val openEditorService = getService(PageNavigationService::class.java)
        val flutterBridgeService = getService(FlutterBridgeService::class.java)
        // The arguments are positional, so their order must match the AppLinkDispatcher
        // constructor.
        val dispatcher = AppLinkDispatcher(
                routeService,
                h5PageJumpService,
                analyticService,
                docMetaService,
                accountService,
                openEditorService,
                flutterBridgeService
        )
        // observeOn moves both callbacks onto the UI scheduler, where finish() is called. Adding
        // the Disposable lets onDestroy cancel a dispatch that is still pending.
        disposables.add(dispatcher.dispatch(intent, this)
          .observeOn(SchedulerProvider.getUiScheduler())
          .subscribe(object : Consumer<Any?> {
              var quickRedirect: IMoss? = null
              override fun accept(t: Any?) {
                  if (MossProxy.iS(arrayOf<Any?>(t), this, quickRedirect, false, 1958,
                                  arrayOf<Class<*>>(Any::class.java), Void.TYPE)) {
                      MossProxy.aD(arrayOf<Any?>(t), this, quickRedirect, false, 1958,
                              arrayOf<Class<*>>(Any::class.java), Void.TYPE)
                      return
                  }
                  // The emitted value must be a Boolean or null, or this cast throws. After the
                  // second redirect check the activity finishes without reading the value.
                  val redirected = t as Boolean?
                  if (MossProxy.iS(arrayOf<Any?>(redirected), this, quickRedirect, false, 1959,
                                  arrayOf<Class<*>>(Boolean::class.javaObjectType), Void.TYPE)) {
                      MossProxy.aD(arrayOf<Any?>(redirected), this, quickRedirect, false, 1959,
                              arrayOf<Class<*>>(Boolean::class.javaObjectType), Void.TYPE)
                      return
                  }
                  finish()
              }
          }, object : Consumer<Any?> {
              var quickRedirect: IMoss? = null

              override fun accept(t: Any?) {
                  if (MossProxy.iS(arrayOf<Any?>(t), this, quickRedirect, false, 1960,
                                  arrayOf<Class<*>>(Any::class.java), Void.TYPE)) {
                      MossProxy.aD(arrayOf<Any?>(t), this, quickRedirect, false, 1960,
                              arrayOf<Class<*>>(Any::class.java), Void.TYPE)
                      return
                  }
                  // The shadowing cast narrows the parameter to Throwable for the second redirect
                  // check and the log call.
                  val t = t as Throwable?
                  if (MossProxy.iS(arrayOf<Any?>(t), this, quickRedirect, false, 1961,
                                  arrayOf<Class<*>>(Throwable::class.java), Void.TYPE)) {
                      MossProxy.aD(arrayOf<Any?>(t), this, quickRedirect, false, 1961,
                              arrayOf<Class<*>>(Throwable::class.java), Void.TYPE)
                      return
                  }
                  // The error is logged at info level, and the activity closes just as it does on
                  // success.
                  AppLogger.logInfo("AppLinkActivity", t)
                  finish()
              }
          }))
    }

    /**
     * super.onDestroy runs first, then the subscription is disposed as the last teardown step.
     */
    override fun onDestroy() {
        if (MossProxy.iS(arrayOf<Any?>(), this, quickRedirect, false, 1952, arrayOf<Class<*>>(), Void.TYPE)) {
            MossProxy.aD(arrayOf<Any?>(), this, quickRedirect, false, 1952, arrayOf<Class<*>>(), Void.TYPE)
            return
        }
        super.onDestroy()
        disposables.dispose()
    }

    /**
     * onTrace with true before super and false after brackets the platform callback.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        if (MossProxy.iS(arrayOf<Any?>(savedInstanceState), this, quickRedirect, false, 1955,
                        arrayOf<Class<*>>(Bundle::class.java), Void.TYPE)) {
            MossProxy.aD(arrayOf<Any?>(savedInstanceState), this, quickRedirect, false, 1955,
                    arrayOf<Class<*>>(Bundle::class.java), Void.TYPE)
            return
        }
        ActivityAgent.onTrace("com.evtedor.app.facade.applink.AppLinkActivity", "onCreate", true)
        super.onCreate(savedInstanceState)
        ActivityAgent.onTrace("com.evtedor.app.facade.applink.AppLinkActivity", "onCreate", false)
    }

    /**
     * The same bracketing as onCreate, applied to onResume.
     */
    override fun onResume() {
        if (MossProxy.iS(arrayOf<Any?>(), this, quickRedirect, false, 1956, arrayOf<Class<*>>(), Void.TYPE)) {
            MossProxy.aD(arrayOf<Any?>(), this, quickRedirect, false, 1956, arrayOf<Class<*>>(), Void.TYPE)
            return
        }
        ActivityAgent.onTrace("com.evtedor.app.facade.applink.AppLinkActivity", "onResume", true)
        super.onResume()
        ActivityAgent.onTrace("com.evtedor.app.facade.applink.AppLinkActivity", "onResume", false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // the focus flag is passed on boxed as a byte
        if (MossProxy.iS(arrayOf<Any?>(if (hasFocus) 1.toByte() else 0.toByte()), this, quickRedirect, false, 1957,
                        arrayOf<Class<*>>(Boolean::class.javaPrimitiveType!!), Void.TYPE)) {
            MossProxy.aD(arrayOf<Any?>(if (hasFocus) 1.toByte() else 0.toByte()), this, quickRedirect, false, 1957,
                    arrayOf<Class<*>>(Boolean::class.javaPrimitiveType!!), Void.TYPE)
            return
        }
        ActivityAgent.onTrace("com.evtedor.app.facade.applink.AppLinkActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }
}
