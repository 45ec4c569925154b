package com.evtedor.app.facade.metadata

import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evtedor.app.contract.docmeta.MetaFieldDefine
import com.evtedor.app.contract.docmeta.bean.RelationDocType
import com.evtedor.app.contract.docmeta.bean.RelationEntity
import com.evtedor.app.contract.docmeta.model.DocumentDetail
import com.evtedor.app.contract.docmeta.param.DocMetaTypeParam
import com.evtedor.app.contract.docmeta.param.SortInfo
import com.evtedor.app.database.filemeta.model.DocumentRecord
import com.evtedor.app.database.filemeta.model.Folder
import com.evtedor.app.facade.R
import com.evtedor.app.facade.collation.LocaleCollator
import com.evtedor.app.util.AppLogger
import com.evtedor.app.util.flags.AppSettingsManager
import io.realm.Realm
import io.realm.RealmResults
import io.realm.Sort

/**
 *
 * 数据库数据相关的helper
 */
object MetaDataHelper {

    /**
     * 获取默认排序的字段
     */
    fun getSortField(): String {
        // Reads the "listSort" setting; the elvis falls back to "updateTime" when the settings
        // call returns null.
        return AppSettingsManager().getValue("listSort", "updateTime") ?: "updateTime"
    }

    /**
     * 查询文件夹以及里面的文档结合
     */
    fun queryDocMetas(realm: Realm, folderId: String,
                      sortInfo: SortInfo, param: DocMetaTypeParam?): ArrayList<DocumentDetail> {
        // Declared var because the custom-sort branch replaces it with the new list that
        // applyRelationOrder returns.
        var result = ArrayList<DocumentDetail>()
        // 构造排序
        val docSort = buildSortOrder(sortInfo, "document")
        // Both sort pairs are built even when only one query runs; buildSortOrder gives the same
        // field for folders and documents.
        val folderSort = buildSortOrder(sortInfo, "folder")
        var folderIter: RealmResults<Folder>? = null
        var docIter: RealmResults<DocumentRecord>? = null
        // A null param or any metaType other than "folder" and "document" falls into the else
        // branch, so both queries run.
        when (param?.metaType) {
            "folder" -> {
                // Children are matched on the "folderId" column and kept only when deleted equals
                // 0L.
                folderIter = realm.where(Folder::class.java).equalTo("folderId", folderId)
                    // 非删除的数据
                    .equalTo("deleted", 0L).sort(folderSort.first, folderSort.second).findAll()
            }
            "document" -> {
                docIter = realm.where(DocumentRecord::class.java).equalTo("folderId", folderId)
                    // 非删除的数据
                    .equalTo("deleted", 0L).sort(docSort.first, docSort.second).findAll()
            }
            else -> {
                folderIter = realm.where(Folder::class.java).equalTo("folderId", folderId)
                    // 非删除的数据
                    .equalTo("deleted", 0L).sort(folderSort.first, folderSort.second).findAll()
                docIter = realm.where(DocumentRecord::class.java).equalTo("folderId", folderId)
                    // 非删除的数据
                    .equalTo("deleted", 0L).sort(docSort.first, docSort.second).findAll()
            }
        }

        // Folder rows fix the share and switch fields to empty or zero values, take id from
        // recordId and map a null stared to 0.
        val folderList = ArrayList<DocumentDetail>()
        if (folderIter != null) {
            folderIter.forEach {
                // 填充DocumentDetail信息
                folderList.add(
                    DocumentDetail(
                        createTime = it.createTime,
                        deleteTime = it.deleteTime,
                        deleted = it.deleted,
                        encrypted = it.encrypted,
                        folderId = it.folderId,
                        id = it.recordId,
                        name = it.name,
                        starIndex = it.starIndex,
                        stared = it.stared ?: 0L,
                        switched = 0,
                        updateTime = it.updateTime,
                        userId = it.userId,
                        shareId = "",
                        lockKeyboardSwitch = false,
                        sharePassword = "",
                        shareRememberId = "",
                        bgImgId = it.bgImgId,
                        bgImgUrl = it.bgImgUrl,
                        groupId = it.groupId,
                        folderType = MetaFieldDefine.FolderType.getUnknownValue(),
                        metaChanged = it.metaChanged,
                        dataChanged = false,
                        type = MetaFieldDefine.DocCreateType.getUnknownValue(),
                        metaType = "folder"
                    )
                )
            }
        }

        val docList = ArrayList<DocumentDetail>()
        if (docIter != null) {
            docIter.forEach {
                // 填充DocumentDetail信息
                docList.add(toDocumentDetail(it))
            }
        }
        // Case 1 is custom order and case 3 is order by name; any other value keeps the Realm
        // order, which buildSortOrder sets to updateTime. Before any relation regrouping, folders
        // come before documents.
        when (sortInfo.sortType) {
            // 自定义排序
            1 -> {
                result.addAll(folderList)
                result.addAll(docList)

                // 相关性只在自定义模式下聚合
                val targetFolder = realm.where(Folder::class.java).equalTo("id", folderId).findFirst() as Folder?
                if (targetFolder != null) {
                    // The parent folder is looked up by its own "id" column, not "folderId", and
                    // its relation string then reorders the combined list.
                    result = applyRelationOrder(result, targetFolder.relation)
                } else {
                    // With no parent folder found, the result stays as folders followed by
                    // documents in Realm order.
                    AppLogger.logError("MetaDataHelper", "custom sort targetFolder is null")
                }
            }
            // 按名称排序
            3 -> {
                // Realm has already sorted by "name", but this sort uses the locale collator, and
                // empty names compare as the placeholder. sortWith is stable, so ties keep the
                // Realm order.
                sortByTitle(folderList, sortInfo.namePlaceHolder)
                sortByTitle(docList, sortInfo.namePlaceHolder)

                result.addAll(folderList)
                result.addAll(docList)
            }
            else -> {
                result.addAll(folderList)
                result.addAll(docList)
            }
        }
        return result
    }


