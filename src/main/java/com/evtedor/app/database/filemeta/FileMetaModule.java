/*
 * Declares a Realm library module limited to the seven file-meta model classes listed. A
 * configuration using this module manages exactly those classes, and no model classes from other
 * modules.
 */
package com.evtedor.app.database.filemeta;

import com.evtedor.app.database.filemeta.model.DocumentRecord;
import com.evtedor.app.database.filemeta.model.FileMetaRecord;
import com.evtedor.app.database.filemeta.model.Folder;
import com.evtedor.app.database.filemeta.model.IAPTransaction;
import com.evtedor.app.database.filemeta.model.LegacyRecord;
import com.evtedor.app.database.filemeta.model.Modification;
import com.evtedor.app.database.filemeta.model.User;

import io.realm.annotations.RealmModule;

@RealmModule(classes = {
        FileMetaRecord.class,
        DocumentRecord.class,
        Folder.class,
        Modification.class,
        LegacyRecord.class,
        User.class,
        IAPTransaction.class
}, allClasses = false, library = true)
public class FileMetaModule {
}
