/*
 * Static helpers that copy folder and document entities into Realm record objects, build dotted
 * keys, make short ids and record pending metadata edits. updateModification finds the
 * Modification for a type and id, then either inserts one holding the new JSON or merges the new
 * keys into the stored JSON. It also flags the matching Folder or DocumentRecord as metaChanged.
 * updateRelation loads or rebuilds a folder's relation list, adds or removes entries, stores the
 * result as JSON and passes that change through updateModification. Both write through the given
 * Realm, which Realm only allows inside a write transaction that the caller must already hold.
 */
package com.evtedor.common_app_lib.serviceimpl.docmeta

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evtedor.app.contract.docmeta.MetaFieldDefine
import com.evtedor.app.contract.docmeta.bean.DocumentEntity
import com.evtedor.app.contract.docmeta.bean.FolderEntity
import com.evtedor.app.contract.docmeta.bean.RelationDocType
import com.evtedor.app.contract.docmeta.bean.RelationEntity
import com.evtedor.app.contract.docmeta.model.DocumentDetail
import com.evtedor.app.contract.docmeta.param.SortInfo
import com.evtedor.app.database.filemeta.model.DocumentRecord
import com.evtedor.app.database.filemeta.model.Folder
import com.evtedor.app.database.filemeta.model.Modification
import com.evtedor.app.facade.metadata.MetaDataHelper
import com.evtedor.app.util.AppLogger
import com.evtedor.app.util.DateUtil
import io.realm.Realm
import org.json.JSONException
import org.json.JSONObject
import java.util.Calendar
import kotlin.math.roundToInt

class DocMetaUtil {

    /**
     * Tags an Int as ADD or DELETE; updateRelation treats any value other than ADD as a delete.
     */
    @Retention
    annotation class UpdateRelationType() {
        companion object {
            const val ADD = 1
            const val DELETE = 2
        }
    }

