// Stands in for the Realm library (io.realm.RealmResults): Realm's native core does not load on this host.
package io.realm;

import io.realm.internal.Table;

import java.util.AbstractList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The live results of a query: after any change to the Realm the query (and the sort) runs
 * again on the next access. Items are managed objects (generated proxies) of the rows.
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final Realm realm;
    private final Class<E> classSpec;
    private final RealmQuery<E> query;
    private long sortColumn = -1;
    private boolean sortAscending;
    private List<Long> rows;
    private long changeCount;

    RealmResults(Realm realm, Class<E> classSpec, RealmQuery<E> query) {
        this.realm = realm;
        this.classSpec = classSpec;
        this.query = query;
    }

    Realm getRealm() {
        return realm;
    }

    private List<Long> rows() {
        realm.checkIfValid();
        if (rows == null || changeCount != realm.transaction.getChangeCount()) {
            changeCount = realm.transaction.getChangeCount();
            rows = query.find();
            if (sortColumn >= 0) {
                final Table table = query.getTable();
                Collections.sort(rows, new Comparator<Long>() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public int compare(Long a, Long b) {
                        Comparable<Object> x = (Comparable<Object>) table.getValue(sortColumn, a);
                        Object y = table.getValue(sortColumn, b);
                        int order = x == null ? (y == null ? 0 : -1) : (y == null ? 1 : x.compareTo(y));
                        return sortAscending ? order : -order;
                    }
                });
            }
        }
        return rows;
    }

    @Override
    public E get(int location) {
        return realm.get(classSpec, rows().get(location));
    }

    @Override
    public int size() {
        return rows().size();
    }

    public E first() {
        return get(0);
    }

    /**
     * Sorts these results by the field; they stay sorted as they follow later changes.
     */
    public RealmResults<E> sort(String fieldName, boolean sortAscending) {
        long columnIndex = query.getTable().getColumnIndex(fieldName);
        if (columnIndex < 0) {
            throw new IllegalArgumentException("Field '" + fieldName + "' does not exist.");
        }
        this.sortColumn = columnIndex;
        this.sortAscending = sortAscending;
        this.rows = null;
        return this;
    }

    /**
     * Deletes every row of these results from the Realm; needs a write transaction.
     */
    @Override
    public void clear() {
        List<Long> found = rows();
        Collections.sort(found, Collections.<Long>reverseOrder());
        for (Long row : found) {
            query.getTable().moveLastOver(row);
        }
    }
}
