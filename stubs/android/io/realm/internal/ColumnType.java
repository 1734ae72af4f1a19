// Stands in for the Realm library (io.realm.internal.ColumnType): Realm's native core does not load on this host.
package io.realm.internal;

/**
 * The types a column can hold: the ones the model classes of this app use.
 */
public enum ColumnType {
    /**
     * Realm also has FLOAT, DOUBLE, DATE, BINARY and LINK_LIST; columns of those types cannot
     * exist here.
     */
    BOOLEAN,
    INTEGER,
    STRING,
    LINK
}
