/*
 * Limits a Realm built with this library module to the TemplateItem, TemplateRecord and
 * TemplateCategory classes, which are named explicitly because allClasses is false.
 */
package com.evtedor.app.database.template;

import com.evtedor.app.database.template.model.TemplateCategory;
import com.evtedor.app.database.template.model.TemplateItem;
import com.evtedor.app.database.template.model.TemplateRecord;

import io.realm.annotations.RealmModule;

@RealmModule(library = true, allClasses = false, classes = {TemplateItem.class,
        TemplateRecord.class, TemplateCategory.class })
public class TemplateModule {
}
