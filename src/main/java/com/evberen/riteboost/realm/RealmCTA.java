/*
 * Realm-stored call-to-action entry; the realmGet$ and realmSet$ accessors read and write the
 * public fields directly.
 */
package com.evberen.riteboost.realm;

import io.realm.RealmObject;

/**
 * Mirrors EvbeRenClient.Cta, holding the same string id and name.
 */
@SuppressWarnings("WeakerAccess")
public class RealmCTA extends RealmObject {
    public String id;
    public String name;

    public String realmGet$id() {
        return id;
    }

    public String realmGet$name() {
        return name;
    }

    public void realmSet$id(String id) {
        this.id = id;
    }

    public void realmSet$name(String name) {
        this.name = name;
    }
}
