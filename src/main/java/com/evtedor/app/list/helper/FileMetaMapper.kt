/*
 * Converts database document and folder records into the beans shown in the regular list and in
 * search results, and sorts a mixed list of items by display name. Each public converter creates a
 * fresh bean and hands it to a shared private copier, so the list and search variants of a bean
 * receive the same fields. The search beans are passed where DocumentBean or FolderBean is
 * expected, so they are used as those types. Sorting acts only when the sort type is "name";
 * otherwise the list keeps its incoming order.
 */
package com.evtedor.app.list.helper

import android.text.TextUtils
import com.bytedance.moss.IMoss
import com.evtedor.app.contract.docmeta.MetaFieldDefine
import com.evtedor.app.contract.list.bean.BaseListItemBean
import com.evtedor.app.database.filemeta.model.DocumentRecord
import com.evtedor.app.database.filemeta.model.Folder
import com.evtedor.app.facade.collation.LocaleCollator
import com.evtedor.app.list.beans.DocumentBean
import com.evtedor.app.list.beans.FolderBean
import com.evtedor.app.list.search.bean.SearchDocumentBean
import com.evtedor.app.list.search.bean.SearchFolderBean
import java.util.Comparator

object FileMetaMapper {

    /** The hot-patch handle that the mapping guards in FolderListRepository read. */
    @JvmField
    var mossHandle: IMoss? = null

    /**
     * 将DocumentRecord转换为DocumentBean
     */
    fun toDocumentBean(document: DocumentRecord): DocumentBean {
        val documentBean = DocumentBean()
        copyDocumentFields(documentBean, document)
        return documentBean
    }

    /**
     * 将DocumentRecord转换为SearchDocumentBean
     */
    fun toSearchDocumentBean(document: DocumentRecord): SearchDocumentBean {
        val searchDocumentBean = SearchDocumentBean()
        copyDocumentFields(searchDocumentBean, document)
        return searchDocumentBean
    }

    /**
     * 复制文档通用字段
     */
    private fun copyDocumentFields(bean: DocumentBean, document: DocumentRecord) {
        bean.apply {
            // The record's flag and index values go through toInt() before they are stored on the
            // bean.
            deleted = document.deleted.toInt()
            encrypted = document.encrypted.toInt()
            stared = document.stared.toInt()
            starIndex = document.starIndex.toInt()
            switched = document.switched.toInt()
            userId = document.userId
            createTime = document.createTime
            deleteTime = document.deleteTime
            updateTime = document.updateTime
            shareId = document.shareId
            sharePassword = document.sharePassword
            shareRememberId = document.shareRememberId
            folderId = document.folderId
            id = document.id
            name = document.name
            metaChanged = document.metaChanged
            dataChanged = document.dataChanged
            // A null record type falls back to the default value of MetaFieldDefine.DocCreateType,
            // so the bean's type is never left null.
            type = document.type ?: MetaFieldDefine.DocCreateType.getDefaultValue()
        }
    }

    /**
     * 将Folder转换为FolderBean
     */
    fun toFolderBean(folder: Folder): FolderBean {
        val folderBean = FolderBean()
        copyFolderFields(folderBean, folder)
        return folderBean
    }

    /**
     * 将Folder转换为SearchFolderBean
     */
    fun toSearchFolderBean(folder: Folder): SearchFolderBean {
        val folderBean = SearchFolderBean()
        copyFolderFields(folderBean, folder)
        return folderBean
    }

    /**
     * 复制文件夹通用字段
     */
    private fun copyFolderFields(folderBean: FolderBean, folder: Folder) {
        folderBean.apply {
            createTime = folder.createTime
            deleted = folder.deleted.toInt()
            deleteTime = folder.deleteTime
            encrypted = folder.encrypted.toInt()
            folderId = folder.folderId
            // A folder's bean id comes from recordId, while a document's bean id is copied from
            // its id field.
            id = folder.recordId
            name = folder.name
            stared = folder.stared.toInt()
            starIndex = folder.starIndex.toInt()
            updateTime = folder.updateTime
            userId = folder.userId
            metaChanged = folder.metaChanged
            bgImgId = folder.bgImgId
            groupId = folder.groupId
            // The stored URL is copied as is; FolderImageUrlFiller.fillFolderImageUrls can later
            // overwrite it from bgImgId.
            bgImgUrl = folder.bgImgUrl
        }
    }

    /**
     * 文件排序方法
     */
    fun sortResultList(
        sortTypeName: String,
        resultList: MutableList<BaseListItemBean>,
        titlePlaceHolder: String
    ) {
        //按名字进行排序
        if (!"name".equals(sortTypeName)) {
            // Any sort type other than exactly "name" returns without touching the list, because
            // equals is case-sensitive.
            return
        }
        val comparator = LocaleCollator.getComparator(false)
        // The list is sorted in place and stably, so items whose names compare equal keep their
        // relative order.
        resultList.sortWith(NameSortComparator(titlePlaceHolder, comparator as Comparator<String>))
    }

    private class NameSortComparator(
        private val titlePlaceHolder: String,
        private val comparator: Comparator<String>
    ) : Comparator<BaseListItemBean> {

        /**
         * Null or empty names are replaced by titlePlaceHolder before comparing, so untitled items
         * sort as if they bore the placeholder. For example, with placeholder "Untitled", an item
         * named "" and one named "B" are compared as "Untitled" against "B".
         */
        override fun compare(lhs: BaseListItemBean, rhs: BaseListItemBean): Int {
            val lName =
                if (TextUtils.isEmpty(lhs.name)) titlePlaceHolder else lhs.name
            val rName =
                if (TextUtils.isEmpty(rhs.name)) titlePlaceHolder else rhs.name
            return comparator.compare(lName, rName)
        }
    }
}
