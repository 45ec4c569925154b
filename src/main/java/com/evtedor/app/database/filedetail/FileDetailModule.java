/*
 * Declares a Realm library module restricted to FileDetailRecord, so a configuration built on it
 * manages only that class.
 */
package com.evtedor.app.database.filedetail;

import com.evtedor.app.database.filedetail.model.FileDetailRecord;

import io.realm.annotations.RealmModule;

@RealmModule(classes = {
        FileDetailRecord.class
}, allClasses = false, library = true)
public class FileDetailModule {
}
