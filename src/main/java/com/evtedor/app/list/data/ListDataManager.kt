/*
 * Reads folders and document records from the default Realm through
 * DataBaseManager.runOnDefaultRealm and turns them into list beans, delivered as RxJava Singles.
 * Each public query builds its beans inside a RealmTask, then a matching mapper casts the wrapped
 * RealmResult value back to the list or pair type that task returned. Trash, starred and
 * document-list queries share the builder methods, which place folder items before document items.
 * Only the trash query re-sorts those items in memory with FileMetaMapper.sortResultList, using
 * the sort field from MetaDataHelper and the title placeholder given to the constructor.
 */
package com.evtedor.app.list.data

import android.text.TextUtils
import com.evtedor.app.contract.list.bean.BaseListItemBean
import com.evtedor.app.database.DataBaseManager
import com.evtedor.app.database.filemeta.model.DocumentRecord
import com.evtedor.app.database.filemeta.model.Folder
import com.evtedor.app.facade.metadata.MetaDataHelper
import com.evtedor.app.list.helper.FileMetaMapper
import com.evtedor.app.list.search.bean.SearchDocumentBean
import com.evtedor.app.list.search.bean.SearchFolderBean
import com.evtedor.app.util.AppLogger
import io.reactivex.Single
import io.reactivex.functions.Function
import io.realm.Realm
import io.realm.RealmResults
import io.realm.Sort
import java.util.ArrayList
import java.util.Date

/**
 * 从 Realm 读取文件夹与文档，并组装为列表数据。
 */
class ListDataManager(private val titlePlaceHolder: String) {

    /**
     * 按关键字查询文件夹与文档。
     */
    fun searchByKeyword(keywords: String): Single<Pair<List<SearchFolderBean>, List<SearchDocumentBean>>> {
        AppLogger.logWarning("ListDataManager", "queryWithKeywords:keywords = $keywords")
        return DataBaseManager.runOnDefaultRealm(object : DataBaseManager.RealmTask<Pair<List<SearchFolderBean>, List<SearchDocumentBean>>> {
                override fun call(realm: Realm): Pair<List<SearchFolderBean>, List<SearchDocumentBean>> {
                    // Only records with deleted == 0 whose name contains the keywords as a
                    // substring are matched, and neither result set is sorted.
                    val documents = realm.where(DocumentRecord::class.java)
                        .equalTo("deleted", 0L).contains("name", keywords).findAll()
                    val folders = realm.where(Folder::class.java).equalTo("deleted", 0L)
                        .contains("name", keywords).findAll()
                    // Beans are built here, while the Realm passed to the task is still in use.
                    // Folders go first in the pair and documents second, which is the order
                    // RealmResultMapper casts to.
                    return Pair(toFolderBeanList(folders), toDocumentBeanList(documents))
                }
            })
            .map(RealmResultMapper)
    }

    /**
     * 查询指定目录下的回收站列表，已返回固定顺序的 BaseListItemBean 列表
     */
    fun queryTrashByFolderId(
        folderId: String
    ): Single<List<BaseListItemBean>> {
        AppLogger.logDebug(
            "ListDataManager", "queryTrashListByFolderIdSingle: folderId = $folderId"
        )
        return DataBaseManager.runOnDefaultRealm(object : DataBaseManager.RealmTask<List<BaseListItemBean>> {
                override fun call(realm: Realm): List<BaseListItemBean> {
                    // The field and order are resolved once and applied to both Realm queries. The
                    // builders resolve the field again for their in-memory sort.
                    val (sortField, sortOrder) = getSortConfig()
                    val folders = queryFolders(realm, folderId, sortField, sortOrder)
                    val documents = queryDocuments(realm, folderId, sortField, sortOrder)
                    // Passing true re-sorts each group in memory after the Realm sort, using
                    // titlePlaceHolder.
                    return buildFolderAndDocumentItems(folders, documents, true)
                }
            })
            .map(FolderTrashMapperHolder.mapper)
    }

    /**
     * 构造列表项：文件夹在前、文档在后，按指定字段排序或不排序
     */
    private fun buildFolderAndDocumentItems(
        folders: RealmResults<Folder>, documents: RealmResults<DocumentRecord>, needSort: Boolean
    ): List<BaseListItemBean> {
        // Each group is sorted separately, so folders always come before documents, whatever the
        // sort field.
        val items = ArrayList<BaseListItemBean>()
        items.addAll(buildFolderItems(folders, needSort))
        items.addAll(buildDocumentItems(documents, needSort))
        return items
    }

