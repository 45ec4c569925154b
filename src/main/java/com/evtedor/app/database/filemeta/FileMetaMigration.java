/*
 * Upgrades the file-meta Realm database one schema version at a time through the dynamic schema
 * API. The method walks a local version counter from the stored old version upward. Each block
 * applies one step's schema changes and row updates, then advances the counter, so the next block
 * picks up where the previous one stopped. Most field additions are guarded by hasField, so a
 * field that is already present is not added twice. The final step does not advance the counter,
 * so it ends the chain.
 */
package com.evtedor.app.database.filemeta;

import com.evtedor.app.contract.docmeta.MetaFieldDefine;
import com.evtedor.app.util.AesCipherUtil;
import com.evtedor.app.util.AppLogger;

import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmResults;
import io.realm.RealmSchema;

public final class FileMetaMigration implements RealmMigration {

    @Override
    public final void migrate(final DynamicRealm realm, final long oldVersion, final long newVersion) {
        AppLogger.logWarning("CustomRealmMigration", "migrate:oldVersion = " + oldVersion + " ;newVersion = " + newVersion);

        // The later blocks test this counter rather than oldVersion, which chains the steps. For
        // example, an oldVersion of 9 runs the 9, 10, 11, 12, 13 and 14 blocks in turn. An
        // oldVersion of 4 first jumps to 6 and then continues from there.
        long tempVersion = oldVersion;
        if (tempVersion < 6) {
            final RealmSchema schema = realm.getSchema();

            //"User" 新增字段操作

            RealmObjectSchema userScheme = schema.get("User");
            // The field must exist in the schema before the user row below can have
            // encryptPassword set on it.
            if (!userScheme.hasField("encryptPassword")) {
                userScheme.addField("encryptPassword", String.class);
            }

            // Only the first User row is touched. It gets a masterVersion of -1, a lastSync of 0
            // and an empty encryptPassword.
            DynamicRealmObject userRecord = realm.where("User").findFirst();
            if (userRecord != null) {
                int masterVersion = -1;
                userRecord.set("masterVersion", masterVersion);
                int lastSync = 0;
                userRecord.set("lastSync", lastSync);
                userRecord.set("encryptPassword", "");
                AppLogger.logWarning("CustomRealmMigration", "masterVersion set " + masterVersion + ", lastSync set " + lastSync + ", encryptPassword set empty");
            }

            // Removing and recreating the Document and Folder classes discards all of their
            // existing rows instead of converting them.
            schema.remove("Document");
            schema.remove("Folder");

            // Definition is a new class in this step, keyed by a required string id.
            schema.create("Definition")
                    .addField("id", String.class, FieldAttribute.PRIMARY_KEY, FieldAttribute.REQUIRED)
                    .addField("definition", String.class)
                    .addField("version", int.class)
                    .addField("changeEvents", String.class)
                    .addField("updateEvents", String.class)
                    .addField("committingUpdateEvents", String.class)
                    .addField("changed", Boolean.class);

            schema.create("Document")
                    .addField("id", String.class, FieldAttribute.PRIMARY_KEY, FieldAttribute.REQUIRED)
                    .addField("folderId", String.class, FieldAttribute.REQUIRED)
                    .addField("name", String.class, FieldAttribute.REQUIRED)
                    .addField("userId", int.class)
                    .addField("createTime", int.class)
                    .addField("updateTime", int.class)
                    .addField("deleted", int.class)
                    .addField("deleteTime", Integer.class)
                    .addField("shareId", String.class)
                    .addField("shareRememberId", String.class)
                    .addField("sharePassword", String.class)
                    .addField("switched", Integer.class)
                    .addField("stared", Integer.class)
                    .addField("encrypted", Integer.class)
                    .addField("metaChanged", Boolean.class)
                    .addField("dataChanged", Boolean.class);

            schema.create("Folder")
                    .addField("id", String.class, FieldAttribute.PRIMARY_KEY, FieldAttribute.REQUIRED)
                    .addField("folderId", String.class, FieldAttribute.REQUIRED)
                    .addField("name", String.class, FieldAttribute.REQUIRED)
                    .addField("userId", int.class)
                    .addField("createTime", int.class)
                    .addField("updateTime", int.class)
                    .addField("deleted", int.class)
                    .addField("deleteTime", Integer.class)
                    .addField("stared", Integer.class)
                    .addField("encrypted", Integer.class)
                    .addField("metaChanged", Boolean.class);

            // Modification rows are keyed by "key", and a separate required id field holds the
            // target's id alongside its type.
            schema.create("Modification")
                    .addField("key", String.class, FieldAttribute.PRIMARY_KEY, FieldAttribute.REQUIRED)
                    .addField("type", String.class, FieldAttribute.REQUIRED)
                    .addField("id", String.class, FieldAttribute.REQUIRED)
                    .addField("content", String.class);
            tempVersion = 6;
        }

        // This step takes version 6 to 7. It adds starIndex to documents and folders and replaces
        // the first user's token, encryptPassword and phone with their AesCipherUtil-encrypted
        // form in place.
        if (tempVersion == 6) {
            final RealmSchema schema = realm.getSchema();
            schema.get("Document").addField("starIndex", int.class);
            schema.get("Folder").addField("starIndex", int.class);
            DynamicRealmObject userRecord = realm.where("User").findFirst();
            if (userRecord != null) {
                userRecord.set("token", AesCipherUtil.encrypt(userRecord.getString("token")));
                userRecord.set("encryptPassword", AesCipherUtil.encrypt(userRecord.getString("encryptPassword")));
                userRecord.set("phone", AesCipherUtil.encrypt(userRecord.getString("phone")));
            }
            // Starred, non-deleted folders are numbered first, and starred documents continue
            // after them. inc counts every folder iteration, so it ends equal to the folder count.
            // With 2 folders and 3 documents, the folders get 0 and 1 and the documents get 2, 3
            // and 4. Unstarred or deleted rows keep the new field's default.
            int inc = 0;
            RealmResults<DynamicRealmObject> docs = realm.where("Document").equalTo("deleted", 0).equalTo("stared", 1).findAll();
            RealmResults<DynamicRealmObject> folders = realm.where("Folder").equalTo("deleted", 0).equalTo("stared", 1).findAll();
            // 星标文件夹排在前面，星标文档的序号接在文件夹之后
            for (int i = 0; i < folders.size(); i++, inc++) {
                DynamicRealmObject folder = folders.get(i);
                if (folder != null) {
                    folder.set("starIndex", i);
                }
            }
            for (int i = 0; i < docs.size(); i++) {
                DynamicRealmObject doc = docs.get(i);
                if (doc != null) {
                    doc.set("starIndex", inc + i);
                }
            }
            tempVersion = 7;
        }

        // This step also catches an oldVersion of exactly 7, which skips the earlier blocks.
        if (tempVersion < 8) {
            RealmObjectSchema userScheme = realm.getSchema().get("User");
            if (!userScheme.hasField("email")) {
                userScheme.addField("email", String.class);
            }
            tempVersion = 8;
        }
        if (tempVersion == 8) {
            RealmObjectSchema userScheme = realm.getSchema().get("User");
            if (!userScheme.hasField("anonymUserFlag")) {
                userScheme.addField("anonymUserFlag", long.class);
            }
            tempVersion = 9;
        }

        // Every existing folder is then given explicit values, so bgImgUrl starts as an empty
        // string rather than null, and bgImgId and groupId start as 0.
        if (tempVersion == 9) {
            RealmSchema schema = realm.getSchema();
            RealmObjectSchema documentScheme = schema.get("Document");
            if (!documentScheme.hasField("lockKeyboardSwitch")) {
                documentScheme.addField("lockKeyboardSwitch", boolean.class);
            }

            RealmObjectSchema folderScheme = schema.get("Folder");
            if (!folderScheme.hasField("bgImgUrl")) {
                folderScheme.addField("bgImgUrl", String.class);
            }

            if (!folderScheme.hasField("bgImgId")) {
                folderScheme.addField("bgImgId", long.class);
            }

            if (!folderScheme.hasField("groupId")) {
                folderScheme.addField("groupId", long.class);
            }
            final RealmResults<DynamicRealmObject> folders = realm.where("Folder").findAll();
            for (final DynamicRealmObject folder : folders) {
                folder.set("bgImgUrl", "");
                folder.set("bgImgId", 0L);
                folder.set("groupId", 0L);
            }

            tempVersion = 10;
        }
        if (tempVersion == 10) {
            RealmObjectSchema userScheme = realm.getSchema().get("User");
            if (!userScheme.hasField("appleId")) {
                userScheme.addField("appleId", String.class);
            }
            if (!userScheme.hasField("appleName")) {
                userScheme.addField("appleName", String.class);
            }
            tempVersion = 11;
        }
        // folderType change
        if (tempVersion == 11) {
            RealmSchema schema = realm.getSchema();

            RealmObjectSchema folderScheme = schema.get("Folder");
            if (!folderScheme.hasField("folderType")) {
                folderScheme.addField("folderType", int.class);
            }
            if (!folderScheme.hasField("relation")) {
                folderScheme.addField("relation", String.class);
            }

            //所有folder的folderType值都设为未知类型，并检查是否已有根目录（id为"0"）
            boolean foundRootFolder = false;
            final RealmResults<DynamicRealmObject> folders = realm.where("Folder").findAll();
            for (final DynamicRealmObject userFolder : folders) {
                userFolder.set("folderType", MetaFieldDefine.FolderType.Companion.getUnknownValue());
                // The flag short-circuits the id comparison once a match is found, but the loop
                // still runs over every folder to set folderType.
                if (!foundRootFolder && "0".equals(userFolder.get("id"))) {
                    foundRootFolder = true;
                }
            }
            if (!foundRootFolder) {
                // The created folder gets the unknown type and empty strings for its required
                // folderId and name fields.
                final DynamicRealmObject folder0 = realm.createObject("Folder", "0");
                //create folder
                folder0.set("folderType", MetaFieldDefine.FolderType.Companion.getUnknownValue());
                folder0.set("folderId", "");
                folder0.set("name", "");
            }
            // Modification rows receive the same folderType column and unknown-type value as
            // folders, so both tables stay consistent.
            RealmObjectSchema modificationScheme = schema.get("Modification");
            if (!modificationScheme.hasField("folderType")) {
                modificationScheme.addField("folderType", int.class);
            }

            //Modification表也要做相同的兼容处理
            final RealmResults<DynamicRealmObject> modifications = realm.where("Modification").findAll();
            for (final DynamicRealmObject userModification : modifications) {
                userModification.set("folderType", MetaFieldDefine.FolderType.Companion.getUnknownValue());
            }
            tempVersion = 12;
        }
        //add user create time
        if (tempVersion == 12) {
            RealmObjectSchema userScheme = realm.getSchema().get("User");
            if (!userScheme.hasField("createTime")) {
                userScheme.addField("createTime", long.class);
            }
            tempVersion = 13;
        }
        //add doc type
        if (tempVersion == 13) {
            RealmObjectSchema docScheme = realm.getSchema().get("Document");
            if (!docScheme.hasField("type")) {
                docScheme.addField("type", Integer.class);
            }
            tempVersion = 14;
        }
        //新增showTime，并设为当前时间
        if (tempVersion == 14) {
            // This last step leaves the counter at 14 and gives every existing document the same
            // showTime.
            RealmObjectSchema docScheme = realm.getSchema().get("Document");
            if (!docScheme.hasField("showTime")) {
                docScheme.addField("showTime", long.class);
            }
            // The time is read once, so every document receives an identical timestamp rather than
            // one per row.
            final long current = System.currentTimeMillis();
            final RealmResults<DynamicRealmObject> docList = realm.where("Document").findAll();
            for (final DynamicRealmObject doc : docList) {
                doc.set("showTime", current);
            }
        }
    }
}
