/*
 * Holds a Realm record keyed by modificationKey, with a required type and id, an int folderType
 * and an optional content string. Public accessors use the same MossProxy.iS and MossProxy.aD
 * routing as the other models, with the shared mossHandle and numbers starting at 504, and fall
 * back to the one-letter interface accessors. folderType has a public getter, but the only code
 * that writes it is a(int).
 */
package com.evtedor.app.database.filemeta.model;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;

import io.realm.RealmObject;
import io.realm.com_evtedor_app_database_filemeta_model_ModificationRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;
import io.realm.internal.RealmObjectProxy;

public class Modification extends RealmObject implements com_evtedor_app_database_filemeta_model_ModificationRealmProxyInterface {
    /**
     * Shared by every instance and passed to each MossProxy call in this class; reassigning it
     * affects all of them.
     */
    public static IMoss mossHandle;
    /**
     * Primary key, required to be non-null, and written only through storeModificationKey.
     */
    @PrimaryKey
    @Required
    private String modificationKey;
    @Required
    private String type;
    /**
     * No constructor default, so it reads 0 until a(int) writes it.
     */
    private int folderType;
    @java.lang.SuppressWarnings("unused")
    @Required
    private String id;
    private String content;

    public Modification() {
        // Realm proxies set up their object context before any field is written
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public final String getModificationKey() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 504, new Class[0], String.class)) {
            return (String)MossProxy.aD(new Object[0], this, mossHandle, false, 504, new Class[0], String.class);
        } else {
            return this.f();
        }
    }

    public final void setModificationKey(String modificationKey) {
        if (MossProxy.iS(new Object[]{modificationKey}, this, mossHandle, false, 505, new Class[]{String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{modificationKey}, this, mossHandle, false, 505, new Class[]{String.class}, Void.TYPE);
        } else {
            this.storeModificationKey(modificationKey);
        }
    }

    public final String getType() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 506, new Class[0], String.class)) {
            return (String)MossProxy.aD(new Object[0], this, mossHandle, false, 506, new Class[0], String.class);
        } else {
            return this.g();
        }
    }

    public final void setType(String type) {
        if (MossProxy.iS(new Object[]{type}, this, mossHandle, false, 507, new Class[]{String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{type}, this, mossHandle, false, 507, new Class[]{String.class}, Void.TYPE);
        } else {
            // The letters are overloaded across fields: f() reads modificationKey but f(String)
            // writes type, and g() reads type but g(String) writes id. So the no-argument and
            // one-argument forms of the same letter touch different fields.
            this.f(type);
        }
    }

    public final String getId() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 508, new Class[0], String.class)) {
            return (String)MossProxy.aD(new Object[0], this, mossHandle, false, 508, new Class[0], String.class);
        } else {
            return this.i();
        }
    }

    public final void setId(String id) {
        if (MossProxy.iS(new Object[]{id}, this, mossHandle, false, 509, new Class[]{String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{id}, this, mossHandle, false, 509, new Class[]{String.class}, Void.TYPE);
        } else {
            this.g(id);
        }
    }

    /**
     * The diverted result is cast to Integer and unboxed to int, so it must be a non-null Integer.
     */
    public final int getFolderType() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 510, new Class[0], Integer.TYPE)) {
            return (Integer)MossProxy.aD(new Object[0], this, mossHandle, false, 510, new Class[0], Integer.TYPE);
        } else {
            return this.h();
        }
    }

    public final String getContent() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 512, new Class[0], String.class)) {
            return (String)MossProxy.aD(new Object[0], this, mossHandle, false, 512, new Class[0], String.class);
        } else {
            return this.j();
        }
    }

    public final void setContent(String content) {
        if (MossProxy.iS(new Object[]{content}, this, mossHandle, false, 513, new Class[]{String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{content}, this, mossHandle, false, 513, new Class[]{String.class}, Void.TYPE);
        } else {
            // h(String) writes content, whereas h() reads folderType.
            this.h(content);
        }
    }

    public String toString() {
        // The constructor seeds nothing, so a fresh instance prints key='null', type='null',
        // folderType=0, id='null', content='null'.
        return MossProxy.iS(new Object[0], this, mossHandle, false, 514, new Class[0], String.class) ? (String)MossProxy.aD(new Object[0], this, mossHandle, false, 514, new Class[0], String.class) : "Modification{key=\'" + this.f() + "\', type=\'" + this.g() + "\', folderType=" + this.h() + ", id=\'" + this.i() + "\', content=\'" + this.j() + "\'" + '}';
    }

    /**
     * The only method here that writes folderType.
     */
    @Override
    public void a(int folderType) {
        this.folderType = folderType;
    }

    public void storeModificationKey(String modificationKey) {
        this.modificationKey = modificationKey;
    }

    @Override
    public String f() {
        return this.modificationKey;
    }

    @Override
    public void f(String type) {
        this.type = type;
    }

    @Override
    public String g() {
        return this.type;
    }

    @Override
    public void g(String id) {
        this.id = id;
    }

    @Override
    public int h() {
        return this.folderType;
    }

    @Override
    public void h(String content) {
        this.content = content;
    }

    @Override
    public String i() {
        return this.id;
    }

    @Override
    public String j() {
        return this.content;
    }
}
