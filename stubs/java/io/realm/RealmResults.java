// Stand-in for Realm's RealmResults (see Realm.java): live, the query runs again on each access.
package io.realm;

import java.util.AbstractList;
import java.util.List;
import java.util.function.Supplier;

public class RealmResults<E> extends AbstractList<E> implements OrderedRealmCollection<E> {

    private final Supplier<List<E>> query;

    RealmResults(Supplier<List<E>> query) {
        this.query = query;
    }

    @Override
    public E get(int location) {
        return query.get().get(location);
    }

    @Override
    public int size() {
        return query.get().size();
    }

    public E first() {
        return get(0);
    }
}
