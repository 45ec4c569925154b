package io.realm;

/**
 * Stand-in for Realm's RealmObject (see {@link Realm}). A managed object is the very instance the
 * in-memory store holds, so its setters write to the store at once.
 */
public abstract class RealmObject implements RealmModel {
    /** The table that holds this instance, or null while it is unmanaged. */
    transient RealmStore.Table realmTable;

    public static boolean isManaged(RealmModel object) {
        return object instanceof RealmObject && ((RealmObject) object).realmTable != null;
    }

    public static boolean isValid(RealmModel object) {
        return !(object instanceof RealmObject) || ((RealmObject) object).isValid();
    }

    public static void deleteFromRealm(RealmModel object) {
        if (!(object instanceof RealmObject)) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        ((RealmObject) object).deleteFromRealm();
    }

    public final boolean isManaged() {
        return realmTable != null;
    }

    /** An unmanaged object is always valid; a managed one until it is deleted. */
    public final boolean isValid() {
        return realmTable == null || realmTable.contains(this);
    }

    public final void deleteFromRealm() {
        RealmStore.Table table = realmTable;
        if (table == null) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        table.store.checkInTransaction();
        table.remove(this);
    }
}
