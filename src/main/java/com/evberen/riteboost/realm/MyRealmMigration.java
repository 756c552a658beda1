/*
 * Realm migration hook that accepts any old and new schema versions and leaves the schema
 * unchanged.
 */
package com.evberen.riteboost.realm;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;

class MyRealmMigration implements RealmMigration {

    private static final String TAG = "MyRealmMigration";

    public MyRealmMigration() {
        super();
    }

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
    }
}
