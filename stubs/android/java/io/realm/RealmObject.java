/*
 * Stand-in for Realm Java's io.realm.RealmObject, the superclass of stored models. It holds no
 * instance field (Gson serialises the subclasses by reflection): the listeners of each object are
 * kept in a static identity map.
 */
package io.realm;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public abstract class RealmObject {

    static final Map<RealmObject, List<RealmChangeListener<?>>> LISTENERS = new IdentityHashMap<>();

    public final <E extends RealmObject> void addChangeListener(RealmChangeListener<E> listener) {
        synchronized (LISTENERS) {
            List<RealmChangeListener<?>> list = LISTENERS.get(this);
            if (list == null) {
                list = new ArrayList<>();
                LISTENERS.put(this, list);
            }
            list.add(listener);
        }
    }

    public final void removeAllChangeListeners() {
        synchronized (LISTENERS) {
            LISTENERS.remove(this);
        }
    }
}