    /**
     * One document row as the list shows it.
     */
    fun toDocumentDetail(it: DocumentRecord): DocumentDetail {
        // Background fields are left at zero or empty because document records don't supply them,
        // and a null type falls back to the unknown create type.
        return DocumentDetail(
                        createTime = it.createTime,
                        deleteTime = it.deleteTime,
                        deleted = it.deleted,
                        encrypted = it.encrypted,
                        folderId = it.folderId,
                        id = it.id,
                        name = it.name,
                        starIndex = it.starIndex,
                        stared = it.stared,
                        switched = it.switched,
                        updateTime = it.updateTime,
                        userId = it.userId,
                        shareId = it.shareId,
                        lockKeyboardSwitch = it.isLockKeyboardSwitch,
                        sharePassword = it.sharePassword,
                        shareRememberId = it.shareRememberId,
                        bgImgId = 0,
                        bgImgUrl = "",
                        groupId = 0,
                        folderType = MetaFieldDefine.FolderType.getUnknownValue(),
                        metaChanged = it.metaChanged,
                        dataChanged = it.dataChanged,
                        type = it.type ?: MetaFieldDefine.DocCreateType.getUnknownValue(),
                        metaType = "document"
                    )
    }

    /**
     * 按照relation的顺序重排DocumentDetail，不在relation中的保持原顺序放在最前面，
     * 只在自定义排序处理
     * relation - 相关性
     * @param list 原排序结构
     * @param relation 相关性
     * @return ArrayList<DocumentDetail>
     */
    private fun applyRelationOrder(list: ArrayList<DocumentDetail>, relation: String?): ArrayList<DocumentDetail> {
        // A null or empty relation returns the same list instance unchanged.
        if (TextUtils.isEmpty(relation)) {
            return list
        }
        val relationDocs = ArrayList<DocumentDetail>()
        val relationList: ArrayList<RelationEntity>
                    = Gson().fromJson(relation, object : TypeToken<ArrayList<RelationEntity>>() {}.type)
        // Each entry removes its match from list, so a duplicated entry matches only once; the
        // second copy finds nothing and is logged as a warning.
        relationList.forEach { relationEntity ->
            val doc: DocumentDetail? = takeMatchingDoc(list, relationEntity)
            if (doc == null) {
                AppLogger.logWarning("MetaDataHelper", "relation doc id: ${relationEntity.id} not exist")
            } else {
                relationDocs.add(doc)
            }
        }
        // Reversing and then inserting each leftover at index 0 puts the unmatched rows first, in
        // their original order. For example, leftovers [A, C] and relation rows [X, Y]: reversed
        // [C, A], then [C, X, Y], then [A, C, X, Y]. The caller's list is mutated here.
        list.reverse()
        list.forEach { doc ->
            relationDocs.add(0, doc)
        }
        return relationDocs
    }

    /**
     * 查找到对应的DocumentDetail，并从列表中移除
     * @param list ArrayList<DocumentDetail>
     * @param relationEntity RelationEntity
     * @return DocumentDetail?
     */
    private fun takeMatchingDoc(list: ArrayList<DocumentDetail>, relationEntity: RelationEntity): DocumentDetail? {
        // Removing through the iterator lets the list shrink while it is walked. Both id and the
        // resolved type must match, so a folder and a document that share an id are told apart.
        val listIter = list.iterator()
        while (listIter.hasNext()) {
            val doc = listIter.next()
            if (doc.id == relationEntity.id && RelationDocType.resolveType(doc.metaType) == relationEntity.type) {
                listIter.remove()
                return doc
            }
        }
        return null
    }

    /**
     * Rows with a null or empty name are compared using title instead, which is the placeholder
     * from SortInfo.
     */
    private fun sortByTitle(list: MutableList<DocumentDetail>, title: String) {
        list.sortWith(Comparator { o1, o2 ->
            val title1 = if (!TextUtils.isEmpty(o1.name)) o1.name else title
            val title2 = if (!TextUtils.isEmpty(o2.name)) o2.name else title
            LocaleCollator.getComparator(false).compare(title1, title2)
        })
    }

    /**
     * sortInfo.ascend sets the direction. Only sortType 3 selects "name" and every other value
     * selects "updateTime"; type doesn't change the field, since both branches return the same
     * string.
     */
    private fun buildSortOrder(sortInfo: SortInfo, type: String):
            Pair<String, Sort> {
        val order = if (sortInfo.ascend) Sort.ASCENDING else
            Sort.DESCENDING
        val sortType: Int = sortInfo.sortType
        when {
            sortType == 3 ->
                return Pair(if (type == "folder")
                    "name" else "name", order)
            else ->
                return Pair(if (type == "folder")
                    "updateTime" else "updateTime", order)
        }
    }

    /**
     * 获取空标题的默认名字
     */
    fun getTitlePlaceholder(context: Context?): String {
        // Without a context the placeholder is an empty string, so untitled rows then sort by that
        // value.
        return if (context == null) {
            AppLogger.logInfo("MetaDataHelper", "getTitlePlaceHolder: context is null")
            ""
        } else {
            context.resources.getString(R.string.MubuNative_List_Untitled)
        }
    }
}
