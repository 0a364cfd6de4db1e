/*
 * Stand-in for Realm Java's io.realm.RealmQuery: a query over all stored objects of one class.
 */
package io.realm;

public class RealmQuery<E> {

    private final Class<E> clazz;

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    /** The first stored (live) object of the class, or null when none is stored. */
    public E findFirst() {
        return clazz.cast(Realm.first(clazz));
    }
}
