// Stand-in for Realm's RealmQuery (see Realm.java): filters and sorts by field name.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Supplier;

public class RealmQuery<E> {

    private final Supplier<List<E>> source;

    RealmQuery(Supplier<List<E>> source) {
        this.source = source;
    }

    static Object valueOf(Object object, String fieldName) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("Invalid field name: " + fieldName);
    }

    private RealmQuery<E> filtered(String fieldName, Object value) {
        return new RealmQuery<>(() -> {
            List<E> matches = new ArrayList<>();
            for (E item : source.get()) {
                if (Objects.equals(valueOf(item, fieldName), value)) matches.add(item);
            }
            return matches;
        });
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return filtered(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return filtered(fieldName, value);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(source);
    }

    public E findFirst() {
        List<E> items = source.get();
        return items.isEmpty() ? null : items.get(0);
    }

    @SuppressWarnings("unchecked")
    public RealmResults<E> findAllSorted(String fieldName, Sort sort) {
        Comparator<E> order = Comparator.comparing(item -> (Comparable<Object>) valueOf(item, fieldName),
                Comparator.nullsFirst(Comparator.naturalOrder()));
        Comparator<E> sorted = sort == Sort.DESCENDING ? order.reversed() : order;
        return new RealmResults<>(() -> {
            List<E> items = source.get();
            items.sort(sorted);
            return items;
        });
    }
}
