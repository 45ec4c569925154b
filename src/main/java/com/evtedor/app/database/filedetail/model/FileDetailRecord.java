/*
 * Realm model for one document's detail entry, keyed by a required id and tied to a user, a
 * document and an optional space with an optional tag. The public getters and setters delegate to
 * the proxy-interface methods f through j, each of which reads or writes one backing field.
 * getUniqueKey builds a composite key from the user, document and space values.
 */
package com.evtedor.app.database.filedetail.model;

import io.realm.RealmObject;
import io.realm.com_evtedor_app_database_filedetail_model_FileDetailRecordRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

public class FileDetailRecord extends RealmObject implements com_evtedor_app_database_filedetail_model_FileDetailRecordRealmProxyInterface {
    /**
     * Primary key; it is written through setId and read only through f(), since no public getter
     * exists for it.
     */
    @PrimaryKey
    @Required
    private String id;
    @Required
    private String userId;
    //文档id
    @Required
    private String docId;
    private String spaceId;
    //标签类型
    private String tag;

    public final String getUserId() {
        return g();
    }

    public final String getDocId() {
        return h();
    }

    public final String getSpaceId() {
        return i();
    }

    public final String getTag() {
        return j();
    }

    public final void setId(String id) {
        f(id);
    }

    public final void setUserId(String userId) {
        g(userId);
    }

    public final void setDocId(String docId) {
        h(docId);
    }

    public final void setSpaceId(String spaceId) {
        i(spaceId);
    }

    public final void setTag(String tag) {
        j(tag);
    }

    /**
     * The result is joined with '#' and falls back to "defaultId" for a missing space, so records
     * without a space still get a three-part key. For example, userId "u1", docId "d2" and spaceId
     * null give "u1#d2#defaultId".
     */
    public final String getUniqueKey() {
        String teamId = i();
        if (teamId == null) {
            teamId = "defaultId";
        }
        return g() + "#" + h() + "#" + teamId;
    }


    @Override
    public String f() {
        return id;
    }

    public void f(String id) {
        this.id = id;
    }

    @Override
    public String g() {
        return userId;
    }

    @Override
    public void g(String userId) {
        this.userId = userId;
    }

    @Override
    public String h() {
        return docId;
    }

    @Override
    public void h(String docId) {
        this.docId = docId;
    }

    @Override
    public String i() {
        return spaceId;
    }

    @Override
    public void i(String spaceId) {
        this.spaceId = spaceId;
    }

    @Override
    public String j() {
        return tag;
    }

    @Override
    public void j(String tag) {
        this.tag = tag;
    }
}
