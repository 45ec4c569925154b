/*
 * Looks up a document's name by file id and sends it over the bridge, using a localized untitled
 * string when the name is missing or empty. handle always builds a Single: an error Single when
 * the id is null or empty, otherwise FileNameQuery run through DataBaseManager.runOnDefaultRealm
 * and unwrapped by FileNameExtractor. Both branches subscribe the same two consumers, so a bad id
 * and a database failure reach the caller the same way.
 */
package com.evtedor.common_app_lib.serviceimpl.rn.handlers

import android.content.Context
import android.text.TextUtils
import com.evtedor.app.contract.rnbridge.NativeResponse
import com.evtedor.app.contract.rnbridge.RNBridgeService
import com.evtedor.app.database.DataBaseManager
import com.evtedor.app.database.filemeta.model.DocumentRecord
import com.evtedor.app.util.AppLogger
import com.evtedor.common_app_lib.R
import io.reactivex.Single
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.realm.Realm

class GetDocMetaHandler(private val context: Context) : RNBridgeService.MessageHandler<GetDocMetaParam>() {
    override fun handle(param: GetDocMetaParam?, callback: RNBridgeService.ResponseCallback?) {
        if (param != null) {
            // A null fileId becomes "", so the single isEmpty check below covers both cases.
            val fileId = param.fileId ?: ""
            var single: Single<String>
            if (TextUtils.isEmpty(fileId)) {
                AppLogger.logError("GetMetaHandler", "fileId is empty")
                single = Single.error(RuntimeException("fileId is empty"))
            } else {
                single = DataBaseManager.runOnDefaultRealm(FileNameQuery(fileId))
                    .map(FileNameExtractor)
            }
            // The success consumer gets the handler so it can reach the context's resources for
            // the untitled string.
            single.subscribe(GetDocMetaSuccessConsumer(this, callback), GetDocMetaErrorConsumer(callback))
        } else {
            AppLogger.logError("GetMetaHandler", "param is null")
            // A null param fails at once, without building or subscribing a Single.
            callback!!.onFailure("param is null")
        }
    }

    /**
     * Unwraps the DataBaseManager.RealmResult emitted by createSingle; its value is the name
     * returned by FileNameQuery. A missing document gives "" (a stream value may not be null), so
     * the success consumer answers with the untitled name.
     */
    internal object FileNameExtractor : Function<Any, String> {
        override fun apply(o: Any): String {
            val result = o as DataBaseManager.RealmResult<*>
            return result.value as String? ?: ""
        }
    }

    internal class FileNameQuery constructor(private val fileId: String) : DataBaseManager.RealmTask<String?> {
        /**
         * Gives null when no record has this id; FileNameExtractor then turns it into "".
         */
        override fun call(realm: Realm): String? {
            val documentRecord = realm.where(DocumentRecord::class.java).equalTo("id", fileId).findFirst()
            return if (documentRecord != null) documentRecord.name else null
        }
    }

    internal class GetDocMetaSuccessConsumer constructor(private val handler: GetDocMetaHandler, private val callback: RNBridgeService.ResponseCallback?) :
            Consumer<Any?> {
        override fun accept(o: Any?) {
            val docTitle = o as String?
            val title: String
            // A missing record and a record whose name is "" both arrive here empty, so both
            // answer with the untitled string.
            if (TextUtils.isEmpty(docTitle)) {
                title = handler.context.resources.getString(R.string.MubuNative_List_Untitled)
            } else {
                title = docTitle!!
            }
            callback?.onResponse(NativeResponse(GetDocMetaBody(title)))
        }
    }

    internal class GetDocMetaErrorConsumer constructor(private val callback: RNBridgeService.ResponseCallback?) :
            Consumer<Any?> {
        override fun accept(o: Any?) {
            // The consumer is typed Any?, so the value is cast back to Throwable before its
            // message, which may be null, is forwarded.
            val error = o as Throwable
            callback?.onFailure(error.message)
        }
    }

    companion object
}
