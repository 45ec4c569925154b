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
            // Without this return, the local steps would also run after the dispatched migration.
            return;
        }
        AppLogger.logWarning( "TemplateMigration", "oldVersion: " + oldVersion + " newVersion: " + newVersion);
        if (oldVersion == 1) {
            RealmObjectSchema templateItemSchema = realm.k().a(
                    "TemplateItem");

            // A null lookup skips these steps, but oldVersion still advances below.
            if (templateItemSchema != null) {
                templateItemSchema.b("imgFullPath");
                templateItemSchema.b("name");
            }

            // Advancing to 2 lets a version-1 database continue into the next block in the same
            // call.
            oldVersion++;
        }

        // newVersion is only logged, so any oldVersion from 4 upward leaves the schema unchanged.
        if (oldVersion == 2 || oldVersion == 3) {
            RealmObjectSchema templateItemSchema = realm.k().a(
                    "TemplateItem");

            // Both conditions must hold; a null lookup skips the version 2 and 3 steps without
            // error.
            if (templateItemSchema != null && templateItemSchema.c("imgFullPath")) {
                templateItemSchema.a("imgFullPath");
                templateItemSchema.a("imgPath");
                templateItemSchema.a("defaultImage", String.class);
                templateItemSchema.a("darkImage", String.class);
                templateItemSchema.a("tag", String.class);
                templateItemSchema.a("userName", String.class);
                templateItemSchema.a("userPhoto", String.class);
                templateItemSchema.a("publish", long.class);
                templateItemSchema.a("userId", long.class);
            }
        }

    }

    public static IMoss mossHandle;
}
