/*
 * Upgrades the TemplateItem schema when Realm opens template data stored under an older schema
 * version. Version 1 drops its indexes on imgFullPath and name and then continues as version 2.
 * Versions 2 and 3 add indexes on imgFullPath and imgPath and seven fields. A MossProxy patch,
 * when present, runs instead of all of these steps.
 */
package com.evtedor.app.database.template;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.util.AppLogger;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;

/**
 * 模板功能数据库迁移类
 */
public final class TemplateMigration implements RealmMigration {
    @Override
    public final void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        // 存在热修复补丁时交由 MossProxy 分派
        if (MossProxy.iS(new Object[]{realm, new Long(oldVersion), new Long(newVersion)}, this, mossHandle, false, 560,
                new Class[]{DynamicRealm.class, long.class, long.class}, void.class)) {
            MossProxy.aD(new Object[]{realm, new Long(oldVersion), new Long(newVersion)}, this, mossHandle, false, 560,
                    new Class[]{DynamicRealm.class, long.class, long.class}, void.class);
            return;
        }
        AppLogger.logWarning( "TemplateMigration", "oldVersion: " + oldVersion + " newVersion: " + newVersion);
        // Old versions other than 1, 2 and 3 pass both checks untouched; newVersion is only logged
        // and never decides a step.
        if (oldVersion == 1) {
            RealmObjectSchema templateItemSchema = realm.getSchema().get(
                    "TemplateItem");

            if (templateItemSchema != null) {
                templateItemSchema.removeIndex("imgFullPath");
                templateItemSchema.removeIndex("name");
            }

            // Advancing the local copy lets version 1 continue into the next block: 1 becomes 2,
            // so the imgFullPath index dropped above is added back below.
            oldVersion++;
        }

        if (oldVersion == 2 || oldVersion == 3) {
            RealmObjectSchema templateItemSchema = realm.getSchema().get(
                    "TemplateItem");

            // Without an imgFullPath field, the class gets neither the two indexes nor the five
            // String and two long fields.
            if (templateItemSchema != null && templateItemSchema.hasField("imgFullPath")) {
                templateItemSchema.addIndex("imgFullPath");
                templateItemSchema.addIndex("imgPath");
                templateItemSchema.addField("defaultImage", String.class);
                templateItemSchema.addField("darkImage", String.class);
                templateItemSchema.addField("tag", String.class);
                templateItemSchema.addField("userName", String.class);
                templateItemSchema.addField("userPhoto", String.class);
                templateItemSchema.addField("publish", long.class);
                templateItemSchema.addField("userId", long.class);
            }
        }

    }

    public static IMoss mossHandle;
}
