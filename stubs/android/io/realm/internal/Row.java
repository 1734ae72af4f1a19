// Stands in for the Realm library (io.realm.internal.Row): Realm's native core does not load on this host.
package io.realm.internal;

/**
 * One row of a table, read and written by column index.
 */
public interface Row {

    /**
     * Realm's Row also has float, double, date, binary and link-list accessors; this stub has none
     * of them.
     */
    Table getTable();

    long getIndex();

    boolean isAttached();

    long getLong(long columnIndex);

    void setLong(long columnIndex, long value);

    boolean getBoolean(long columnIndex);

    void setBoolean(long columnIndex, boolean value);

    String getString(long columnIndex);

    void setString(long columnIndex, String value);

    /** Index of the row the link points to, in the link's target table. */
    long getLink(long columnIndex);

    void setLink(long columnIndex, long value);

    boolean isNullLink(long columnIndex);

    void nullifyLink(long columnIndex);
}
