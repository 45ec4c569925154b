package io.realm;

import io.realm.internal.ColumnInfo;

import java.util.List;

/**
 * Stand-in for the object-context part of Realm's BaseRealm, under the minified names that the
 * app's module mediators use ({@code a_2.f.get()}, {@code a_3.a(...)}, {@code a_3.f()}). The
 * in-memory store binds no native rows, so the context only holds what a mediator puts in it.
 */
public abstract class a_2 {
    public static final ThreadLocal<a_3> f = ThreadLocal.withInitial(a_3::new);

    /** The context a generated proxy reads while it is being constructed. */
    public static final class a_3 {
        private a_2 realm;
        private io.realm.internal.Row row;
        private ColumnInfo columnInfo;
        private boolean acceptDefaultValue;
        private List<String> excludeFields;

        public void a(a_2 realm, io.realm.internal.Row row, ColumnInfo columnInfo, boolean acceptDefaultValue,
                List<String> excludeFields) {
            this.realm = realm;
            this.row = row;
            this.columnInfo = columnInfo;
            this.acceptDefaultValue = acceptDefaultValue;
            this.excludeFields = excludeFields;
        }

        public a_2 getRealm() {
            return realm;
        }

        public ColumnInfo getColumnInfo() {
            return columnInfo;
        }

        public void f() {
            realm = null;
            row = null;
            columnInfo = null;
            acceptDefaultValue = false;
            excludeFields = null;
        }
    }
}
