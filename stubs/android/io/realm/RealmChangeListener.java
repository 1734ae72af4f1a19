// Stands in for the Realm library (io.realm.RealmChangeListener): Realm's native core does not load on this host.
package io.realm;

/**
 * Called after each commit to the Realm file it was added for.
 */
public interface RealmChangeListener {

    void onChange();
}
