// Stand-in for the Realm database (io.realm), whose native engine runs only on devices: a small
// in-memory store with real queries, holding only the members this app calls. Data lives as long
// as the process; Realm.init starts it empty.
package io.realm;

import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Realm {

    public interface Transaction {
        void execute(Realm realm);
    }

    static final Map<Class<?>, List<RealmObject>> STORE = new LinkedHashMap<>();
    private static Realm instance;

    private Realm() {
    }

    public static synchronized void init(Context context) {
        STORE.clear();
        instance = new Realm();
    }

    public static synchronized Realm getInstance(RealmConfiguration configuration) {
        if (instance == null) throw new IllegalStateException("Call Realm.init(Context) first");
        return instance;
    }

    static synchronized List<RealmObject> table(Class<?> clazz) {
        return STORE.computeIfAbsent(clazz, c -> new ArrayList<>());
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(() -> new ArrayList<>((List<E>) table(clazz)));
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        transaction.execute(this);
        commitTransaction();
    }

    public void beginTransaction() {
    }

    public void commitTransaction() {
    }

    public synchronized void deleteAll() {
        STORE.clear();
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        try {
            return copyToRealm(clazz.getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Stores the object itself as the managed one; its null RealmList fields become empty lists. */
    public synchronized <E extends RealmObject> E copyToRealm(E object) {
        for (Field field : object.getClass().getDeclaredFields()) {
            if (field.getType() == RealmList.class && !Modifier.isStatic(field.getModifiers())) {
                try {
                    field.setAccessible(true);
                    if (field.get(object) == null) field.set(object, new RealmList<>());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        List<RealmObject> table = table(object.getClass());
        if (!table.contains(object)) table.add(object);
        return object;
    }
}
