/*
 * Stand-in for Realm Java's io.realm.Realm (its storage engine is native code for Android only):
 * an in-memory object store per process, emptied at each init. At most one object per primary key
 * per class is stored; the stored objects are live and shared by every instance on every thread.
 * Writes are serialised by one lock; after a commit the listeners of the stored objects that
 * changed are called on the main looper.
 */
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import io.realm.annotations.PrimaryKey;

public class Realm {

    /** Per class, the stored objects by primary key. Guarded by itself. */
    private static final Map<Class<?>, Map<Object, RealmObject>> STORE = new HashMap<>();
    private static final ReentrantLock WRITE = new ReentrantLock();
    /** Field values, at beginTransaction, of the stored objects that have listeners. */
    private static final Map<RealmObject, List<Object>> BEFORE = new IdentityHashMap<>();
    private static RealmConfiguration defaultConfiguration;

    private Realm() {
    }

    public static void init(Context context) {
        synchronized (STORE) {
            STORE.clear();
        }
        synchronized (RealmObject.LISTENERS) {
            RealmObject.LISTENERS.clear();
        }
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    static Object first(Class<?> clazz) {
        synchronized (STORE) {
            Map<Object, RealmObject> rows = STORE.get(clazz);
            return rows == null || rows.isEmpty() ? null : rows.values().iterator().next();
        }
    }

    public void beginTransaction() {
        WRITE.lock();
        BEFORE.clear();
        synchronized (RealmObject.LISTENERS) {
            for (RealmObject object : RealmObject.LISTENERS.keySet())
                BEFORE.put(object, values(object));
        }
    }

    public void commitTransaction() {
        final Map<RealmObject, List<RealmChangeListener<?>>> changed = new IdentityHashMap<>();
        synchronized (STORE) {
            synchronized (RealmObject.LISTENERS) {
                for (Map.Entry<RealmObject, List<Object>> e : BEFORE.entrySet()) {
                    List<RealmChangeListener<?>> listeners = RealmObject.LISTENERS.get(e.getKey());
                    if (listeners != null && !values(e.getKey()).equals(e.getValue()))
                        changed.put(e.getKey(), new ArrayList<>(listeners));
                }
            }
        }
        BEFORE.clear();
        WRITE.unlock();
        if (changed.isEmpty())
            return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            @SuppressWarnings({"unchecked", "rawtypes"})
            public void run() {
                for (Map.Entry<RealmObject, List<RealmChangeListener<?>>> e : changed.entrySet()) {
                    for (RealmChangeListener listener : e.getValue()) {
                        List<RealmChangeListener<?>> current;
                        synchronized (RealmObject.LISTENERS) {
                            current = RealmObject.LISTENERS.get(e.getKey());
                        }
                        // A listener removed since the commit is not called.
                        if (current != null && current.contains(listener))
                            listener.onChange(e.getKey());
                    }
                }
            }
        });
    }

    /**
     * Stores the object under its primary key. With no object stored under that key, the object
     * itself becomes the stored one; otherwise its fields are copied onto the stored object.
     */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        Object key = primaryKey(object);
        synchronized (STORE) {
            Map<Object, RealmObject> rows = STORE.get(object.getClass());
            if (rows == null) {
                rows = new LinkedHashMap<>();
                STORE.put(object.getClass(), rows);
            }
            RealmObject stored = rows.get(key);
            if (stored == null) {
                rows.put(key, object);
                return object;
            }
            if (stored != object)
                copyFields(object, stored);
            @SuppressWarnings("unchecked")
            E result = (E) stored;
            return result;
        }
    }

    /** A detached copy, field by field, that later writes to the store do not change. */
    public <E extends RealmObject> E copyFromRealm(E object) {
        try {
            @SuppressWarnings("unchecked")
            E copy = (E) object.getClass().getDeclaredConstructor().newInstance();
            synchronized (STORE) {
                copyFields(object, copy);
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public void deleteAll() {
        synchronized (STORE) {
            STORE.clear();
        }
    }

    private static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    private static List<Object> values(RealmObject object) {
        List<Object> values = new ArrayList<>();
        try {
            for (Field f : fields(object.getClass()))
                values.add(f.get(object));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static void copyFields(Object from, Object to) {
        try {
            for (Field f : fields(from.getClass()))
                f.set(to, f.get(from));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object primaryKey(RealmObject object) {
        try {
            for (Field f : fields(object.getClass())) {
                if (f.isAnnotationPresent(PrimaryKey.class))
                    return f.get(object);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalArgumentException(object.getClass().getSimpleName() + " has no primary key");
    }
}
