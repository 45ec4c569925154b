/*
 * Hides the soft keyboard in response to two LiveData flags on the view model, and controls long
 * clicks on the host web view. setWebPluginHost must run first. It stores the host and registers
 * observers bound to the host activity's lifecycle. activate then installs a long-click listener
 * whose return value decides whether the long click is consumed.
 */
package com.evtedor.app.editor.plugin

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.evtedor.app.editor.pluginmanage.PluginHost
import com.evtedor.app.editor.pluginmanage.WebPlugin
import com.evtedor.app.util.AppLogger
import com.evtedor.app.util.keyboard.KeyboardUtils
import io.reactivex.disposables.CompositeDisposable

internal class EditActionPlugin : WebPlugin {
    /**
     * Because this is lateinit, calling activate before setWebPluginHost throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mIWebPluginHost: PluginHost
    private val disposables = CompositeDisposable()
    override fun setWebPluginHost(iWebPluginHost: PluginHost) {
        this.mIWebPluginHost = iWebPluginHost
        this.mIWebPluginHost.viewModel.thirdFlag.observe(mIWebPluginHost.activity as LifecycleOwner, Observer<Boolean> { toScreenHeight -> AppLogger.logWarning(TAG, "toolbar active:$toScreenHeight")
            // Hides the keyboard only when thirdFlag becomes false, loading has not failed,
            // eighthFlag is not true and the document is not a tutorial. A null value does not
            // hide it.
            if (toScreenHeight == false && !mIWebPluginHost.viewModel.isLoadingError && mIWebPluginHost.viewModel.eighthFlag.value != true && !mIWebPluginHost.viewModel.documentInfo.isTutorial) {
                KeyboardUtils.hideKeyboard(mIWebPluginHost.activity)
            }
        })
        mIWebPluginHost.viewModel.eighthFlag.observe(mIWebPluginHost.activity as LifecycleOwner, Observer<Boolean> { curHeight ->
            AppLogger.logWarning(TAG, "multiSelect active:$curHeight")
            // Hides the keyboard when eighthFlag changes to false while secondFlag is true, unless
            // loading failed.
            if (mIWebPluginHost.viewModel.secondFlag.value == true && !curHeight) {
                if (!mIWebPluginHost.viewModel.isLoadingError) {
                    KeyboardUtils.hideKeyboard(mIWebPluginHost.activity)
                }
            }
        })
    }

    /**
     * Returning true from the listener consumes the long click.
     */
    override fun activate() {
        val webView = mIWebPluginHost.webView
        webView?.setOnLongClickListener { // Long clicks pass through only when not multi-selecting and docData is enabled
            (mIWebPluginHost.viewModel.eighthFlag.value == true || !mIWebPluginHost.viewModel.documentInfo.isEnabled)
        }
    }

    override fun deactivate() {
        AppLogger.logWarning(TAG, "removeKeyboardHeightObserver")
        disposables.dispose()
    }

    companion object {
        private const val TAG = "EditActionManager"
    }
}
