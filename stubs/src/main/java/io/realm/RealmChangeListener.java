package io.realm;

/** Stand-in for Realm's RealmChangeListener (see {@link Realm}): called after a write commits. */
public interface RealmChangeListener<T> {
    void onChange(T t);
}
