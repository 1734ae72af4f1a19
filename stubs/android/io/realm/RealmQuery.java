// Stands in for the Realm library (io.realm.RealmQuery): Realm's native core does not load on this host.
package io.realm;

import io.realm.internal.Table;

import java.util.ArrayList;
import java.util.List;

/**
 * Conditions on the fields of one class; findAll gives the live results.
 */
public class RealmQuery<E extends RealmObject> {

    private final Realm realm;
    private final Class<E> clazz;
    private final Table table;
    /** Each condition: column index, value, and whether the cell must equal (or differ from) it. */
    private final List<Object[]> conditions = new ArrayList<Object[]>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        this.table = realm.getTable(clazz);
    }

    private RealmQuery<E> condition(String fieldName, Object value, boolean equal) {
        // Only a plain column name of this table is found here, so a dotted path through a link
        // always throws; Realm follows such paths. The column's type is not checked either: a
        // String against a non-String column matches no row for equalTo and every row for
        // notEqualTo, where Realm throws IllegalArgumentException.
        long columnIndex = table.getColumnIndex(fieldName);
        if (columnIndex < 0) {
            throw new IllegalArgumentException("Field '" + fieldName + "' does not exist.");
        }
        conditions.add(new Object[] {columnIndex, value, equal});
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return condition(fieldName, value, true);
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        return condition(fieldName, value, false);
    }

    public RealmResults<E> findAll() {
        realm.checkIfValid();
        return new RealmResults<E>(realm, clazz, this);
    }

    Table getTable() {
        return table;
    }

    /**
     * Indices of the rows that meet every condition, in table order.
     */
    List<Long> find() {
        List<Long> found = new ArrayList<Long>();
        for (long row = 0; row < table.size(); row++) {
            boolean match = true;
            for (Object[] condition : conditions) {
                Object cell = table.getValue((Long) condition[0], row);
                boolean equal = condition[1] == null ? cell == null : condition[1].equals(cell);
                match &= equal == (Boolean) condition[2];
            }
            if (match) {
                found.add(row);
            }
        }
        return found;
    }
}
