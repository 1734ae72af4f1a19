// Stands in for the Realm library (io.realm.internal.ImplicitTransaction): Realm's native core does not load on this host.
package io.realm.internal;

import io.realm.exceptions.RealmException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The content of one Realm file: its tables and its schema version, shared by every Realm
 * instance open on that file. It is read from the file when created, and the whole content is
 * written back to the file on each commit. One write transaction at a time; a rollback restores
 * the content as it was when the write began.
 */
public class ImplicitTransaction {
    public static final long UNVERSIONED = -1;

    private final String path;
    private LinkedHashMap<String, Table> tables = new LinkedHashMap<String, Table>();
    private long version = UNVERSIONED;
    private volatile long changes;
    private final ReentrantLock writeLock = new ReentrantLock();
    private boolean writing;
    private LinkedHashMap<String, Table> savedTables;
    private Map<Table, Object[]> savedContent;
    private long savedVersion;

    public ImplicitTransaction(String path) {
        this.path = path;
        if (new File(path).exists()) {
            load();
        }
    }

    public String getPath() {
        return path;
    }

    public boolean hasTable(String name) {
        return tables.containsKey(name);
    }

    /** The table of that name, created empty when the file does not have it yet. */
    public Table getTable(String name) {
        Table table = tables.get(name);
        if (table == null) {
            if (!writing) {
                throw new IllegalStateException("Table " + name + " does not exist and cannot be created outside a transaction.");
            }
            table = new Table(this, name);
            tables.put(name, table);
            changed();
        }
        return table;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        if (!writing) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
        this.version = version;
    }

    /** Grows on every change, so results know when to run their query again. */
    public long getChangeCount() {
        return changes;
    }

    void changed() {
        changes++;
    }

    public boolean isInWriteTransaction() {
        return writing;
    }

    /**
     * All Realm instances on the file share these tables, so readers on other threads see each
     * change of this write as it is made, and see it undone on rollback. In Realm they see nothing
     * of the write until it commits.
     */
    public void promoteToWrite() {
        writeLock.lock();
        savedTables = new LinkedHashMap<String, Table>(tables);
        savedContent = new LinkedHashMap<Table, Object[]>();
        for (Table table : tables.values()) {
            savedContent.put(table, table.snapshot());
        }
        savedVersion = version;
        writing = true;
    }

    public void commitAndContinueAsRead() {
        try {
            save();
        } finally {
            endWrite();
        }
    }

    public void rollbackAndContinueAsRead() {
        for (Table table : tables.values()) {
            if (!savedTables.containsKey(table.getName())) {
                table.restore(new Table(this, table.getName()).snapshot());
            }
        }
        tables = savedTables;
        for (Map.Entry<Table, Object[]> entry : savedContent.entrySet()) {
            entry.getKey().restore(entry.getValue());
        }
        version = savedVersion;
        changed();
        endWrite();
    }

    private void endWrite() {
        writing = false;
        savedTables = null;
        savedContent = null;
        writeLock.unlock();
    }

    /**
     * File layout (Java serialization): [version, tables], each table being [name, column names,
     * column type names, link target table names, primary key, search indexes, rows], a link
     * cell being the index of the linked row (null when none).
     */
    private void save() {
        ArrayList<Object> content = new ArrayList<Object>();
        for (Table table : tables.values()) {
            ArrayList<String> types = new ArrayList<String>();
            ArrayList<String> targets = new ArrayList<String>();
            for (int i = 0; i < table.columnTypes.size(); i++) {
                types.add(table.columnTypes.get(i).name());
                targets.add(table.linkTargets.get(i) == null ? null : table.linkTargets.get(i).getName());
            }
            ArrayList<ArrayList<Object>> rows = new ArrayList<ArrayList<Object>>();
            for (int row = 0; row < table.size(); row++) {
                ArrayList<Object> cells = new ArrayList<Object>();
                for (int column = 0; column < table.getColumnCount(); column++) {
                    cells.add(table.getValue(column, row));
                }
                rows.add(cells);
            }
            content.add(new Object[] {table.getName(), new ArrayList<String>(table.columnNames), types, targets,
                    table.primaryKey, new ArrayList<Long>(table.searchIndexes), rows});
        }
        // The whole content is written again on every commit, whatever changed. The result is a
        // Java serialization stream, not the Realm file format, so Realm itself cannot open it.
        File file = new File(path);
        File temp = new File(path + ".tmp");
        try {
            file.getParentFile().mkdirs();
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(temp));
            try {
                out.writeObject(version);
                out.writeObject(content);
            } finally {
                out.close();
            }
            if (!temp.renameTo(file)) {
                throw new IOException("Cannot replace " + path);
            }
        } catch (IOException e) {
            throw new RealmException("Could not write the Realm file " + path, e);
        }
    }

    @SuppressWarnings("unchecked")
    private void load() {
        List<Object[]> content;
        try {
            // A file in Realm's own format is not a serialization stream, so it fails here and
            // this throws RealmException.
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(path));
            try {
                version = (Long) in.readObject();
                content = (List<Object[]>) in.readObject();
            } finally {
                in.close();
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new RealmException("Could not read the Realm file " + path, e);
        }
        for (Object[] saved : content) {
            Table table = new Table(this, (String) saved[0]);
            table.columnNames = (ArrayList<String>) saved[1];
            for (String type : (List<String>) saved[2]) {
                table.columnTypes.add(ColumnType.valueOf(type));
            }
            table.primaryKey = (Long) saved[4];
            table.searchIndexes = (ArrayList<Long>) saved[5];
            for (List<Object> cells : (List<List<Object>>) saved[6]) {
                Table.Record record = new Table.Record();
                record.index = table.rows.size();
                table.rows.add(record);
            }
            tables.put(table.getName(), table);
        }
        for (Object[] saved : content) {
            Table table = tables.get((String) saved[0]);
            for (String target : (List<String>) saved[3]) {
                table.linkTargets.add(target == null ? null : tables.get(target));
            }
            List<List<Object>> rows = (List<List<Object>>) saved[6];
            for (int row = 0; row < rows.size(); row++) {
                Table.Record record = table.rows.get(row);
                for (int column = 0; column < rows.get(row).size(); column++) {
                    Object cell = rows.get(row).get(column);
                    Table target = table.linkTargets.get(column);
                    record.cells.add(target != null && cell != null ? target.rows.get(((Long) cell).intValue()) : cell);
                }
            }
        }
    }
}
