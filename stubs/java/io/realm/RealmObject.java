// Stand-in for Realm's RealmObject (see Realm.java): the base of stored classes.
package io.realm;

public abstract class RealmObject {

    public void deleteFromRealm() {
        synchronized (Realm.class) {
            Realm.table(getClass()).remove(this);
        }
    }
}