    private fun buildFolderItems(
        folders: RealmResults<Folder>, needSort: Boolean
    ): List<BaseListItemBean> {
        val items = ArrayList<BaseListItemBean>()
        for (folder in folders) {
            items.add(FileMetaMapper.toFolderBean(folder))
        }
        if (needSort) {
            // Only the field is used, because sortResultList takes no direction argument.
            val (sortField, _) = resolveSortConfig()
            FileMetaMapper.sortResultList(sortField, items, titlePlaceHolder)
        }
        return items
    }

    private fun buildDocumentItems(
        documents: RealmResults<DocumentRecord>, needSort: Boolean
    ): List<BaseListItemBean> {
        val items = ArrayList<BaseListItemBean>()
        for (doc in documents) {
            items.add(FileMetaMapper.toDocumentBean(doc))
        }
        if (needSort) {
            val (sortField, _) = resolveSortConfig()
            FileMetaMapper.sortResultList(sortField, items, titlePlaceHolder)
        }
        return items
    }

    /**
     * 解析当前的排序字段与方向
     */
    private fun resolveSortConfig(): Pair<String, Sort> {
        // A stored "customSort" has no Realm field of its own here, so it falls back to
        // "updateTime".
        var sortField = MetaDataHelper.getSortField()
        if (sortField == "customSort") {
            sortField = "updateTime"
        }
        // For example, "name" sorts ASCENDING, while "updateTime" (including a mapped
        // "customSort") and any other field sort DESCENDING.
        val order = if (TextUtils.equals(sortField, "name")) Sort.ASCENDING else Sort.DESCENDING
        return Pair(sortField, order)
    }

    /**
     * This is a plain alias of resolveSortConfig, so both return the same pair.
     */
    private fun getSortConfig(): Pair<String, Sort> = resolveSortConfig()

    /**
     * 查询文件夹
     */
    private fun queryFolders(
        realm: Realm, folderId: String, sortField: String, sortOrder: Sort
    ): RealmResults<Folder> {
        // The root ("0") drops the folderId filter and matches deleted == 2. Any other id filters
        // on folderId and matches deleted == 1.
        val isRoot = isRootFolder(folderId)
        val builder = if (isRoot) {
            realm.where(Folder::class.java)
        } else {
            realm.where(Folder::class.java)
                .equalTo("folderId", folderId)
        }
        // deleteTime must still be later than the current time in milliseconds when the query
        // runs. For example, a row with deleteTime 1000 is excluded once the clock reads 2000.
        return builder.and()
            .equalTo("deleted", if (isRoot) 2L else 1L)
            .and()
            .greaterThan("deleteTime", Date().time)
            .findAll()
            .sort(sortField, sortOrder)
    }

    /**
     * 查询文档
     */
    private fun queryDocuments(
        realm: Realm, folderId: String, sortField: String, sortOrder: Sort
    ): RealmResults<DocumentRecord> {
        // Same root and deleted rules as queryFolders, applied to document records, so the two
        // lists in a trash view stay consistent.
        val isRoot = isRootFolder(folderId)
        val builder = if (isRoot) {
            realm.where(DocumentRecord::class.java)
        } else {
            realm.where(DocumentRecord::class.java)
                .equalTo("folderId", folderId)
        }
        return builder.and()
            .equalTo("deleted", if (isRoot) 2L else 1L)
            .and()
            .greaterThan("deleteTime", Date().time)
            .findAll()
            .sort(sortField, sortOrder)
    }

    /**
     * 是否为根目录
     */
    private fun isRootFolder(folderId: String): Boolean {
        // Only the exact string "0" counts as the root; any other id, including one that differs
        // only in padding, is treated as a subfolder.
        return TextUtils.equals(folderId, "0")
    }

    /**
     * 查询收藏文件夹、文档。文件夹在前
     */
    fun queryStaredItems(): Single<List<BaseListItemBean>> {
        return DataBaseManager.runOnDefaultRealm(object : DataBaseManager.RealmTask<List<BaseListItemBean>> {
                override fun call(realm: Realm): List<BaseListItemBean> {
                    // Both queries keep only stared == 1 and deleted == 0 rows, ordered by
                    // updateTime descending in Realm. mergeResults skips the in-memory sort, so
                    // that order is kept.
                    val folders = queryStaredFolders(realm)
                    val documents = queryStaredDocuments(realm)
                    return mergeResults(folders, documents)
                }
            })
            .map(StaredListMapper)
    }

    /**
     * 查询 List 文档列表
     */
    fun queryDocumentListItems(): Single<List<BaseListItemBean>> {
        return DataBaseManager.runOnDefaultRealm(object : DataBaseManager.RealmTask<List<BaseListItemBean>> {
                override fun call(realm: Realm): List<BaseListItemBean> {
                    // Folders are not included; the result holds only non-deleted documents,
                    // newest update first.
                    val documents = realm.where(DocumentRecord::class.java)
                        .equalTo("deleted", 0L)
                        .sort("updateTime", Sort.DESCENDING)
                        .findAll()
                    // No in-memory sort is applied, so the Realm updateTime order reaches the
                    // caller unchanged.
                    return toListItems(documents)
                }
            })
            .map(DocumentListMapper)
    }

