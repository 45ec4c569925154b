/*
 * Applies a batch of cover changes to folders whose deleted flag is 0, all in one Realm
 * transaction, and saves the old cover values as a new ChangeCoverListOp so the change can be
 * undone. observeDocuments runs ApplyChangeCoverCall on the default realm. That call overwrites
 * each found folder's cover fields, logs a modification, and stores the undo op on its owner. The
 * mapper then unwraps the result. observeDirty runs that stored undo at most once.
 */
package com.evtedor.common_app_lib.serviceimpl.docmeta.encrypt

import com.evtedor.app.contract.docmeta.param.ChangeCoverOpInfo
import com.evtedor.app.database.DataBaseManager
import com.evtedor.app.database.filemeta.model.Folder
import com.evtedor.app.util.AppLogger
import com.evtedor.common_app_lib.serviceimpl.docmeta.DocMetaUtil
import io.reactivex.Single
import io.reactivex.functions.Function
import io.realm.Realm
import org.json.JSONObject

/**
 * 批量更换封面封面操作
 */
class ChangeCoverListOp(
        private val changeCoverListOpInfoList: List<ChangeCoverOpInfo>) : BaseOperation() {

    /**
     * Set only by ApplyChangeCoverCall when at least one folder changed, and cleared by
     * observeDirty after it is used.
     */
    private var revertOp: ChangeCoverListOp? = null


    override fun observeDocuments(): Single<Boolean> {
        AppLogger.logWarning("DocMeta->ChangeCoverListOp",
                " changeCoverListOpInfoList: ${changeCoverListOpInfoList.size}")
        // Emits true only when at least one listed id matched a non-deleted folder. An empty list
        // or no matches gives false.
        return DataBaseManager.runOnDefaultRealm(ApplyChangeCoverCall(this))
                .map(ChangeCoverResultMapper)
    }


    /**
     * 执行撤销操作，没有可撤销的内容时返回 false
     */
    override fun observeDirty(): Single<Boolean> {
        AppLogger.logWarning("DocMeta->ChangeCoverListOp", "mRevertOp : "
                + (revertOp == null).toString())
        // The undo is itself a ChangeCoverListOp, so running it restores the old covers and stores
        // any revert-of-the-revert on that inner instance, not on this one.
        val result: Single<Boolean> = revertOp?.observeDocuments()
                ?: Single.just(false)
        // Cleared when observeDirty is called, so a second call returns false.
        revertOp = null
        return result
    }


    class ApplyChangeCoverCall(
            private val owner: ChangeCoverListOp
    ) : DataBaseManager.RealmTask<Boolean> {

        override fun call(realm: Realm): Boolean {
            var isDirty = false
            val revertInfoList = mutableListOf<ChangeCoverOpInfo>()
            // Example: three ids where one folder has deleted set to 1 leaves two folders changed,
            // two undo entries and a true result.
            realm.executeTransaction { realm ->
                if (owner.changeCoverListOpInfoList.isNotEmpty()) {
                    owner.changeCoverListOpInfoList.forEach { changeCoverOpInfo ->
                        val targetFolder = realm.where(Folder::class.java)
                                .equalTo("id", changeCoverOpInfo.docId)
                                .and()
                                .equalTo("deleted", 0L)
                                .findFirst()
                        // Built from the folder's recordId, bgImgUrl, bgImgId and groupId before
                        // they are overwritten below.
                        val revertInfo: ChangeCoverOpInfo?
                        if (targetFolder != null) {
                            // 记录旧的封面信息，用于撤销
                            revertInfo = ChangeCoverOpInfo(targetFolder.recordId, targetFolder.bgImgUrl,
                                    targetFolder.bgImgId, targetFolder.groupId)
                            val jsonObject = JSONObject()
                            // Only bgImgId goes into the modification JSON. The url and group
                            // change on the folder but are not recorded there.
                            jsonObject.put("bgImgId", changeCoverOpInfo.bgImgId)
                            targetFolder.bgImgUrl = changeCoverOpInfo.bgImgUrl
                            targetFolder.bgImgId = changeCoverOpInfo.bgImgId
                            targetFolder.groupId = changeCoverOpInfo.groupId
                            DocMetaUtil.updateModification("folder", changeCoverOpInfo.docId, jsonObject, realm)
                        } else {
                            AppLogger.logError("DocMeta->BaseChangeCoverOp", "targetFolder is null")
                            revertInfo = null
                        }
                        if (revertInfo != null) {
                            revertInfoList.add(revertInfo)
                        }
                    }
                }
            }
            // revertOp is replaced only when something changed, so a call that changes nothing
            // leaves any earlier undo in place.
            if (revertInfoList.isNotEmpty()) {
                owner.revertOp = ChangeCoverListOp(revertInfoList)
                isDirty = true
            }
            return isDirty
        }
    }

    object ChangeCoverResultMapper : Function<DataBaseManager.RealmResult<Boolean>, Boolean> {
        override fun apply(result: DataBaseManager.RealmResult<Boolean>): Boolean {
            // The non-null assertion makes the Single fail if the result holds no value.
            return result.getValue()!!
        }
    }

    companion object

}
