/*
 * Maps RoomModel objects onto rows of the "class_RoomModel" table, with each getter and setter
 * reading or writing one column of the object's bound row at an index held in a static field.
 * initTable creates the nine-column table with room_id as an indexed primary key. validateTable
 * checks an existing table against that schema and fills the static column indices, so it must run
 * before any accessor is used; until then every index is still the default 0. Rows are filled from
 * an org.json JSONObject, from a streaming JsonReader, or from a plain RoomModel through
 * copyOrUpdate, copy and update, and room_id is used to find an existing row when updating. equals
 * and hashCode identify an object by realm path, table name and row index, not by its field
 * values.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.example.android.weatherlistwidget.models.RoomModel;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnType;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the model so a proxy can be returned wherever a RoomModel is expected; it works through
 * the realm and row fields it inherits, which the static factories below set before handing the
 * object out.
 */
public class RoomModelRealmProxy extends RoomModel implements RealmObjectProxy {

    @Override
    public int getActive() {
        // Every accessor checks the owning realm first, then goes to the row; integer columns are
        // stored as long and narrowed with an int cast, so a stored value outside int range comes
        // back truncated to its low 32 bits.
        realm.checkIfValid();
        return (int) row.getLong(INDEX_ACTIVE);
    }

    @Override
    public void setActive(int value) {
        realm.checkIfValid();
        // The int is widened to long for storage, so any int written here reads back unchanged
        // through getActive.
        row.setLong(INDEX_ACTIVE, value);
    }

