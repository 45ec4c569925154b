/*
 * Reads document information for a given id from the default Realm database. Each public method
 * hands a private static query to DataBaseManager.runOnDefaultRealm, which returns a Single of
 * RealmResult. One query builds a DocumentData from the matching FileMetaRecord. The other reads
 * the keyboard lock flag from the matching DocumentRecord.
 */
package com.evtedor.app.editor.document;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.database.DataBaseManager;
import com.evtedor.app.database.filemeta.model.DocumentRecord;
import com.evtedor.app.database.filemeta.model.FileMetaRecord;
import com.evtedor.app.editor.bean.DocumentData;
import com.evtedor.app.util.AppLogger;

import io.reactivex.Single;
import io.realm.Realm;

public final class DocumentDataManager {
    public static IMoss mossHandle;

    /**
     * @param docId 文档id
     * @return 文档信息
     */
    public Single<DataBaseManager.RealmResult<DocumentData>> getDocumentData(final String docId) {
        if (MossProxy.iS(new Object[]{docId}, this, mossHandle, false, 668, new Class[]{String.class}, Single.class)) {
            return (Single) MossProxy.aD(new Object[]{docId}, this, mossHandle, false, 668, new Class[]{String.class}, Single.class);
        }
        // The lambda passes the Realm supplied by runOnDefaultRealm to the static query, so the
        // query uses that instance rather than opening its own.
        return DataBaseManager.runOnDefaultRealm(realm -> queryDocumentData(docId, realm));
    }

    private static DocumentData queryDocumentData(String docId, Realm realm) {
        // Static redirect check: the target is null and the static flag is true, unlike the
        // instance methods.
        if (MossProxy.iS(new Object[]{docId, realm}, null, mossHandle, true, 671, new Class[]{String.class, Realm.class}, DocumentData.class)) {
            return (DocumentData) MossProxy.aD(new Object[]{docId, realm}, null, mossHandle, true, 671, new Class[]{String.class, Realm.class}, DocumentData.class);
        }
        // findFirst gives the first FileMetaRecord whose id equals docId, or null when none
        // matches; any later duplicates are ignored.
        FileMetaRecord fileMetaRecord = realm.where(FileMetaRecord.class).equalTo("id", docId).findFirst();
        if (fileMetaRecord != null) {
            DocumentData data = new DocumentData();
            // The id is copied from the record's fileId, not from the docId argument.
            data.setId(fileMetaRecord.getFileId());
            // A null folderId is replaced by an empty string, so setDefinition never receives null
            // from this path.
            String folderId = "";
            if (fileMetaRecord.getFolderId() != null) {
                folderId = fileMetaRecord.getFolderId();

            }
            data.setDefinition(folderId);
            // The record's sync time becomes the version, and the folder id above became the
            // definition.
            data.setVersion(fileMetaRecord.getSyncTime());
            return data;
        }
        // With no matching record the query result is null.
        return null;
    }

    /**
     * 获取Document表中是否锁定了软键盘
     *
     * @return 是否锁定键盘
     */
    public Single<DataBaseManager.RealmResult<Boolean>> getDocumentLockKeyboardSwitch(String docId) {
        if (MossProxy.iS(new Object[]{docId}, this, mossHandle, false, 669, new Class[]{String.class}, Single.class)) {
            return (Single) MossProxy.aD(new Object[]{docId}, this, mossHandle, false, 669, new Class[]{String.class}, Single.class);
        }
        // Logged at warning level before the query starts; the query logs its result separately.
        AppLogger.logWarning("editor->DocumentDataManager", "getDocumentLockKeyboardSwitchByDocId");
        return DataBaseManager.runOnDefaultRealm(realm -> queryDocumentLockKeyboardSwitch(docId, realm));
    }

    private static Boolean queryDocumentLockKeyboardSwitch(String docId, Realm realm) {
        if (MossProxy.iS(new Object[]{docId, realm}, null, mossHandle, true, 670, new Class[]{String.class, Realm.class}, Boolean.class)) {
            return (Boolean) MossProxy.aD(new Object[]{docId, realm}, null, mossHandle, true, 670, new Class[]{String.class, Realm.class}, Boolean.class);
        }
        // Looks up DocumentRecord, a different table from the FileMetaRecord used for document
        // data, keyed by the same id field.
        DocumentRecord record = realm.where(DocumentRecord.class).equalTo("id", docId).findFirst();
        // Defaults to false, so a document with no DocumentRecord is reported as not locked.
        boolean result = false;
        if (record != null) {
            result = record.isLockKeyboardSwitch();
        }
        AppLogger.logWarning("editor->DocumentDataManager", "getDocumentLockKeyboardSwitchByDocId: result:" + result);
        // The primitive result is boxed to Boolean, so the value returned here is never null.
        return result;
    }
}
