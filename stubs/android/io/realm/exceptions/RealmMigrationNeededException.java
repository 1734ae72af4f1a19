// Stands in for the Realm library (io.realm.exceptions.RealmMigrationNeededException): Realm's native core does not load on this host.
package io.realm.exceptions;

/**
 * Thrown when the schema stored in a Realm file does not match the model classes, or is older
 * than the configuration's schema version and no migration is given.
 */
public class RealmMigrationNeededException extends RuntimeException {

    private final String canonicalRealmPath;

    public RealmMigrationNeededException(String canonicalRealmPath, String detailMessage) {
        super(detailMessage);
        this.canonicalRealmPath = canonicalRealmPath;
    }

    public String getPath() {
        return canonicalRealmPath;
    }
}
