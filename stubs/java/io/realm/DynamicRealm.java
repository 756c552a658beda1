// Stand-in for Realm's DynamicRealm (see Realm.java): the in-memory store has no schema to change.
package io.realm;

public class DynamicRealm {
}