    /**
     * The generic cast is not checked at runtime, so it holds only because queryDocumentListItems
     * returns a List<BaseListItemBean> from its task.
     */
    private object DocumentListMapper : Function<DataBaseManager.RealmResult<*>, List<BaseListItemBean>> {
        override fun apply(realmResult: DataBaseManager.RealmResult<*>): List<BaseListItemBean> {
            return realmResult.value as List<BaseListItemBean>
        }
    }

    /**
     * This pairs with queryStaredItems, whose task returns the merged folder-then-document list.
     */
    private object StaredListMapper : Function<DataBaseManager.RealmResult<*>, List<BaseListItemBean>> {
        override fun apply(realmResult: DataBaseManager.RealmResult<*>): List<BaseListItemBean> {
            return realmResult.value as List<BaseListItemBean>
        }
    }

    /**
     * This pairs with searchByKeyword, whose task returns folder beans first and document beans
     * second.
     */
    private object RealmResultMapper :
        Function<DataBaseManager.RealmResult<*>, Pair<List<SearchFolderBean>, List<SearchDocumentBean>>> {
        override fun apply(
            realmResult: DataBaseManager.RealmResult<*>
        ): Pair<List<SearchFolderBean>, List<SearchDocumentBean>> {
            return realmResult.value as Pair<List<SearchFolderBean>, List<SearchDocumentBean>>
        }
    }

    /**
     * 查询收藏文件夹列表（按更新时间降序）
     */
    private fun queryStaredFolders(realm: Realm): RealmResults<Folder> {
        // Sorting is applied to the fetched results, not to the query, and it is the only ordering
        // these items receive.
        return realm.where(Folder::class.java)
            .equalTo("stared", 1L)
            .and()
            .equalTo("deleted", 0L)
            .findAll()
            .sort("updateTime", Sort.DESCENDING)
    }

    /**
     * 查询收藏文档列表（按更新时间降序）
     */
    private fun queryStaredDocuments(realm: Realm): RealmResults<DocumentRecord> {
        return realm.where(DocumentRecord::class.java)
            .equalTo("stared", 1L)
            .and()
            .equalTo("deleted", 0L)
            .findAll()
            .sort("updateTime", Sort.DESCENDING)
    }

    /**
     * 合并文件夹与文档结果，文件夹在前
     */
    private fun mergeResults(
        folders: RealmResults<Folder>, documents: RealmResults<DocumentRecord>
    ): List<BaseListItemBean> {
        // Passing false keeps each group in the order its Realm query produced.
        return buildFolderAndDocumentItems(folders, documents, false)
    }

    /**
     * 构建列表项
     */
    private fun toListItems(documents: RealmResults<DocumentRecord>): List<BaseListItemBean> {
        // This reuses the document builder without sorting, so the caller's Realm order is
        // preserved.
        return buildDocumentItems(documents, false)
    }

    /**
     * 构建搜索用 SearchFolderBean 列表
     */
    private fun toFolderBeanList(folders: RealmResults<Folder>):List<SearchFolderBean> {
        // One search bean is produced per folder, in Realm result order; an empty result gives an
        // empty list.
        val folderBeans = ArrayList<SearchFolderBean>()
        for (folder in folders) {
            folderBeans.add(FileMetaMapper.toSearchFolderBean(folder))
        }
        return folderBeans
    }

    /**
     * 构建搜索用 SearchDocumentBean 列表
     */
    private fun toDocumentBeanList(documents: RealmResults<DocumentRecord>): List<SearchDocumentBean> {
        // This mirrors toFolderBeanList for documents, with one bean per record in result order.
        val documentBeans = ArrayList<SearchDocumentBean>()
        for (doc in documents) {
            documentBeans.add(FileMetaMapper.toSearchDocumentBean(doc))
        }
        return documentBeans
    }

    /**
     * The mapper is held in a field of a singleton object, so every trash query reuses the same
     * Function instance.
     */
    private object FolderTrashMapperHolder {
        @JvmField val mapper: Function<DataBaseManager.RealmResult<*>, List<BaseListItemBean>> =
            object : Function<DataBaseManager.RealmResult<*>, List<BaseListItemBean>> {
                override fun apply(realmResult: DataBaseManager.RealmResult<*>): List<BaseListItemBean> {
                    // The cast holds because queryTrashByFolderId's task returns the list built by
                    // buildFolderAndDocumentItems.
                    return realmResult.value as List<BaseListItemBean>
                }
            }
    }

}
