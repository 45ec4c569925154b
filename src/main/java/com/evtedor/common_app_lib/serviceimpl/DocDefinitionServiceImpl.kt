/*
 * Checks whether a document still has definition data in local FileMetaRecord entries and, if so,
 * migrates it. Synced records are read from the default Realm into DefinitionEntity objects and
 * pushed to the JavaScript side through the RN bridge. After that, every FileMetaRecord is deleted
 * and a doc meta query is started for the document. The three services are fetched in init and
 * stay null until it runs. Each step is chained with flatMap, so a failure at any stage ends the
 * chain before the later steps run.
 */
package com.evtedor.common_app_lib.serviceimpl

import android.app.Application
import android.text.TextUtils
import com.evtedor.app.contract.LegacyCheckServiceModule
import com.evtedor.app.contract.ReportService
import com.evtedor.app.contract.docmeta.DocMetaService
import com.evtedor.app.contract.docmeta.param.DocDataSyncStatusInfo
import com.evtedor.app.contract.rnbridge.JSBody
import com.evtedor.app.contract.rnbridge.NativeMessage
import com.evtedor.app.contract.rnbridge.RNBridgeService
import com.evtedor.app.database.DataBaseManager
import com.evtedor.app.database.filemeta.model.FileMetaRecord
import com.evtedor.app.contract.docmeta.bean.DefinitionEntity
import com.evtedor.app.util.AppLogger
import io.reactivex.Flowable
import io.reactivex.Single
import io.realm.Realm
import java.util.ArrayList
import java.util.HashMap

class DocDefinitionServiceImpl : LegacyCheckServiceModule() {

    private var rnBridgeService: RNBridgeService? = null
    private var docMetaService: DocMetaService? = null
    private var statsReporter: ReportService? = null

    fun onCreate(application: Application?) {}

    override fun init(application: Application?) {
        rnBridgeService = getService(RNBridgeService::class.java)
        docMetaService = getService(DocMetaService::class.java)
        statsReporter = getService(ReportService::class.java)
    }

    /**
     * Declares the same three services that init later fetches with getService.
     */
    override fun getDependencies(): Array<Class<*>> {
        return arrayOf(
            RNBridgeService::class.java,
            ReportService::class.java,
            DocMetaService::class.java
        )
    }

    override fun checkLegacy(docId: String?): Single<Boolean> {
        // A null or empty docId keeps the default of true, so the whole push-and-delete path still
        // runs for it; only the doc meta query at the end is skipped.
        var checkSingle: Single<Boolean> = Single.just(true)
        if (!TextUtils.isEmpty(docId)) {
            checkSingle = checkHasOldDefinition(docId!!)
        }
        return checkSingle.flatMap { hasLocal: Boolean ->
            if (hasLocal) {
                AppLogger.logWarning(
                    "DocDefinitionServiceImpl",
                    "id: $docId has local changeEvents"
                )
                // Records are read, then pushed, and deleted only after the push emits, so a
                // failed push leaves the local data in place for the next check.
                loadDefinitions()
                    .flatMap { list: MutableList<DefinitionEntity> ->
                        pushChangeEvents(
                            list
                        )
                    }
                    .flatMap<Boolean> { loadChangedDefinitions() }
                    .doOnSuccess {
                        AppLogger.logDebug("DocDefinitionServiceImpl", "doOnSuccess")
                        if (!TextUtils.isEmpty(docId)) {
                            // The doc meta request is started and its result and errors are
                            // dropped by the empty callbacks; checkLegacy emits the true from the
                            // delete step either way.
                            docMetaService?.batchQueryDocMeta(
                                arrayListOf(
                                    DocDataSyncStatusInfo(
                                        docId!!,
                                        true
                                    )
                                )
                            )?.subscribe({}, {})
                        }
                    }
            } else {
                Single.just(true)
            }
        }
    }

    // A document has old definition data when its meta record keeps a path, hash or local path
    private fun checkHasOldDefinition(docId: String): Single<Boolean> {
        return DataBaseManager.runOnDefaultRealm(object :
            DataBaseManager.RealmTask<Boolean> {
            override fun call(realm: Realm): Boolean {
                val fileMetaRecord = realm.where(FileMetaRecord::class.java)
                    .equalTo("id", docId).findFirst()
                // A missing record gives false, so a docId with no record is treated as having
                // nothing to migrate.
                return fileMetaRecord != null && (!TextUtils.isEmpty(fileMetaRecord.path) || !TextUtils.isEmpty(
                        fileMetaRecord.hash
                    ) || !TextUtils.isEmpty(
                        fileMetaRecord.localPath
                    ))
            }
        })
            .map { result ->
                reportHistoryDebt(result.value)
                // Each check sends one dev_history_debt event before passing the flag on
                // unchanged.
                result.value
            }
    }

    private fun reportHistoryDebt(hasOldDef: Boolean?) {
        statsReporter?.reportEvent("dev_history_debt", HashMap<String, String>().also {
            // The nullable flag is stringified, giving "true", "false" or "null".
            it["has_old_def"] = hasOldDef.toString()
        })
    }

    private fun pushChangeEvents(definitionData: MutableList<DefinitionEntity>): Single<Boolean> {
        AppLogger.logWarning(
            "DocDefinitionServiceImpl",
            "definitionData size: " + definitionData.size
        )
        // The first reply from the bridge is mapped to true, and firstOrError fails the Single if
        // the stream ends with no reply. A null bridge service gives an error instead, which stops
        // checkLegacy before any records are deleted.
        return rnBridgeService?.requestMessage(
            NativeMessage("pushChangeEventsWithCallback", definitionData),
            JSBody::class.java
        )?.flatMap {
            Flowable.just(true)
        }?.firstOrError() ?: Single.error(RuntimeException("mRNBridgeService is null"))
    }

    // Removes all file meta records once the changes have been pushed
    private fun loadChangedDefinitions(): Single<Boolean> {
        return DataBaseManager.runOnDefaultRealm(object : DataBaseManager.RealmTask<Boolean> {
            override fun call(realm: Realm): Boolean {
                // No filter is applied, so records with synced not set to true are removed as
                // well, although loadDefinitions sends only synced ones.
                val records = realm.where(FileMetaRecord::class.java).findAll()
                realm.executeTransaction {
                    records.deleteAllFromRealm()
                }
                return true
            }
        }).map { result ->
            result.value
        }
    }

    private fun loadDefinitions(): Single<MutableList<DefinitionEntity>> {
        return DataBaseManager.runOnDefaultRealm(object :
            DataBaseManager.RealmTask<MutableList<DefinitionEntity>> {
            override fun call(realm: Realm): MutableList<DefinitionEntity> {
                // Only records whose synced field is true are collected, and each is copied field
                // by field into a DefinitionEntity, so the list holds plain objects rather than
                // Realm records.
                val records = realm.where(FileMetaRecord::class.java).equalTo("synced", true)
                    .findAll()
                val list = ArrayList<DefinitionEntity>()
                for (changeDef in records) {
                    list.add(
                        DefinitionEntity(
                            changeDef.fileId,
                            changeDef.folderId,
                            changeDef.syncTime,
                            changeDef.path,
                            changeDef.hash,
                            changeDef.localPath,
                            changeDef.synced == true
                        )
                    )
                }
                return list
            }
        }).map { result ->
            result.value
        }
    }
}
