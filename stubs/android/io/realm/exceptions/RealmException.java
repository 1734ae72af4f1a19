// Stands in for the Realm library (io.realm.exceptions.RealmException): Realm's native core does not load on this host.
package io.realm.exceptions;

/**
 * Thrown when a Realm operation fails: a broken primary key, JSON that cannot be mapped, the
 * file that cannot be written.
 */
public class RealmException extends RuntimeException {

    public RealmException(String detailMessage) {
        super(detailMessage);
    }

    public RealmException(String detailMessage, Throwable exception) {
        super(detailMessage, exception);
    }
}
