// Stand-in for Realm's RealmList (see Realm.java): a stored object's list field.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> implements OrderedRealmCollection<E> {

    public RealmQuery<E> where() {
        return new RealmQuery<>(() -> new ArrayList<>(this));
    }

    public void deleteAllFromRealm() {
        for (E item : this) {
            if (item instanceof RealmObject) ((RealmObject) item).deleteFromRealm();
        }
        clear();
    }
}