    @Override
    public int getNew_messages() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_NEW_MESSAGES);
    }

    @Override
    public void setNew_messages(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_NEW_MESSAGES, value);
    }

    @Override
    public String getRoom_avatar() {
        realm.checkIfValid();
        // String columns are read straight from the row at the index captured by validateTable,
        // with no default applied on this path.
        return row.getString(INDEX_ROOM_AVATAR);
    }

    @Override
    public void setRoom_avatar(String value) {
        realm.checkIfValid();
        row.setString(INDEX_ROOM_AVATAR, value);
    }

    @Override
    public String getRoom_cover() {
        realm.checkIfValid();
        return row.getString(INDEX_ROOM_COVER);
    }

    @Override
    public void setRoom_cover(String value) {
        realm.checkIfValid();
        row.setString(INDEX_ROOM_COVER, value);
    }

    @Override
    public String getroom_id() {
        realm.checkIfValid();
        // room_id is the table's primary key column, so this value is what copyOrUpdate and the
        // JSON import use to find an existing row.
        return row.getString(INDEX_ROOM_ID);
    }

    @Override
    public void setroom_id(String value) {
        realm.checkIfValid();
        // Writes the primary key column directly; the importers call this even on a row they
        // already matched by the same room_id.
        row.setString(INDEX_ROOM_ID, value);
    }

    @Override
    public String getRoom_name() {
        realm.checkIfValid();
        return row.getString(INDEX_ROOM_NAME);
    }

    @Override
    public void setRoom_name(String value) {
        realm.checkIfValid();
        row.setString(INDEX_ROOM_NAME, value);
    }

    @Override
    public int getRoom_privacy() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_ROOM_PRIVACY);
    }

    @Override
    public void setRoom_privacy(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_ROOM_PRIVACY, value);
    }

    @Override
    public int getRoom_top() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_ROOM_TOP);
    }

    @Override
    public void setRoom_top(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_ROOM_TOP, value);
    }

    @Override
    public int getRoom_type() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_ROOM_TYPE);
    }

    @Override
    public void setRoom_type(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_ROOM_TYPE, value);
    }

    /**
     * Creates the table only when it is absent, adding the nine columns in FIELD_NAMES order, then
     * a search index on room_id before making it the primary key, which is what validateTable
     * later demands. An existing table is returned as is, with no schema check.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if(!transaction.hasTable("class_RoomModel")) {
            Table table = transaction.getTable("class_RoomModel");
            table.addColumn(ColumnType.INTEGER, "active");
            table.addColumn(ColumnType.INTEGER, "new_messages");
            table.addColumn(ColumnType.STRING, "room_avatar");
            table.addColumn(ColumnType.STRING, "room_cover");
            table.addColumn(ColumnType.STRING, "room_id");
            table.addColumn(ColumnType.STRING, "room_name");
            table.addColumn(ColumnType.INTEGER, "room_privacy");
            table.addColumn(ColumnType.INTEGER, "room_top");
            table.addColumn(ColumnType.INTEGER, "room_type");
            table.addSearchIndex(table.getColumnIndex("room_id"));
            table.setPrimaryKey("room_id");
            return table;
        }
        return transaction.getTable("class_RoomModel");
    }

    /**
     * Checks run in a fixed order: table present, exactly nine columns, every field name found,
     * then each column's type, and finally the primary key and search index on room_id. The first
     * failure throws RealmMigrationNeededException carrying the realm path. For example, a table
     * holding these nine columns plus one extra fails at the count check with "expected 9 but was
     * 10".
     */
    public static void validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_RoomModel")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The RoomModel class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_RoomModel");
        if (table.getColumnCount() != 9) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 9 but was " + table.getColumnCount());
        }
        // Reads names and types for positions 0 to 8, which is safe only because the count check
        // above has just confirmed exactly nine columns.
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        for (long i = 0; i < 9; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // The shared map is rebuilt on every call, and a column index of -1 means the name was not
        // found, which stops validation before any index is stored.
        columnIndices = new HashMap<String, Long>();
        for(String fieldName : getFieldNames()) {
            long index = table.getColumnIndex(fieldName);
            if (index == -1) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type RoomModel");
            }
            columnIndices.put(fieldName, index);
        }
        // The static indices are set here, before the type checks, so a later type failure still
        // leaves them pointing at this table's columns.
        INDEX_ACTIVE = table.getColumnIndex("active");
        INDEX_NEW_MESSAGES = table.getColumnIndex("new_messages");
        INDEX_ROOM_AVATAR = table.getColumnIndex("room_avatar");
        INDEX_ROOM_COVER = table.getColumnIndex("room_cover");
        INDEX_ROOM_ID = table.getColumnIndex("room_id");
        INDEX_ROOM_NAME = table.getColumnIndex("room_name");
        INDEX_ROOM_PRIVACY = table.getColumnIndex("room_privacy");
        INDEX_ROOM_TOP = table.getColumnIndex("room_top");
        INDEX_ROOM_TYPE = table.getColumnIndex("room_type");

        if (!columnTypes.containsKey("active")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'active'");
        } else if (columnTypes.get("active") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'active'");
        }

        if (!columnTypes.containsKey("new_messages")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'new_messages'");
        } else if (columnTypes.get("new_messages") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'new_messages'");
        }

        if (!columnTypes.containsKey("room_avatar")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'room_avatar'");
        } else if (columnTypes.get("room_avatar") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'room_avatar'");
        }

        if (!columnTypes.containsKey("room_cover")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'room_cover'");
        } else if (columnTypes.get("room_cover") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'room_cover'");
        }

        if (!columnTypes.containsKey("room_id")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'room_id'");
        } else if (columnTypes.get("room_id") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'room_id'");
        }
        // The primary key must be the room_id column itself and that column must carry a search
        // index, matching what initTable sets up.
        if (table.getPrimaryKey() != table.getColumnIndex("room_id")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'room_id'");
        }
        if (!table.hasSearchIndex(table.getColumnIndex("room_id"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'room_id'");
        }

        if (!columnTypes.containsKey("room_name")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'room_name'");
        } else if (columnTypes.get("room_name") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'room_name'");
        }

        if (!columnTypes.containsKey("room_privacy")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'room_privacy'");
        } else if (columnTypes.get("room_privacy") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'room_privacy'");
        }

        if (!columnTypes.containsKey("room_top")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'room_top'");
        } else if (columnTypes.get("room_top") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'room_top'");
        }

        if (!columnTypes.containsKey("room_type")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'room_type'");
        } else if (columnTypes.get("room_type") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'room_type'");
        }

    }

    public static String getTableName() {
        return "class_RoomModel";
    }

    /**
     * Returns the shared unmodifiable list, so callers cannot change the field order that the
     * validation loop walks.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Returns null until validateTable has run once, since the static map is only assigned there.
     */
    public static Map<String,Long> getColumnIndices() {
        return columnIndices;
    }

    /**
     * With update set and a non-null room_id, looks up the row holding that key and wraps it in a
     * new proxy; otherwise, or when nothing matches, a fresh object is created. JSONObject.isNull
     * is true for both absent and null keys, so only keys present with a value overwrite a column.
     * For example, {"room_id":"a","active":1} with update set and row "a" present changes only
     * active to 1 and keeps the other columns. A value that cannot convert, such as a non-numeric
     * "active", makes getInt throw JSONException.
     */
    public static RoomModel createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        RoomModel obj = null;
        if (update) {
            Table table = realm.getTable(RoomModel.class);
            long pkColumnIndex = table.getPrimaryKey();
            // Stays -1 when room_id is null or missing, which forces the createObject branch below
            // even in update mode.
            long rowIndex = -1L;
            if (!json.isNull("room_id")) {
                rowIndex = table.findFirstString(pkColumnIndex, json.getString("room_id"));
            }
            if (rowIndex != -1L) {
                obj = new RoomModelRealmProxy();
                obj.realm = realm;
                obj.row = table.getUncheckedRow(rowIndex);
            }
        }
        if (obj == null) {
            obj = realm.createObject(RoomModel.class);
        }
        if (!json.isNull("active")) {
            obj.setActive(json.getInt("active"));
        }
        if (!json.isNull("new_messages")) {
            obj.setNew_messages(json.getInt("new_messages"));
        }
        if (!json.isNull("room_avatar")) {
            obj.setRoom_avatar(json.getString("room_avatar"));
        }
        if (!json.isNull("room_cover")) {
            obj.setRoom_cover(json.getString("room_cover"));
        }
        if (!json.isNull("room_id")) {
            obj.setroom_id(json.getString("room_id"));
        }
        if (!json.isNull("room_name")) {
            obj.setRoom_name(json.getString("room_name"));
        }
        if (!json.isNull("room_privacy")) {
            obj.setRoom_privacy(json.getInt("room_privacy"));
        }
        if (!json.isNull("room_top")) {
            obj.setRoom_top(json.getInt("room_top"));
        }
        if (!json.isNull("room_type")) {
            obj.setRoom_type(json.getInt("room_type"));
        }
        return obj;
    }

    public static RoomModel createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // Always creates a new object, with no primary key lookup and no update mode. The reader
        // must sit at the start of an object; keys may come in any order and each is matched by
        // name. Null values and unknown names are consumed with skipValue so the stream stays
        // aligned. The method consumes the object through endObject.
        RoomModel obj = realm.createObject(RoomModel.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("active")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.setActive(reader.nextInt());
                } else {
                    reader.skipValue();
                }
            } else if (name.equals("new_messages")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.setNew_messages(reader.nextInt());
                } else {
                    reader.skipValue();
                }
            } else if (name.equals("room_avatar")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.setRoom_avatar(reader.nextString());
                } else {
                    reader.skipValue();
                }
            } else if (name.equals("room_cover")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.setRoom_cover(reader.nextString());
                } else {
                    reader.skipValue();
                }
            } else if (name.equals("room_id")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.setroom_id(reader.nextString());
                } else {
                    reader.skipValue();
                }
            } else if (name.equals("room_name")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.setRoom_name(reader.nextString());
                } else {
                    reader.skipValue();
                }
            } else if (name.equals("room_privacy")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.setRoom_privacy(reader.nextInt());
                } else {
                    reader.skipValue();
                }
            } else if (name.equals("room_top")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.setRoom_top(reader.nextInt());
                } else {
                    reader.skipValue();
                }
            } else if (name.equals("room_type")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.setRoom_type(reader.nextInt());
                } else {
                    reader.skipValue();
                }
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    /**
     * An object that already belongs to a realm with the same path is returned untouched. In
     * update mode a null room_id throws IllegalArgumentException; a matching row is wrapped,
     * cached against the source object and overwritten through update, while no match falls back
     * to copy. Without update mode, copy runs directly.
     */
    public static RoomModel copyOrUpdate(Realm realm, RoomModel object, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        RoomModel realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(RoomModel.class);
            long pkColumnIndex = table.getPrimaryKey();
            if (object.getroom_id() == null) {
                throw new IllegalArgumentException("Primary key value must not be null.");
            }
            long rowIndex = table.findFirstString(pkColumnIndex, object.getroom_id());
            if (rowIndex != -1L) {
                realmObject = new RoomModelRealmProxy();
                realmObject.realm = realm;
                realmObject.row = table.getUncheckedRow(rowIndex);
                // The cache records which managed object stands for the source, so later work
                // using the same map can find the one already mapped.
                cache.put(object, (RealmObjectProxy) realmObject);
            } else {
                // No row holds this key, so the object is inserted as new rather than updated.
                canUpdate = false;
            }
        }
        if (canUpdate) {
            return update(realm, realmObject, object, cache);
        } else {
            return copy(realm, object, update, cache);
        }
    }

    public static RoomModel copy(Realm realm, RoomModel newObject, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        // The row is created with the source's room_id as its key, and the source is cached before
        // any field copy. Null strings are stored as an empty string, so a source with a null
        // room_name comes out with room_name "" rather than null.
        RoomModel realmObject = realm.createObject(RoomModel.class, newObject.getroom_id());
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setActive(newObject.getActive());
        realmObject.setNew_messages(newObject.getNew_messages());
        realmObject.setRoom_avatar(newObject.getRoom_avatar() != null ? newObject.getRoom_avatar() : "");
        realmObject.setRoom_cover(newObject.getRoom_cover() != null ? newObject.getRoom_cover() : "");
        // room_id is written again after creation, with null also mapped to "", just like the
        // other string fields.
        realmObject.setroom_id(newObject.getroom_id() != null ? newObject.getroom_id() : "");
        realmObject.setRoom_name(newObject.getRoom_name() != null ? newObject.getRoom_name() : "");
        realmObject.setRoom_privacy(newObject.getRoom_privacy());
        realmObject.setRoom_top(newObject.getRoom_top());
        realmObject.setRoom_type(newObject.getRoom_type());
        return realmObject;
    }

    /**
     * Overwrites every column except room_id, which is left alone because the row was found by
     * that key; null strings become "" here too, so an update can never write null into a string
     * column.
     */
    static RoomModel update(Realm realm, RoomModel realmObject, RoomModel newObject, Map<RealmObject, RealmObjectProxy> cache) {
        realmObject.setActive(newObject.getActive());
        realmObject.setNew_messages(newObject.getNew_messages());
        realmObject.setRoom_avatar(newObject.getRoom_avatar() != null ? newObject.getRoom_avatar() : "");
        realmObject.setRoom_cover(newObject.getRoom_cover() != null ? newObject.getRoom_cover() : "");
        realmObject.setRoom_name(newObject.getRoom_name() != null ? newObject.getRoom_name() : "");
        realmObject.setRoom_privacy(newObject.getRoom_privacy());
        realmObject.setRoom_top(newObject.getRoom_top());
        realmObject.setRoom_type(newObject.getRoom_type());
        return realmObject;
    }

    @Override
    public String toString() {
        // A proxy whose row is no longer valid prints only "Invalid object" and never touches its
        // columns.
        if (!isValid()) {
            return "Invalid object";
        }
        // Produces fields in schema order, for example "RoomModel =
        // [{active:1},{new_messages:0},...,{room_type:2}]", with a null string printed as "null".
        StringBuilder stringBuilder = new StringBuilder("RoomModel = [");
        stringBuilder.append("{active:");
        stringBuilder.append(getActive());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{new_messages:");
        stringBuilder.append(getNew_messages());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{room_avatar:");
        stringBuilder.append(getRoom_avatar());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{room_cover:");
        stringBuilder.append(getRoom_cover());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{room_id:");
        stringBuilder.append(getroom_id());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{room_name:");
        stringBuilder.append(getRoom_name());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{room_privacy:");
        stringBuilder.append(getRoom_privacy());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{room_top:");
        stringBuilder.append(getRoom_top());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{room_type:");
        stringBuilder.append(getRoom_type());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        // Hashes the same three values that equals compares, so equal proxies always produce equal
        // hashes.
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the long row index into an int by XOR-ing its high 32 bits into its low 32 bits
        // before the cast.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires exactly the same runtime class, so a plain RoomModel never equals a proxy even
        // when every field value matches.
        if (o == null || getClass() != o.getClass()) return false;

        RoomModelRealmProxy aRoomModel = (RoomModelRealmProxy)o;

        String realmName = realm.getPath();
        String otherRealmName = aRoomModel.realm.getPath();
        // The realm path, the table name and then the row index must each match, so two proxies
        // for the same row count as equal even when created separately.
        if (realmName != null ? !realmName.equals(otherRealmName) : otherRealmName != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aRoomModel.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (row.getIndex() != aRoomModel.row.getIndex()) return false;

        return true;
    }

    /**
     * These indices are static and shared by every proxy; they hold the default 0 until
     * validateTable assigns them from the live table.
     */
    private static long INDEX_ACTIVE;
    private static long INDEX_NEW_MESSAGES;
    private static long INDEX_ROOM_AVATAR;
    private static long INDEX_ROOM_COVER;
    private static long INDEX_ROOM_ID;
    private static long INDEX_ROOM_NAME;
    private static long INDEX_ROOM_PRIVACY;
    private static long INDEX_ROOM_TOP;
    private static long INDEX_ROOM_TYPE;
    /**
     * Lists the field names in the order the columns are created, and validateTable walks it to
     * confirm each name exists.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("active");
        fieldNames.add("new_messages");
        fieldNames.add("room_avatar");
        fieldNames.add("room_cover");
        fieldNames.add("room_id");
        fieldNames.add("room_name");
        fieldNames.add("room_privacy");
        fieldNames.add("room_top");
        fieldNames.add("room_type");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }
    /**
     * Maps each field name to its column index; it is assigned only by validateTable and stays
     * null before that.
     */
    private static Map<String,Long> columnIndices;

}
