/*
 * Handles document-change messages from the web view bridge. A changed title is written at once,
 * while any other change is debounced and later checked through DocMetaService. buildResponse
 * compares the message title with the locally held docName. On a difference it starts the write,
 * notifies TitleChangeListener and updates docName right away, then rolls docName back on failure.
 * Unchanged titles go through setSaveDoc, which queues a delayed message on the main-looper
 * Handler for handleMessage to consume. The same Handler also runs the rollback.
 */
package com.evtedor.app.editor.webmessage.handler

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import androidx.annotation.Keep
import com.bytedance.moss.IMoss
import com.bytedance.moss.MossProxy
import com.google.gson.JsonObject
import com.evtedor.app.contract.docmeta.DocMetaService
import com.evtedor.app.contract.webview.NativeBridge
import io.reactivex.functions.Consumer

class DocDataChangeHandler(private val docMetaService: DocMetaService,
                           private var docName: String, private val titleChangeListener: TitleChangeListener) :
        NativeBridge.AsyncBridgeHandler<DocDataChangeHandler.DocDataChangeMessage>(), Handler.Callback {

    companion object {
        @JvmField
        var quickRedirect: IMoss? = null
    }

    /**
     * Bound to the main looper with this object as callback, so debounced save messages and posted
     * title rollbacks both run on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper(), this)

    /**
     * Once past the redirect checks, the method returns null, so the bridge gets no response
     * payload.
     */
    override fun buildResponse(param: DocDataChangeMessage?): JsonObject? {
        if (MossProxy.iS(arrayOf<Any?>(param), this, quickRedirect, false, 1875,
                        arrayOf<Class<*>>(Any::class.java), JsonObject::class.java)) {
            return MossProxy.aD(arrayOf<Any?>(param), this, quickRedirect, false, 1875,
                    arrayOf<Class<*>>(Any::class.java), JsonObject::class.java) as JsonObject?
        }
        val docDataChangeMessage = param as DocDataChangeMessage?
        if (MossProxy.iS(arrayOf<Any?>(docDataChangeMessage), this, quickRedirect, false, 1874,
                        arrayOf<Class<*>>(DocDataChangeMessage::class.java), JsonObject::class.java)) {
            return MossProxy.aD(arrayOf<Any?>(docDataChangeMessage), this, quickRedirect, false, 1874,
                    arrayOf<Class<*>>(DocDataChangeMessage::class.java), JsonObject::class.java) as JsonObject?
        }
        // Example: docName is "A" and a message arrives titled "B". The property is written with
        // "B", the listener receives "B" and docName becomes "B". A later message still titled "B"
        // takes the debounced branch.
        if (docDataChangeMessage != null) {
            //标题变化立即保存
            if (!TextUtils.equals(docDataChangeMessage.title, docName)) {
                val newTitle = docDataChangeMessage.title
                // oldName and newTitle are captured so the error path can restore the previous
                // name after docName has already moved on.
                val oldName = docName
                docMetaService.setDocMetaProperty("document", docDataChangeMessage.title,
                        docDataChangeMessage.fileId).
                        subscribe(TitleSuccessConsumer, Consumer<Throwable> { t ->
                            TitleErrorConsumer.accept(t)
                            handler.post {
                                // Restores only if docName still holds the failed title. Example:
                                // if "A" to "B" fails while docName is "B", it returns to "A"; if
                                // a later rename already made it "C", it stays "C".
                                if (TextUtils.equals(docName, newTitle)) {
                                    docName = oldName
                                }
                            }
                        })
                // The listener and docName are updated without waiting for the write result.
                titleChangeListener.titleChange(docDataChangeMessage.title)
                docName = docDataChangeMessage.title
            } else {
                //delay save
                setSaveDoc(docDataChangeMessage.fileId)
            }
        }
        return null
    }

    /**
     * Removing pending messages with code 1000 before queueing a new one 1000 ms later debounces
     * the work. A burst of changes within a second yields one message, carrying the last file id
     * passed in.
     */
    private fun setSaveDoc(name: String) {
        if (MossProxy.iS(arrayOf<Any?>(name), this, quickRedirect, false, 1876,
                        arrayOf<Class<*>>(String::class.java), Void.TYPE)) {
            MossProxy.aD(arrayOf<Any?>(name), this, quickRedirect, false, 1876,
                    arrayOf<Class<*>>(String::class.java), Void.TYPE)
            return
        }
        handler.removeMessages(1000)
        handler.sendMessageDelayed(Message.obtain(handler, 1000, name), 1000)
    }

    /**
     * Any obj that is not a String, including null, is ignored. Returning true tells the Handler
     * the message is consumed.
     */
    override fun handleMessage(msg: Message): Boolean {
        if (MossProxy.iS(arrayOf<Any?>(msg), this, quickRedirect, false, 1877,
                        arrayOf<Class<*>>(Message::class.java), Boolean::class.javaPrimitiveType!!)) {
            return MossProxy.aD(arrayOf<Any?>(msg), this, quickRedirect, false, 1877,
                    arrayOf<Class<*>>(Message::class.java), Boolean::class.javaPrimitiveType!!) as Boolean
        }
        val fileId = msg?.obj as? String
        fileId?.apply {
            // The result and any error go to consumers whose bodies only run a MossProxy redirect
            // check.
            docMetaService.hasDocMeta(this).subscribe(SaveSuccessConsumer, SaveErrorConsumer)
        }
        return true
    }

    /**
     * Implemented by the owner to learn a new title as soon as it differs from docName.
     */
    interface TitleChangeListener {
        /**
         * 文档名称变化
         */
        fun titleChange(newName: String)
    }

    /**
     * Payload type of this bridge handler. Both fields default to empty strings, and each setter
     * skips the assignment when MossProxy.iS answers true for its index.
     */
    @Keep
    class DocDataChangeMessage {
        companion object {
            @JvmField
            var changeQuickRedirect: IMoss? = null
        }

        /**
         * 新文档名称
         */
        var title = ""
            set(value) {
                if (MossProxy.iS(arrayOf<Any?>(value), this, changeQuickRedirect, false, 1878,
                                arrayOf<Class<*>>(String::class.java), Void.TYPE)) {
                    MossProxy.aD(arrayOf<Any?>(value), this, changeQuickRedirect, false, 1878,
                            arrayOf<Class<*>>(String::class.java), Void.TYPE)
                    return
                }
                field = value
            }

        /**
         * 变化文件Id
         */
        var fileId = ""
            set(value) {
                if (MossProxy.iS(arrayOf<Any?>(value), this, changeQuickRedirect, false, 1879,
                                arrayOf<Class<*>>(String::class.java), Void.TYPE)) {
                    MossProxy.aD(arrayOf<Any?>(value), this, changeQuickRedirect, false, 1879,
                            arrayOf<Class<*>>(String::class.java), Void.TYPE)
                    return
                }
                field = value
            }
    }

    /**
     * The four nested consumers are stateless singletons. Apart from the redirect check, their
     * accept bodies have no effect.
     */
    private object SaveSuccessConsumer : Consumer<Any?> {
        @JvmField
        var quickRedirect: IMoss? = null
        override fun accept(t: Any?) {
            if (MossProxy.iS(arrayOf<Any?>(t), this, quickRedirect, false, 1880,
                            arrayOf<Class<*>>(Any::class.java), Void.TYPE)) {
                MossProxy.aD(arrayOf<Any?>(t), this, quickRedirect, false, 1880,
                        arrayOf<Class<*>>(Any::class.java), Void.TYPE)
            }
        }
    }

    private object SaveErrorConsumer : Consumer<Any?> {
        @JvmField
        var quickRedirect: IMoss? = null
        override fun accept(t: Any?) {
            if (MossProxy.iS(arrayOf<Any?>(t), this, quickRedirect, false, 1881,
                            arrayOf<Class<*>>(Any::class.java), Void.TYPE)) {
                MossProxy.aD(arrayOf<Any?>(t), this, quickRedirect, false, 1881,
                        arrayOf<Class<*>>(Any::class.java), Void.TYPE)
            }
        }
    }

    private object TitleSuccessConsumer : Consumer<Any?> {
        @JvmField
        var quickRedirect: IMoss? = null
        override fun accept(t: Any?) {
            if (MossProxy.iS(arrayOf<Any?>(t), this, quickRedirect, false, 1882,
                            arrayOf<Class<*>>(Any::class.java), Void.TYPE)) {
                MossProxy.aD(arrayOf<Any?>(t), this, quickRedirect, false, 1882,
                        arrayOf<Class<*>>(Any::class.java), Void.TYPE)
            }
        }
    }

    private object TitleErrorConsumer : Consumer<Any?> {
        @JvmField
        var quickRedirect: IMoss? = null

        override fun accept(t: Any?) {
            if (MossProxy.iS(arrayOf<Any?>(t), this, quickRedirect, false, 1883,
                            arrayOf<Class<*>>(Any::class.java), Void.TYPE)) {
                MossProxy.aD(arrayOf<Any?>(t), this, quickRedirect, false, 1883,
                        arrayOf<Class<*>>(Any::class.java), Void.TYPE)
            }
        }
    }
}
