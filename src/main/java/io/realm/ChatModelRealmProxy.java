/*
 * Backs ChatModel with the class_ChatModel table. Each accessor first calls realm.checkIfValid,
 * then reads or writes the row's column at a static INDEX_ value. validateTable alone fills those
 * indexes from an opened file, so it must run before any accessor is used. initTable only builds
 * the table, and the UserModel table it links to, on a file that lacks them. copyOrUpdate, copy
 * and update bring an unmanaged ChatModel into the file, matching rows by idmessage and sharing
 * one cache map, so a source object already brought in during the same call is reused rather than
 * stored twice.
 */
package io.realm;

import com.example.android.weatherlistwidget.models.ChatModel;
import com.example.android.weatherlistwidget.models.UserModel;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnType;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Managed counterpart of ChatModel. Every property lives in a table row, and reads and writes go
 * straight to that row; user is a link to a row of the UserModel table.
 */
public class ChatModelRealmProxy extends ChatModel implements RealmObjectProxy {

    /**
     * The validity check comes before the row access, so a closed or wrongly used Realm fails at
     * checkIfValid and never reaches the row.
     */
    @Override
    public String getAttachmentUrl() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(INDEX_ATTACHMENTURL);
    }

    @Override
    public void setAttachmentUrl(String value) {
        realm.checkIfValid();
        row.setString(INDEX_ATTACHMENTURL, (String) value);
    }

    @Override
    public String getIdgroup() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(INDEX_IDGROUP);
    }

    @Override
    public void setIdgroup(String value) {
        realm.checkIfValid();
        row.setString(INDEX_IDGROUP, (String) value);
    }

    @Override
    public String getIdmessage() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(INDEX_IDMESSAGE);
    }

    @Override
    public void setIdmessage(String value) {
        realm.checkIfValid();
        row.setString(INDEX_IDMESSAGE, (String) value);
    }

    @Override
    public String getText() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(INDEX_TEXT);
    }

    @Override
    public void setText(String value) {
        realm.checkIfValid();
        row.setString(INDEX_TEXT, (String) value);
    }

    @Override
    public long getTime() {
        realm.checkIfValid();
        // time and type share the INTEGER column type; only the casts in these accessors keep one
        // as long and the other as int.
        return (long) row.getLong(INDEX_TIME);
    }

    @Override
    public void setTime(long value) {
        realm.checkIfValid();
        row.setLong(INDEX_TIME, (long) value);
    }

    @Override
    public int getType() {
        realm.checkIfValid();
        // setType widens the int to long, so any int written through it reads back unchanged.
        return (int) row.getLong(INDEX_TYPE);
    }

    @Override
    public void setType(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_TYPE, (long) value);
    }

    /**
     * A proxy bound to the linked UserModel row, or null when the link is empty (or its row has
     * been removed).
     */
    @Override
    public UserModel getUser() {
        realm.checkIfValid();
        if (row.isNullLink(INDEX_USER)) {
            return null;
        }
        return realm.get(UserModel.class, row.getLink(INDEX_USER));
    }

    /**
     * value must be a managed UserModel of this Realm file, or null to clear the link.
     */
    @Override
    public void setUser(UserModel value) {
        realm.checkIfValid();
        if (value == null) {
            row.nullifyLink(INDEX_USER);
            return;
        }
        // Only the target's row index is stored, so the link follows that row in class_UserModel.
        row.setLink(INDEX_USER, value.row.getIndex());
    }

    /**
     * Builds the table and its schema only when it does not exist yet. The user link needs the
     * UserModel table, which is created first when missing.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        // On an existing table nothing below runs, so its columns are neither added nor checked
        // here.
        if (!transaction.hasTable("class_ChatModel")) {
            Table table = transaction.getTable("class_ChatModel");
            // Columns are added in FIELD_NAMES order, but later code finds them by name, never by
            // position.
            table.addColumn(ColumnType.STRING, "attachmentUrl");
            table.addColumn(ColumnType.STRING, "idgroup");
            table.addColumn(ColumnType.STRING, "idmessage");
            table.addColumn(ColumnType.STRING, "text");
            table.addColumn(ColumnType.INTEGER, "time");
            table.addColumn(ColumnType.INTEGER, "type");
            // The link column below needs its target table, so UserModel's table is built first
            // when missing.
            if (!transaction.hasTable("class_UserModel")) {
                UserModelRealmProxy.initTable(transaction);
            }
            table.addColumnLink(ColumnType.LINK, "user", transaction.getTable("class_UserModel"));
            // idmessage gets a search index and becomes the primary key; validateTable rejects a
            // file lacking either, and copyOrUpdate looks rows up through this key.
            table.addSearchIndex(table.getColumnIndex("idmessage"));
            table.setPrimaryKey("idmessage");
            return table;
        }
        return transaction.getTable("class_ChatModel");
    }

    /**
     * Compares an opened file's table with this class's schema and, if it matches, caches every
     * column index for the accessors. Any difference throws RealmMigrationNeededException carrying
     * the file path, so the file must be migrated before ChatModel can be used.
     */
    public static void validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_ChatModel")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The ChatModel class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_ChatModel");
        // Seven columns, six scalar plus the user link. Adding a ChatModel field means changing
        // this count, the loop bound, FIELD_NAMES, initTable and the checks below together.
        if (table.getColumnCount() != 7) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 7 but was " + table.getColumnCount());
        }
        // Maps each column's name to its type for the per-field type checks further down.
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        for (long i = 0; i < 7; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Each listed field must exist by name; the count check above already rules out extra
        // columns.
        for (String fieldName : getFieldNames()) {
            long index = table.getColumnIndex(fieldName);
            if (index == -1) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type ChatModel");
            }
        }
        // Indexes are looked up by name, so they follow the file's own column order, which may
        // differ from the order initTable used.
        INDEX_ATTACHMENTURL = table.getColumnIndex("attachmentUrl");
        INDEX_IDGROUP = table.getColumnIndex("idgroup");
        INDEX_IDMESSAGE = table.getColumnIndex("idmessage");
        INDEX_TEXT = table.getColumnIndex("text");
        INDEX_TIME = table.getColumnIndex("time");
        INDEX_TYPE = table.getColumnIndex("type");
        INDEX_USER = table.getColumnIndex("user");

        if (!columnTypes.containsKey("attachmentUrl")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'attachmentUrl'");
        }
        if (columnTypes.get("attachmentUrl") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'attachmentUrl'");
        }
        if (!columnTypes.containsKey("idgroup")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'idgroup'");
        }
        if (columnTypes.get("idgroup") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'idgroup'");
        }
        if (!columnTypes.containsKey("idmessage")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'idmessage'");
        }
        if (columnTypes.get("idmessage") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'idmessage'");
        }
        // Both the primary key and the search index on idmessage are required, as initTable sets
        // them up.
        if (table.getPrimaryKey() != table.getColumnIndex("idmessage")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'idmessage'");
        }
        if (!table.hasSearchIndex(table.getColumnIndex("idmessage"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'idmessage'");
        }
        if (!columnTypes.containsKey("text")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'text'");
        }
        if (columnTypes.get("text") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'text'");
        }
        if (!columnTypes.containsKey("time")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'time'");
        }
        if (columnTypes.get("time") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'time'");
        }
        if (!columnTypes.containsKey("type")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'type'");
        }
        if (columnTypes.get("type") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'type'");
        }
        if (!columnTypes.containsKey("user")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'user'");
        }
        if (columnTypes.get("user") != ColumnType.LINK) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'UserModel' for field 'user'");
        }
        // The link must point at class_UserModel itself, not just at some table.
        if (!transaction.hasTable("class_UserModel")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing table 'class_UserModel' for field 'user'");
        }
        Table table_6 = transaction.getTable("class_UserModel");
        if (!table.getLinkTarget(INDEX_USER).equals(table_6)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Mismatching link tables for field 'user': '" + table.getLinkTarget(INDEX_USER).getName() + "' expected - was '" + table_6.getName() + "'");
        }
    }

    public static String getTableName() {
        return "class_ChatModel";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Returns object unchanged when its Realm has the same path as realm. Otherwise, with update
     * set, a row whose idmessage equals object's is reused and overwritten by update; without
     * update, or when no row matches, copy makes a new row. Example: update=true and "m1" already
     * stored gives that row overwritten; "m1" absent gives a new row.
     */
    public static ChatModel copyOrUpdate(Realm realm, ChatModel object, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        ChatModel realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(ChatModel.class);
            long pkColumnIndex = table.getPrimaryKey();
            // A null key is rejected only on this update path.
            if (object.getIdmessage() == null) {
                throw new IllegalArgumentException("Primary key value must not be null.");
            }
            long rowIndex = table.findFirstString(pkColumnIndex, object.getIdmessage());
            if (rowIndex != -1) {
                realmObject = new ChatModelRealmProxy();
                realmObject.realm = realm;
                realmObject.row = table.getUncheckedRow(rowIndex);
                // Records the source object against its managed row in the cache shared by the
                // rest of this call.
                cache.put(object, (RealmObjectProxy) realmObject);
            } else {
                // No row carries this key, so the object is inserted as new instead.
                canUpdate = false;
            }
        }
        if (canUpdate) {
            return update(realm, realmObject, object, cache);
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Creates a new row keyed by newObject's idmessage and copies every field into it. Null
     * strings become "". The linked user is copied (or updated by its key) first, unless it is
     * already managed by this Realm file.
     */
    public static ChatModel copy(Realm realm, ChatModel newObject, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        // The row is created with its key already set; setIdmessage below writes the key column
        // again with that value.
        ChatModel realmObject = realm.createObject(ChatModel.class, newObject.getIdmessage());
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setAttachmentUrl(newObject.getAttachmentUrl() != null ? newObject.getAttachmentUrl() : "");
        realmObject.setIdgroup(newObject.getIdgroup() != null ? newObject.getIdgroup() : "");
        realmObject.setIdmessage(newObject.getIdmessage() != null ? newObject.getIdmessage() : "");
        realmObject.setText(newObject.getText() != null ? newObject.getText() : "");
        realmObject.setTime(newObject.getTime());
        realmObject.setType(newObject.getType());

        // A null user leaves the link empty, which is its state on a newly created row.
        UserModel userObj = newObject.getUser();
        if (userObj != null) {
            // A user already brought in during this same call, for example one shared by several
            // chats, is linked from the cache instead of being copied again.
            UserModel cacheuser = (UserModel) cache.get(userObj);
            if (cacheuser != null) {
                realmObject.setUser(cacheuser);
            } else {
                // The same update flag goes to the user's copyOrUpdate, so an insert-only copy
                // stays insert-only for the user too.
                realmObject.setUser(UserModelRealmProxy.copyOrUpdate(realm, userObj, update, cache));
            }
        }
        return realmObject;
    }

    /**
     * Overwrites every field of an existing managed row except idmessage, the key it was found
     * by. A null user clears the link.
     */
    static ChatModel update(Realm realm, ChatModel realmObject, ChatModel newObject, Map<RealmObject, RealmObjectProxy> cache) {
        realmObject.setAttachmentUrl(newObject.getAttachmentUrl() != null ? newObject.getAttachmentUrl() : "");
        realmObject.setIdgroup(newObject.getIdgroup() != null ? newObject.getIdgroup() : "");
        realmObject.setText(newObject.getText() != null ? newObject.getText() : "");
        realmObject.setTime(newObject.getTime());
        realmObject.setType(newObject.getType());
        UserModel userObj = newObject.getUser();
        if (userObj != null) {
            UserModel cacheuser = (UserModel) cache.get(userObj);
            if (cacheuser != null) {
                realmObject.setUser(cacheuser);
            } else {
                // The flag is always true here, so the user is refreshed by key whenever the chat
                // itself is updated.
                realmObject.setUser(UserModelRealmProxy.copyOrUpdate(realm, userObj, true, cache));
            }
        } else {
            // Unlike copy, which leaves a new row's link empty, this clears a link the existing
            // row may already hold.
            realmObject.setUser(null);
        }
        return realmObject;
    }

    /**
     * Column positions in the open file, shared by every proxy instance. They stay 0 until
     * validateTable sets them.
     */
    private static long INDEX_ATTACHMENTURL;
    private static long INDEX_IDGROUP;
    private static long INDEX_IDMESSAGE;
    private static long INDEX_TEXT;
    private static long INDEX_TIME;
    private static long INDEX_TYPE;
    private static long INDEX_USER;
    private static final List<String> FIELD_NAMES;
    static {
        // The order here is the order getFieldNames reports and validateTable checks names in. The
        // list must name every stored ChatModel field.
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("attachmentUrl");
        fieldNames.add("idgroup");
        fieldNames.add("idmessage");
        fieldNames.add("text");
        fieldNames.add("time");
        fieldNames.add("type");
        fieldNames.add("user");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }
}
