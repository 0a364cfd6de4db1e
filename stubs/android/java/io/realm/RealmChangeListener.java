/*
 * Stand-in for Realm Java's io.realm.RealmChangeListener: called on the main looper after a
 * committed transaction changed the object it listens to.
 */
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T t);
}
