// Stands in for the Realm library (io.realm.internal.RealmObjectProxy): Realm's native core does not load on this host.
package io.realm.internal;

/**
 * Marks the generated proxy classes (XxxRealmProxy), whose accessors read and write a table row.
 */
public interface RealmObjectProxy {
}
