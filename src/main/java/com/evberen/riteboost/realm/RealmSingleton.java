package com.evberen.riteboost.realm;

import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * Holds the one Realm the app uses. MyApplication creates it right after Realm.init.
 */
public class RealmSingleton {

    private static RealmSingleton instance;
    private final Realm realm;

    private RealmSingleton() {
        RealmConfiguration configuration = new RealmConfiguration.Builder()
                .schemaVersion(1)
                .migration(new MyRealmMigration())
                .build();
        realm = Realm.getInstance(configuration);
    }

    public static synchronized RealmSingleton getInstance() {
        if (instance == null) {
            instance = new RealmSingleton();
        }
        return instance;
    }

    public Realm getRealm() {
        return realm;
    }
}