    companion object {

        /**
         * Copies each FolderEntity field onto a new Folder; a null folderId or name becomes an
         * empty string, and the entity id is stored in recordId.
         */
        fun toFolderRecord(entity: FolderEntity): Folder {

            val folder = Folder()
            folder.bgImgId = entity.bgImgId
            folder.bgImgUrl = entity.bgImgUrl
            folder.createTime = entity.createTime
            folder.deleteTime = entity.deleteTime
            folder.deleted = entity.deleted
            folder.encrypted = entity.encrypted
            folder.folderId = entity.folderId ?: ""
            folder.groupId = entity.groupId
            folder.recordId = entity.id
            folder.name = entity.name ?: ""
            folder.starIndex = entity.starIndex
            folder.stared = entity.stared
            folder.updateTime = entity.updateTime
            folder.userId = entity.userId
            folder.folderType = entity.folderType
            folder.relation = entity.relation
            return folder
        }

        /**
         * Same copy for documents, except that the entity id goes straight into id and the type is
         * set through setType.
         */
        fun toDocumentRecord(entity: DocumentEntity): DocumentRecord {
            val record = DocumentRecord()
            record.createTime = entity.createTime
            record.deleteTime = entity.deleteTime
            record.deleted = entity.deleted
            record.encrypted = entity.encrypted
            record.folderId = entity.folderId ?: ""
            record.id = entity.id
            record.name = entity.name ?: ""
            record.isLockKeyboardSwitch = entity.lockKeyboardSwitch
            record.shareId = entity.shareId
            record.sharePassword = entity.sharePassword
            record.shareRememberId = entity.shareRememberId
            record.starIndex = entity.starIndex
            record.stared = entity.stared
            record.switched = entity.switched
            record.updateTime = entity.updateTime
            record.userId = entity.userId
            record.setType(entity.type)
            return record
        }

        /**
         * Joins type and id with a dot, e.g. "document" and "a1" give "document.a1";
         * updateModification uses this as the Modification key.
         */
        fun buildDocKey(docMetaType: String, id: String) = docMetaType + "." + id

        /**
         * 带typeKey
         */
        fun buildTypedKey(docMetaType: String, @MetaFieldDefine.FolderType folderType: Int, id: String)
                : String {
            // An unknown folder type falls back to the two-part key, so it matches buildDocKey;
            // otherwise "folder", 2, "a1" gives "folder.2.a1".
            return if (folderType == MetaFieldDefine.FolderType.getUnknownValue()) {
                buildDocKey(docMetaType, id)
            } else {
                docMetaType + "." + folderType + "." + id
            }
        }

        /**
         * Internal settings get one fixed constant, while every other caller gets the value of
         * DateUtil.getSevenDaysLaterMillis.
         */
        fun getTimestamp(isInnerSet: Boolean) =
                if (isInnerSet) 9999999999999 else DateUtil.getSevenDaysLaterMillis()

        @Throws(JSONException::class)
        fun mergeJson(jsonObject: JSONObject, destJSONObject: JSONObject) {
            if (jsonObject.length() > 0) {
                val iterator = jsonObject.keys()
                while (iterator.hasNext()) {
                    val key = iterator.next()
                    destJSONObject.put(key, jsonObject[key])
                }
            }
        }

        fun updateModification(metaType: String, id: String, contentJSON: JSONObject, realm: Realm) {
            //如果没有
            var modification: Modification? = null
            modification =
                    realm.where(Modification::class.java).equalTo("key", buildDocKey(metaType, id)).findFirst()
            // A missing record, or one with empty content, is written as a new Modification that
            // holds only contentJSON.
            if (modification == null || TextUtils.isEmpty(modification.content)) {
                modification = Modification().apply {
                    this.modificationKey = buildDocKey(metaType, id)
                    this.id = id
                    this.type = metaType
                    this.content = contentJSON.toString()
                }
                realm.insertOrUpdate(modification)
            } else {
                //如果有数据
                val dbModifyJSON = JSONObject(modification.content)
                AppLogger.logDebug("DocMeta->DocMetaUtil", "delModifyJSON: $contentJSON dbModifyJSON: $dbModifyJSON")
                mergeJson(contentJSON, dbModifyJSON)
                modification.content = dbModifyJSON.toString()
            }
            // 设置DocumentRecord或者FolderRecord的isMetaChanged为True
            if (metaType == "folder") {
                realm.where(Folder::class.java).equalTo("id", id).findFirst()?.metaChanged = true
            } else if (metaType == "document") {
                realm.where(DocumentRecord::class.java).equalTo("id", id).findFirst()?.metaChanged = true
            }
            AppLogger.logDebug("DocMeta->DocMetaUtil", "updateModificationInTransaction modification: $modification")
        }


        /**
         * 生成随机字符串（可用于id）
         * @param timeStamp 时间戳（取后四位参与生成）
         */
        fun generateRandomId(timeStamp: Long): String {
            // Concatenates a random 0–91 value, the current millisecond, the time fields and the
            // last four digits of timeStamp into a decimal string, parses it as a Long, then
            // rewrites that number in base 64.
            val calendar = Calendar.getInstance()
            // Offsets keep each field at two digits, e.g. month 0–11 becomes 10–21 and hour 0–23
            // becomes 30–53.
            val month = calendar.get(Calendar.MONTH) + 10
            val day = calendar.get(Calendar.DATE) + 20
            val hour = calendar.get(Calendar.HOUR_OF_DAY) + 30
            val minute = calendar.get(Calendar.MINUTE) + 20
            val second = calendar.get(Calendar.SECOND) + 10
            val mSecond = calendar.get(Calendar.MILLISECOND)
            val random = (Math.random() * 91).roundToInt()
            val timeString = "$random$mSecond$second$minute$hour$day$month" + timeStamp % 10000
            val timeStamp1 = timeString.toLong()

            val template =
                    "0123456789abcdefghigklmnopqrstuvwxyzABCDEFGHIGKLMNOPQRSTUVWXYZ-_"
            // Splits the 64-character template into single characters, so each digit index runs
            // from 0 to 63.
            val list = template.chunked(1)
            val length = list.size.toLong()
            var index: Long
            var timeInf = timeStamp1
            var line = ""
            val result = arrayListOf<String>()
            // Repeated division by 64 yields digits from least significant upward, and each is
            // inserted at the front; e.g. 130 gives index 2 and then index 2 again, so "22". A
            // zero value still yields one digit.
            do {
                index = timeInf % length
                timeInf = (timeInf - index) / length
                line = list[index.toInt()]
                result.add(0, line)
            } while (timeInf > 0)

            return result.joinToString(separator = "")
        }

        /**
         * An empty string yields a new empty list; otherwise Gson reads a JSON array, and the
         * TypeToken keeps the RelationEntity element type that erasure would lose.
         */
        fun parseRelations(relationStr: String): ArrayList<RelationEntity> {
            if (TextUtils.isEmpty(relationStr)) {
                return ArrayList<RelationEntity>()
            }
            val type = object : TypeToken<ArrayList<RelationEntity>>() {}.type
            return Gson().fromJson<ArrayList<RelationEntity>>(relationStr, type)
        }

        fun toRelationDocType(metaType: String): String {
            return RelationDocType.resolveType(metaType)
        }

        fun serializeRelations(docDataList: List<DocumentDetail>): String {
            // Each document becomes a RelationEntity of its id and resolved type, in list order;
            // an empty list serializes to "[]".
            val relations = ArrayList<RelationEntity>(docDataList.size)
            for (document in docDataList) {
                relations.add(RelationEntity(document.id, toRelationDocType(document.metaType)))
            }
            return Gson().toJson(relations)
        }

        /**
         * 更新文件夹的relation字段
         * @param folderId 文件夹id
         * @param relationEntityList 需要添加或删除的Item
         * @param type 操作类型（添加/删除）
         */
        fun updateRelation(folderId: String, relationEntityList: List<RelationEntity>, @UpdateRelationType type: Int, realm: Realm) {
            var folder = realm.where(Folder::class.java).equalTo("id", folderId).findFirst()
            if (folder != null) {
                val relationListJSON: String? = folder.relation
                val relationList: ArrayList<RelationEntity>
                // With no stored relation, the folder's current contents are queried with a
                // default SortInfo to seed the list, so the edit applies to its real members.
                if (TextUtils.isEmpty(relationListJSON)) {
                    val docList = MetaDataHelper.queryDocMetas(realm, folderId, SortInfo(), null)
                    relationList = ArrayList<RelationEntity>(docList.size)
                    for (docData in docList) {
                        relationList.add(RelationEntity(docData.id, toRelationDocType(docData.metaType)))
                    }
                } else {
                    relationList = parseRelations(relationListJSON!!)
                }
                // Added items go to the front in their given order, and duplicates are not
                // checked; removeAll drops every element equal to any given item.
                if (type == UpdateRelationType.ADD) {
                    relationList.addAll(0, relationEntityList)
                } else {
                    relationList.removeAll(relationEntityList)
                }
                // The new JSON is saved on the folder and also recorded through
                // updateModification, which marks the folder metaChanged.
                folder.relation = Gson().toJson(relationList)
                val contentJSON = JSONObject()
                contentJSON.put("relation", folder.relation)
                updateModification("folder", folderId, contentJSON, realm)
            } else {
                // A missing folder is only logged; no relation or Modification is written.
                AppLogger.logError("DocMeta->DocMetaUtil", "updateRelationInTransaction folder is null")
            }
        }
    }
}
