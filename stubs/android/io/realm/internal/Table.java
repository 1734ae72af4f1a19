// Stands in for the Realm library (io.realm.internal.Table): Realm's native core does not load on this host.
package io.realm.internal;

import io.realm.exceptions.RealmException;

import java.util.ArrayList;
import java.util.List;

/**
 * A typed table kept in memory: named columns, rows of cells, an optional primary key column and
 * search indexes. Link cells hold the target row itself, so a link follows its row when it moves.
 * Every change needs the file's write transaction.
 */
public class Table {
    public static final long NO_MATCH = -1;
    public static final long NO_PRIMARY_KEY = -2;

    /** One row: its cells, one per column, and its current index (-1 once removed). */
    static final class Record {
        ArrayList<Object> cells = new ArrayList<Object>();
        int index;
    }

    final ImplicitTransaction transaction;
    private final String name;
    ArrayList<String> columnNames = new ArrayList<String>();
    ArrayList<ColumnType> columnTypes = new ArrayList<ColumnType>();
    ArrayList<Table> linkTargets = new ArrayList<Table>();
    ArrayList<Long> searchIndexes = new ArrayList<Long>();
    long primaryKey = NO_PRIMARY_KEY;
    ArrayList<Record> rows = new ArrayList<Record>();

    Table(ImplicitTransaction transaction, String name) {
        this.transaction = transaction;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public long size() {
        return rows.size();
    }

    void checkImmutable() {
        if (!transaction.isInWriteTransaction()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    static void throwDuplicatePrimaryKeyException(Object value) {
        throw new RealmException("Primary key constraint broken. Value already exists: " + value);
    }

    public long addColumn(ColumnType type, String name) {
        return addColumnLink(type, name, null);
    }

    /**
     * Column names are not checked here, so any length is accepted; Realm refuses names over 63
     * characters with IllegalArgumentException.
     */
    public long addColumnLink(ColumnType type, String name, Table target) {
        checkImmutable();
        columnNames.add(name);
        columnTypes.add(type);
        linkTargets.add(target);
        for (Record record : rows) {
            record.cells.add(defaultValue(type));
        }
        transaction.changed();
        return columnNames.size() - 1;
    }

    static Object defaultValue(ColumnType type) {
        switch (type) {
            case BOOLEAN:
                return Boolean.FALSE;
            case INTEGER:
                return 0L;
            case STRING:
                return "";
            default:
                return null;
        }
    }

    public long getColumnCount() {
        return columnNames.size();
    }

    public String getColumnName(long columnIndex) {
        return columnNames.get((int) columnIndex);
    }

    public ColumnType getColumnType(long columnIndex) {
        return columnTypes.get((int) columnIndex);
    }

    public long getColumnIndex(String columnName) {
        return columnNames.indexOf(columnName);
    }

    public Table getLinkTarget(long columnIndex) {
        return linkTargets.get((int) columnIndex);
    }

    /**
     * Search indexes are only recorded and saved. Lookups in find and in queries still scan every
     * row, so adding an index changes no speed and no result.
     */
    public void addSearchIndex(long columnIndex) {
        checkImmutable();
        if (!searchIndexes.contains(columnIndex)) {
            searchIndexes.add(columnIndex);
        }
    }

    public boolean hasSearchIndex(long columnIndex) {
        return searchIndexes.contains(columnIndex);
    }

    public void setPrimaryKey(String columnName) {
        checkImmutable();
        primaryKey = columnName == null || columnName.isEmpty() ? NO_PRIMARY_KEY : getColumnIndex(columnName);
    }

    public long getPrimaryKey() {
        return primaryKey;
    }

    public boolean hasPrimaryKey() {
        return primaryKey != NO_PRIMARY_KEY;
    }

    /**
     * The value of one cell, as the queries compare it: Boolean, Long, String, or for a link
     * the index of the linked row (null when there is none).
     */
    public Object getValue(long columnIndex, long rowIndex) {
        Object value = rows.get((int) rowIndex).cells.get((int) columnIndex);
        if (value instanceof Record) {
            return ((Record) value).index < 0 ? null : (long) ((Record) value).index;
        }
        return value;
    }

    long find(long columnIndex, Object value) {
        for (Record record : rows) {
            Object cell = record.cells.get((int) columnIndex);
            if (value == null ? cell == null : value.equals(cell)) {
                return record.index;
            }
        }
        return NO_MATCH;
    }

    public long findFirstString(long columnIndex, String value) {
        return find(columnIndex, value);
    }

    public UncheckedRow getUncheckedRow(long rowIndex) {
        return new UncheckedRow(this, rows.get((int) rowIndex));
    }

    /** Adds a row of default values; with a primary key, that default must not be taken yet. */
    public long addEmptyRow() {
        checkImmutable();
        if (hasPrimaryKey() && find(primaryKey, defaultValue(getColumnType(primaryKey))) != NO_MATCH) {
            throwDuplicatePrimaryKeyException(defaultValue(getColumnType(primaryKey)));
        }
        Record record = new Record();
        for (ColumnType type : columnTypes) {
            record.cells.add(defaultValue(type));
        }
        record.index = rows.size();
        rows.add(record);
        transaction.changed();
        return record.index;
    }

    public long addEmptyRowWithPrimaryKey(Object primaryKeyValue) {
        checkImmutable();
        if (primaryKeyValue instanceof Number) {
            primaryKeyValue = ((Number) primaryKeyValue).longValue();
        }
        if (find(primaryKey, primaryKeyValue) != NO_MATCH) {
            throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        Record record = new Record();
        for (ColumnType type : columnTypes) {
            record.cells.add(defaultValue(type));
        }
        record.cells.set((int) primaryKey, primaryKeyValue);
        record.index = rows.size();
        rows.add(record);
        transaction.changed();
        return record.index;
    }

    /** Removes a row by moving the last row into its place, as Realm does. */
    public void moveLastOver(long rowIndex) {
        checkImmutable();
        Record removed = rows.get((int) rowIndex);
        Record last = rows.remove(rows.size() - 1);
        if (last != removed) {
            rows.set((int) rowIndex, last);
            last.index = (int) rowIndex;
        }
        removed.index = -1;
        transaction.changed();
    }

    /** The table as it is now, for rolling back a write transaction. */
    Object[] snapshot() {
        List<ArrayList<Object>> cells = new ArrayList<ArrayList<Object>>();
        for (Record record : rows) {
            cells.add(new ArrayList<Object>(record.cells));
        }
        return new Object[] {new ArrayList<String>(columnNames), new ArrayList<ColumnType>(columnTypes),
                new ArrayList<Table>(linkTargets), new ArrayList<Long>(searchIndexes), primaryKey,
                new ArrayList<Record>(rows), cells};
    }

    @SuppressWarnings("unchecked")
    void restore(Object[] snapshot) {
        for (Record record : rows) {
            record.index = -1;
        }
        columnNames = (ArrayList<String>) snapshot[0];
        columnTypes = (ArrayList<ColumnType>) snapshot[1];
        linkTargets = (ArrayList<Table>) snapshot[2];
        searchIndexes = (ArrayList<Long>) snapshot[3];
        primaryKey = (Long) snapshot[4];
        rows = (ArrayList<Record>) snapshot[5];
        List<ArrayList<Object>> cells = (List<ArrayList<Object>>) snapshot[6];
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).cells = cells.get(i);
            rows.get(i).index = i;
        }
    }
}
