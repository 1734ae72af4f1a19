// Stands in for the Realm library (io.realm.RealmObject): Realm's native core does not load on this host.
package io.realm;

import io.realm.internal.Row;

/**
 * Base of the model classes. A plain instance holds its own fields; a managed one is a generated
 * proxy whose row and realm are set, and whose accessors go to that row.
 */
public abstract class RealmObject {

    protected Row row;
    protected Realm realm;

    /**
     * Deletes the row of this managed object; needs a write transaction.
     */
    public void removeFromRealm() {
        // On an object that is not managed, realm and row are null, so this throws
        // NullPointerException; Realm throws IllegalStateException for such an object.
        realm.checkIfValid();
        row.getTable().moveLastOver(row.getIndex());
    }

    /**
     * True for a managed object whose row still exists.
     */
    public boolean isValid() {
        return row != null && row.isAttached();
    }
}
