// Stands in for the Realm library (io.realm.internal.UncheckedRow): Realm's native core does not load on this host.
package io.realm.internal;

/**
 * Accessor bound to one row of a table. It follows the row when the row moves (a removal moves
 * the last row into the freed place) and is detached when the row is removed.
 */
public class UncheckedRow implements Row {

    private final Table table;
    private final Table.Record record;

    UncheckedRow(Table table, Table.Record record) {
        this.table = table;
        this.record = record;
    }

    @Override
    public Table getTable() {
        return table;
    }

    @Override
    public long getIndex() {
        return record.index;
    }

    @Override
    public boolean isAttached() {
        return record.index >= 0;
    }

    private Object get(long columnIndex) {
        if (record.index < 0) {
            throw new IllegalStateException("Object is no longer valid to operate on. Was it deleted?");
        }
        return record.cells.get((int) columnIndex);
    }

    private void set(long columnIndex, Object value) {
        get(columnIndex);
        table.checkImmutable();
        if (columnIndex == table.getPrimaryKey()) {
            long other = table.find(columnIndex, value);
            if (other != Table.NO_MATCH && other != record.index) {
                Table.throwDuplicatePrimaryKeyException(value);
            }
        }
        record.cells.set((int) columnIndex, value);
        table.transaction.changed();
    }

    @Override
    public long getLong(long columnIndex) {
        return (Long) get(columnIndex);
    }

    @Override
    public void setLong(long columnIndex, long value) {
        set(columnIndex, value);
    }

    @Override
    public boolean getBoolean(long columnIndex) {
        return (Boolean) get(columnIndex);
    }

    @Override
    public void setBoolean(long columnIndex, boolean value) {
        set(columnIndex, value);
    }

    @Override
    public String getString(long columnIndex) {
        return (String) get(columnIndex);
    }

    @Override
    public void setString(long columnIndex, String value) {
        set(columnIndex, value);
    }

    @Override
    public long getLink(long columnIndex) {
        return isNullLink(columnIndex) ? Table.NO_MATCH : ((Table.Record) get(columnIndex)).index;
    }

    @Override
    public void setLink(long columnIndex, long value) {
        set(columnIndex, table.getLinkTarget(columnIndex).rows.get((int) value));
    }

    /** A link to a row that has been removed reads as null, as Realm nullifies such links. */
    @Override
    public boolean isNullLink(long columnIndex) {
        Table.Record target = (Table.Record) get(columnIndex);
        return target == null || target.index < 0;
    }

    @Override
    public void nullifyLink(long columnIndex) {
        set(columnIndex, null);
    }
}
