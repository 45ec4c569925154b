/*
 * Connects the editor web view to native keyboard layout and document saving. When the keyboard
 * height changes, it works out how much of the page is covered: the keyboard height, plus the
 * toolbar and font bar heights when those bars are shown. It pushes that figure, converted to dp,
 * to the page as "on-keyboard-changed", and the bar observers resend it when a bar toggles while
 * the keyboard is open. Two bridge handlers take "saveDocument" and "change-event" messages from
 * the page and forward them as RN bridge messages. setWebPluginHost must run before onInit and
 * every other member, because they all read the lateinit host.
 */
package com.evtedor.app.editor.plugin

import androidx.annotation.Keep
import androidx.lifecycle.Observer
import com.google.gson.JsonObject
import com.evtedor.app.contract.ReportService
import com.evtedor.app.contract.document.DocumentNameService
import com.evtedor.app.contract.rnbridge.JSBody
import com.evtedor.app.contract.rnbridge.NativeMessage
import com.evtedor.app.contract.rnbridge.RNBridgeService
import com.evtedor.app.contract.webview.NativeBridge
import com.evtedor.app.contract.webview.WebViewBridgeService
import com.evtedor.app.editor.R
import com.evtedor.app.editor.bean.DocumentSaveParam
import com.evtedor.app.editor.bean.SaveChangeEventsParam
import com.evtedor.app.editor.pluginmanage.EditPlugin
import com.evtedor.app.editor.pluginmanage.IWebPluginHost
import com.evtedor.app.facade.rn.handler.RNErrorHandler
import com.evtedor.app.util.ScreenUtil
import com.evtedor.app.util.AppLogger
import com.evtedor.app.util.keyboard.KeyboardHeightListener
import com.evtedor.app.util.keyboard.KeyboardHeightProvider
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class EditActionManager : EditPlugin, KeyboardHeightListener {

    /**
     * Last raw keyboard height in px from onKeyboardHeightChanged. The bar observers add bar
     * heights to this stored value instead of querying the provider again.
     */
    private var keyboardHeight = 0
    /**
     * The toolbar and font bar heights are read from dimension resources in setWebPluginHost and
     * stay 0 until then.
     */
    private var toolbarHeight = 0
    private var fontbarHeight = 0

    /**
     * Holds the change-event save subscriptions so that onDestroy can dispose them together.
     */
    private val disposables = CompositeDisposable()
    private lateinit var mIWebPluginHost: IWebPluginHost

    override fun onInit() {
        mIWebPluginHost.webView?.nativeBridge?.registerHandler("saveDocument", SaveDocumentHandler())
        mIWebPluginHost.webView?.nativeBridge?.registerHandler("change-event", ChangeEventHandler())
        // Long clicks are consumed unless the document is editable and nothing is multi-selected
        mIWebPluginHost.webView?.setOnLongClickListener {
            !(mIWebPluginHost.editorViewModel.multiSelectShowState.value != true && mIWebPluginHost.editorViewModel.docData.isEditable)
        }
    }

    override fun setWebPluginHost(webPluginHost: IWebPluginHost) {
        this.mIWebPluginHost = webPluginHost
        AppLogger.i(TAG, "addKeyboardHeightObserver")
        // Registers with the activity-wide provider; onDestroy removes this same listener.
        KeyboardHeightProvider.forActivity(mIWebPluginHost.activityHost).addListener(this)
        toolbarHeight = mIWebPluginHost.activityHost.resources.getDimensionPixelOffset(R.dimen.editor_toolbar_height)
        fontbarHeight = mIWebPluginHost.activityHost.resources.getDimensionPixelOffset(R.dimen.editor_fontbar_height)
        mIWebPluginHost.editorViewModel.toolBarShowState.observe(mIWebPluginHost.activityHost, androidx.lifecycle.Observer {
            val toolbarActive = it as? Boolean
            AppLogger.d(TAG, "toolbar active:$toolbarActive")
            // Sets isLocked when the toolbar turns off, unless it is already locked or
            // multi-select is shown; a null value fails the false check and changes nothing.
            if (toolbarActive == false && !mIWebPluginHost.editorViewModel.isLocked && mIWebPluginHost.editorViewModel.multiSelectShowState.value != true) {
                mIWebPluginHost.editorViewModel.isLocked = true
            }
            // Only resends while the keyboard is open. With a 800 px keyboard and a 120 px
            // toolbar, showing the toolbar sends 920 px and hiding it sends 800 px, both converted
            // to dp later.
            toolbarActive?.let {
                if (KeyboardHeightProvider.forActivity(mIWebPluginHost.activityHost).isKeyboardOpen()) {
                    if (it) {
                        sendKeyboardChanged(keyboardHeight + toolbarHeight, true)
                    } else {
                        sendKeyboardChanged(keyboardHeight, true)
                    }
                }
            }
        })
        mIWebPluginHost.editorViewModel.fontBarShowState.observe(mIWebPluginHost.activityHost, androidx.lifecycle.Observer {
            val fontbarActive = it as? Boolean
            fontbarActive?.let {
                if (KeyboardHeightProvider.forActivity(mIWebPluginHost.activityHost).isKeyboardOpen()) {
                    if (it) {
                        // Both branches include toolbarHeight. With an 800 px keyboard, a 120 px
                        // toolbar and a 90 px font bar, showing the font bar sends 1010 px and
                        // hiding it sends 920 px.
                        sendKeyboardChanged(keyboardHeight + toolbarHeight + fontbarHeight, true)
                    } else {
                        sendKeyboardChanged(keyboardHeight + toolbarHeight, true)
                    }
                }
            }
        })


        mIWebPluginHost.editorViewModel.multiSelectShowState.observe(mIWebPluginHost.activityHost, Observer {
            val multiSelectActive = it
            AppLogger.d(TAG, "multiSelect active:$multiSelectActive")
            // Sets isLocked only after the document has opened, when multi-select turns off and
            // the view model is not already locked.
            if (mIWebPluginHost.editorViewModel.docOpened.value == true && !multiSelectActive && !mIWebPluginHost.editorViewModel.isLocked) {
                mIWebPluginHost.editorViewModel.isLocked = true
            }
        })

    }

    /**
     * Bar heights are added only when the keyboard height is above 0. A closed keyboard therefore
     * reports height 0 with isOpenKeyboard false. For example, a 600 px keyboard with a shown
     * toolbar (120) and font bar (90) gives 810 px.
     */
    override fun onKeyboardHeightChanged(provider: KeyboardHeightProvider, height: Int, orientation: Int) {
        AppLogger.i(TAG, "onKeyboardHeightChanged:${ScreenUtil.pxToDp(height)}")
        keyboardHeight = height
        var heightResult = height
        val toolbarActive = mIWebPluginHost.editorViewModel.toolBarShowState.value
        if (toolbarActive != null && toolbarActive && keyboardHeight > 0) heightResult += toolbarHeight
        val fontbarActive = mIWebPluginHost.editorViewModel.fontBarShowState.value
        if (fontbarActive != null && fontbarActive && keyboardHeight > 0) heightResult += fontbarHeight

        AppLogger.d(TAG, "toolbarActive: $toolbarActive fontbarActive:$fontbarActive")
        sendKeyboardChanged(heightResult, height > 0)
    }


    private fun sendKeyboardChanged(height: Int, isOpenKeyboard: Boolean) {
        val obj = JsonObject()
        // Checks the provider again: if it reports the keyboard closed, 0 dp is sent whatever
        // height was passed. isOpenKeyboard is still sent exactly as given.
        val heightResult = if (KeyboardHeightProvider.forActivity(mIWebPluginHost.activityHost).isKeyboardOpen()) {
            ScreenUtil.pxToDp(height)
        } else {
            0
        }
        AppLogger.d(TAG, "webHidingHeightDP: $heightResult keyboardOpen: $isOpenKeyboard")
        obj.addProperty("webHidingHeight", heightResult)
        obj.addProperty("isOpenKeyboard", isOpenKeyboard)
        mIWebPluginHost.getService(WebViewBridgeService::class.java).send(obj, "on-keyboard-changed")
    }

    override fun onDestroy() {
        AppLogger.d(TAG, "removeKeyboardHeightObserver")
        KeyboardHeightProvider.forActivity(mIWebPluginHost.activityHost).removeListener(this)
        disposables.dispose()
    }



    inner class SaveDocumentHandler : NativeBridge.BaseMessageHandler<SaveDocumentHandler.SaveDocumentMessage>() {

        /**
         * Each save message first tracks a "file_edit" event with an empty map. It then sends
         * saveDocData over the RN bridge, updates the name through DocumentNameService, and
         * returns null.
         */
        override fun handle(saveDocumentMessage: SaveDocumentMessage): JsonObject? {
            // 每修改一次，埋一条
            HashMap<String, Any>().apply {
                mIWebPluginHost.getService(com.evtedor.app.contract.ReportService::class.java).track("file_edit", this)
            }
            AppLogger.i(TAG, "SaveDocumentHandler postMessage: msgObj = $saveDocumentMessage")
            // The define field is passed on as the define/updatedName value, and the name field
            // becomes newName/updatedTitle.
            val updatedName = saveDocumentMessage.define
            val updatedTitle = saveDocumentMessage.name
            val docData = mIWebPluginHost.editorViewModel.docData
            AppLogger.d(TAG, "newName.." + updatedTitle + "...openName..." + docData.openName)

            saveDocData(docData.docId, docData.openName, updatedName, updatedTitle)

            mIWebPluginHost.getService(DocumentNameService::class.java).updateName(docData.docId, updatedName, updatedTitle)
            return null
        }

        @Keep
        inner class SaveDocumentMessage {
            var define: String? = null
            // 文档标题
            var name: String? = null
            override fun toString(): String {
                return "SaveDocumentMessage{" +
                        "define='" + define + '\''.toString() +
                        ", name='" + name + '\''.toString() +
                        '}'.toString()
            }
        }
    }

    /**
     * Sends the message without reading any reply, unlike saveChangeEvents, which subscribes to
     * the result.
     */
    private fun saveDocData(docId: String?, openName: String?, define: String?, name: String?) {
        val saveParam = DocumentSaveParam()
        saveParam.docId = docId
        saveParam.define = define
        saveParam.openName = openName
        saveParam.newName = name
        val nativeMessage = NativeMessage("saveDocData", saveParam)
        mIWebPluginHost.getService(RNBridgeService::class.java).send(nativeMessage)
    }

    inner class ChangeEventHandler : NativeBridge.BaseMessageHandler<ChangeEventHandler.ChangeEventMessage>() {

        /**
         * Reads the docId from the view model on every message and forwards the event text
         * unchanged, including null.
         */
        override fun handle(saveDocumentMessage: ChangeEventMessage): JsonObject? {
            val docData = mIWebPluginHost.editorViewModel.docData
            saveChangeEvents(docData.docId, saveDocumentMessage.message)
            AppLogger.i(TAG, "ChangeEventHandler postMessage: message = " + saveDocumentMessage.message)
            return null
        }

        @Keep
        inner class ChangeEventMessage {
            var message: String? = null
        }
    }

    private fun saveChangeEvents(docId: String, events: String?) {
        val saveChangeEvents = SaveChangeEventsParam()
        saveChangeEvents.docId = docId
        saveChangeEvents.events = events
        val nativeMessage = NativeMessage("saveDocChangeEvents", saveChangeEvents)
        // The reply is only logged, and errors go to the RNErrorHandler override, which logs them.
        // The subscription is kept in disposables until onDestroy.
        addDisposable(mIWebPluginHost.getService(RNBridgeService::class.java)
                .send(nativeMessage, JSBody::class.java)
                .subscribe(Consumer<JSBody> { jsMessage ->
                    AppLogger.i(TAG, "saveChangeEvents()... accept, jsMessage = $jsMessage")
                }, object : RNErrorHandler() {
                    override fun onError(exception: Throwable) {
                        AppLogger.e(TAG, "saveChangeEvents()... error", exception)
                    }
                }))
    }

    private fun addDisposable(disposable: Disposable?) {
        // The !! throws NullPointerException if the bridge send returned null, before anything is
        // added.
        disposables.add(disposable!!)
    }

    companion object {
        private const val TAG = "EditActionManager"
    }

}
