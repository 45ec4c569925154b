/*
 * Counts every Folder and DocumentRecord row in the default Realm and sends both totals as one
 * analytics event. reportLocalDocumentInfo hands countDocuments to
 * DataBaseManager.runOnDefaultRealm, maps the wrapped result back to a Boolean with unwrapResult,
 * and subscribes with onReportDone and onReportFailed. Each method first asks MossProxy.iS whether
 * to divert; when it answers true, the result of MossProxy.aD is returned and the body does not
 * run.
 */
package com.evtedor.app.main;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.database.DataBaseManager;
import com.evtedor.app.database.filemeta.model.DocumentRecord;
import com.evtedor.app.database.filemeta.model.Folder;
import com.evtedor.app.util.AppLogger;

import io.reactivex.disposables.Disposable;
import io.realm.Realm;
import io.realm.RealmResults;

import java.util.HashMap;

public final class LocalDocumentStats {
    public static IMoss mossInstance;

    public static Disposable reportLocalDocumentInfo(final ReportService reportService) {
        if (MossProxy.iS(new Object[]{reportService}, null, mossInstance, true, 4741, new Class[]{ReportService.class}, Disposable.class)) {
            return (Disposable) MossProxy.aD(new Object[]{reportService}, null, mossInstance, true, 4741, new Class[]{ReportService.class}, Disposable.class);
        }
        // The caller gets the subscription's Disposable to cancel it, and errors delivered by the
        // stream go to onReportFailed rather than back to the caller.
        return DataBaseManager.runOnDefaultRealm(realm -> countDocuments(reportService, realm))
                .map(realmResult -> unwrapResult(realmResult))
                .subscribe(bool -> onReportDone(bool), th -> onReportFailed(th));
    }

    private static Boolean countDocuments(final ReportService reportService, final Realm realm) {
        if (MossProxy.iS(new Object[]{reportService, realm}, null, mossInstance, true, 4744, new Class[]{ReportService.class, Realm.class}, Boolean.class)) {
            return (Boolean) MossProxy.aD(new Object[]{reportService, realm}, null, mossInstance, true, 4744, new Class[]{ReportService.class, Realm.class}, Boolean.class);
        }
        RealmResults<Folder> folders = realm.where(Folder.class).findAll();
        RealmResults<DocumentRecord> documents = realm.where(DocumentRecord.class).findAll();
        // A raw map from key to Integer count; a key is left out when its query returned null, so
        // an event can carry one, both or neither count.
        HashMap hashMap = new HashMap<>();
        if (folders != null) {
            hashMap.put("folder_count", folders.size());
        }
        if (documents != null) {
            hashMap.put("document_count", documents.size());
        }
        reportService.reportEvent("dev_local_document_info", hashMap);
        return Boolean.TRUE;
    }

    private static Boolean unwrapResult(final DataBaseManager.RealmResult realmResult) throws Exception {
        if (MossProxy.iS(new Object[]{realmResult}, null, mossInstance, true, 4743, new Class[]{DataBaseManager.RealmResult.class}, Boolean.class)) {
            return (Boolean) MossProxy.aD(new Object[]{realmResult}, null, mossInstance, true, 4743, new Class[]{DataBaseManager.RealmResult.class}, Boolean.class);
        }
        // If getValue() holds anything other than a Boolean or null, this throws
        // ClassCastException, and RxJava's map passes that error on to onReportFailed.
        return (Boolean) realmResult.getValue();
    }

    private static void onReportFailed(final Throwable th) throws Exception {
        if (MossProxy.iS(new Object[]{th}, null, mossInstance, true, 4742, new Class[]{Throwable.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{th}, null, mossInstance, true, 4742, new Class[]{Throwable.class}, Void.TYPE);
            return;
        }
        // Failures are only logged under the tag MainTeaLog; nothing is retried or reported as an
        // event.
        AppLogger.logInfo("MainTeaLog", th);
    }

    /**
     * Nothing needs to happen on success, so the emitted value is ignored.
     */
    private static void onReportDone(final Boolean bool) throws Exception {
    }
}
