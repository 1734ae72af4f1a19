// Stands in for the Realm library (io.realm.RealmMigration): Realm's native core does not load on this host.
package io.realm;

/**
 * Brings a Realm file from the schema version stored in it to the configured one.
 */
public interface RealmMigration {

    /**
     * Runs inside a write transaction; returns the schema version the file has afterwards.
     */
    long execute(Realm realm, long version);
}
