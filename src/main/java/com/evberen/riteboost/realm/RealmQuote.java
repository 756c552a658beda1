/*
 * Realm-stored quote image entry; the realmGet$ and realmSet$ accessors read and write the public
 * fields directly.
 */
package com.evberen.riteboost.realm;

import io.realm.RealmObject;

/**
 * Mirrors EvbeRenClient.QuoteImage: an int id with a display name.
 */
@SuppressWarnings("WeakerAccess")
public class RealmQuote extends RealmObject {
    public int id;
    public String name;

    public int realmGet$id() {
        return id;
    }

    public String realmGet$name() {
        return name;
    }

    public void realmSet$id(int id) {
        this.id = id;
    }

    public void realmSet$name(String name) {
        this.name = name;
    }
}
