package com.evtedor.app.editor.plugin

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.evtedor.app.editor.pluginmanage.PluginHost
import com.evtedor.app.editor.pluginmanage.WebPlugin
import com.evtedor.app.util.AppLogger

internal class EditActionPlugin : WebPlugin {
    private lateinit var mIWebPluginHost: PluginHost
    private val disposables = io.reactivex.b.a_2()
    override fun setWebPluginHost(iWebPluginHost: PluginHost) {
        this.mIWebPluginHost = iWebPluginHost
        // toScreenHeight holds the toolbar active flag. The keyboard hides when the toolbar goes
        // inactive, except after a load error, during multi-select, or in a tutorial. The cast
        // throws if the activity is not a LifecycleOwner.
        this.mIWebPluginHost.viewModel.toolbarActiveState.observe(mIWebPluginHost.activity as LifecycleOwner, Observer<Boolean> { toScreenHeight -> AppLogger.logWarning(TAG, "toolbar active:$toScreenHeight")
            if (toScreenHeight == false && !mIWebPluginHost.viewModel.isLoadingError && mIWebPluginHost.viewModel.multiSelectShowState.value != true && !mIWebPluginHost.viewModel.docData.isTutorial) {
                mIWebPluginHost.viewModel.setKeyboardHidden(true)
            }
        })
        // curHeight holds the multi-select flag. Closing multi-select on an opened doc without a
        // load error hides the keyboard.
        mIWebPluginHost.viewModel.multiSelectShowState.observe(mIWebPluginHost.activity as LifecycleOwner, Observer<Boolean> { curHeight ->
            AppLogger.logWarning(TAG, "multiSelect active:$curHeight")
            if (mIWebPluginHost.viewModel.docOpened.value == true && !curHeight) {
                if (!mIWebPluginHost.viewModel.isLoadingError) {
                    mIWebPluginHost.viewModel.setKeyboardHidden(true)
                }
            }
        })
    }

    override fun activate() {
        val webView = mIWebPluginHost.webView
        webView?.setOnLongClickListener { // Long clicks pass through only when not multi-selecting and docData is enabled
            (mIWebPluginHost.viewModel.multiSelectShowState.value == true || !mIWebPluginHost.viewModel.docData.isEnabled)
        }
    }

    override fun deactivate() {
        AppLogger.logWarning(TAG, "removeKeyboardHeightObserver")
        // Only disposables are released here. The LiveData observers stay bound to the activity
        // lifecycle.
        disposables.dispose()
    }

    companion object {
        private const val TAG = "EditActionManager"
    }
}
