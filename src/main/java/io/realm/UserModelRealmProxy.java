/*
 * Maps a UserModel record onto a storage table row through getter and setter overrides, and
 * supplies the static helpers that create, check and fill that table. initTable builds the
 * "class_UserModel" table with 14 columns and idUser as an indexed primary key. validateTable
 * checks an existing table against that layout and stores each column's position in static fields.
 * Every accessor reads those positions, so validateTable must run before any proxy is used. The
 * JSON, copy and update helpers all write through the same setters, so each write passes the
 * realm's validity check first.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.example.android.weatherlistwidget.models.UserModel;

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
 * Holds no field values itself: each accessor reads or writes the row and realm fields that it
 * inherits from UserModel, so a proxy is only usable once both have been assigned.
 */
public class UserModelRealmProxy extends UserModel
        implements RealmObjectProxy {

    /**
     * Column positions in the table, one per persisted field. They are static and shared by all
     * proxies, and they keep Java's default of 0 until validateTable assigns them from the table
     * it finds.
     */
    private static long INDEX_AVATAR;
    private static long INDEX_BORN;
    private static long INDEX_DATECREATION;
    private static long INDEX_EMAIL;
    private static long INDEX_FACEBOOKID;
    private static long INDEX_GCMID;
    private static long INDEX_IDUSER;
    private static long INDEX_LANGUAGE;
    private static long INDEX_LASTMESSAGE;
    private static long INDEX_LASTMESSAGEDATE;
    private static long INDEX_NAME;
    private static long INDEX_PHONENUMBER;
    private static long INDEX_PRIVATESTATUS;
    private static long INDEX_SEX;
    /**
     * Field name to column position map, built by validateTable. It stays null until that method
     * has run, so getColumnIndices returns null before then.
     */
    private static Map<String, Long> columnIndices;
    /**
     * The 14 persisted field names, wrapped as unmodifiable so callers of getFieldNames cannot
     * change the list that validateTable iterates.
     */
    private static final List<String> FIELD_NAMES;

    static {
        // Names are added in the same order as the columns in initTable. validateTable finds each
        // one by name rather than by position, so the order itself is not checked.
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("avatar");
        fieldNames.add("born");
        fieldNames.add("datecreation");
        fieldNames.add("email");
        fieldNames.add("facebookid");
        fieldNames.add("gcmid");
        fieldNames.add("idUser");
        fieldNames.add("language");
        fieldNames.add("lastMessage");
        fieldNames.add("lastMessageDate");
        fieldNames.add("name");
        fieldNames.add("phonenumber");
        fieldNames.add("privatestatus");
        fieldNames.add("sex");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Each getter and setter calls realm.checkIfValid before touching the row, so a closed or
     * invalid realm fails there rather than in the row read or write. The value goes straight to
     * the column at the cached position, with nothing held in the object.
     */
    @Override
    public String getAvatar() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(INDEX_AVATAR);
    }

    @Override
    public void setAvatar(String value) {
        realm.checkIfValid();
        row.setString(INDEX_AVATAR, value);
    }

    @Override
    public String getBorn() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(INDEX_BORN);
    }

    @Override
    public void setBorn(String value) {
        realm.checkIfValid();
        row.setString(INDEX_BORN, value);
    }

    @Override
    public String getDatecreation() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(INDEX_DATECREATION);
    }

    @Override
    public void setDatecreation(String value) {
        realm.checkIfValid();
        row.setString(INDEX_DATECREATION, value);
    }

    @Override
    public String getEmail() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(INDEX_EMAIL);
    }

    @Override
    public void setEmail(String value) {
        realm.checkIfValid();
        row.setString(INDEX_EMAIL, value);
    }

    @Override
    public String getFacebookid() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(INDEX_FACEBOOKID);
    }

    @Override
    public void setFacebookid(String value) {
        realm.checkIfValid();
        row.setString(INDEX_FACEBOOKID, value);
    }

    @Override
    public String getGcmid() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(INDEX_GCMID);
    }

    @Override
    public void setGcmid(String value) {
        realm.checkIfValid();
        row.setString(INDEX_GCMID, value);
    }

    @Override
    public String getIdUser() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(INDEX_IDUSER);
    }

    /**
     * idUser is the primary key column. Callers that copy or import records find existing rows by
     * this value, so changing it here changes which row later lookups return.
     */
    @Override
    public void setIdUser(String value) {
        realm.checkIfValid();
        row.setString(INDEX_IDUSER, value);
    }

    @Override
    public String getLanguage() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(INDEX_LANGUAGE);
    }

    @Override
    public void setLanguage(String value) {
        realm.checkIfValid();
        row.setString(INDEX_LANGUAGE, value);
    }

    @Override
    public String getLastMessage() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(INDEX_LASTMESSAGE);
    }

    @Override
    public void setLastMessage(String value) {
        realm.checkIfValid();
        row.setString(INDEX_LASTMESSAGE, value);
    }

    /**
     * lastMessageDate is the only non-string field and is stored in the INTEGER column, so it uses
     * getLong and setLong.
     */
    @Override
    public long getLastMessageDate() {
        realm.checkIfValid();
        return (long) row.getLong(INDEX_LASTMESSAGEDATE);
    }

    @Override
    public void setLastMessageDate(long value) {
        realm.checkIfValid();
        row.setLong(INDEX_LASTMESSAGEDATE, (long) value);
    }

    @Override
    public String getName() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(INDEX_NAME);
    }

    @Override
    public void setName(String value) {
        realm.checkIfValid();
        row.setString(INDEX_NAME, value);
    }

    @Override
    public String getPhonenumber() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(INDEX_PHONENUMBER);
    }

    @Override
    public void setPhonenumber(String value) {
        realm.checkIfValid();
        row.setString(INDEX_PHONENUMBER, value);
    }

    @Override
    public String getPrivatestatus() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(INDEX_PRIVATESTATUS);
    }

    @Override
    public void setPrivatestatus(String value) {
        realm.checkIfValid();
        row.setString(INDEX_PRIVATESTATUS, value);
    }

    @Override
    public String getSex() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(INDEX_SEX);
    }

    @Override
    public void setSex(String value) {
        realm.checkIfValid();
        row.setString(INDEX_SEX, value);
    }

    /**
     * Creates the table only if it is absent and returns it. An existing table is returned as it
     * is, without checks, so validateTable is what confirms its layout.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_UserModel")) {
            Table table = transaction.getTable("class_UserModel");
            // Column order here decides the positions that validateTable later reads back. With a
            // fresh table, avatar gets position 0 and sex gets position 13.
            table.addColumn(ColumnType.STRING, "avatar");
            table.addColumn(ColumnType.STRING, "born");
            table.addColumn(ColumnType.STRING, "datecreation");
            table.addColumn(ColumnType.STRING, "email");
            table.addColumn(ColumnType.STRING, "facebookid");
            table.addColumn(ColumnType.STRING, "gcmid");
            table.addColumn(ColumnType.STRING, "idUser");
            table.addColumn(ColumnType.STRING, "language");
            table.addColumn(ColumnType.STRING, "lastMessage");
            table.addColumn(ColumnType.INTEGER, "lastMessageDate");
            table.addColumn(ColumnType.STRING, "name");
            table.addColumn(ColumnType.STRING, "phonenumber");
            table.addColumn(ColumnType.STRING, "privatestatus");
            table.addColumn(ColumnType.STRING, "sex");
            // The search index and the primary key both go on idUser. validateTable rejects a
            // table where either one is missing, and the lookups in copyOrUpdate and
            // createOrUpdateUsingJsonObject search the primary key column for matches.
            table.addSearchIndex(table.getColumnIndex("idUser"));
            table.setPrimaryKey("idUser");
            return table;
        }
        // Reached when the table already exists. Nothing is added to it in this case.
        return transaction.getTable("class_UserModel");
    }

    /**
     * Throws RealmMigrationNeededException at the first mismatch, which can be a missing table, a
     * wrong column count, a missing field, a wrong column type, or idUser lacking its primary key
     * or index. On success it fills columnIndices and every INDEX_ field, and the accessors depend
     * on those values.
     */
    public static void validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_UserModel")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The UserModel class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_UserModel");
        // An exact count is required, so a table with an extra column fails here even when all 14
        // expected fields are present.
        if (table.getColumnCount() != 14) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 14 but was " + table.getColumnCount());
        }
        // The loop runs over positions 0 to 13, which the count check above makes exactly the
        // table's columns. It records each column's name and type for the type checks below.
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        for (long i = 0; i < 14; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // A new map is built on every call, so a later validation of another realm replaces the
        // positions that all proxies share.
        columnIndices = new HashMap<String, Long>();
        for (String fieldName : getFieldNames()) {
            long index = table.getColumnIndex(fieldName);
            // getColumnIndex returns -1 for a name the table lacks. A missing field fails here,
            // before any INDEX_ field is assigned.
            if (index == -1) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type UserModel");
            }
            columnIndices.put(fieldName, index);
        }
        // Each position is looked up by name, so a table whose columns are in a different order
        // still maps each field to the right column.
        INDEX_AVATAR = table.getColumnIndex("avatar");
        INDEX_BORN = table.getColumnIndex("born");
        INDEX_DATECREATION = table.getColumnIndex("datecreation");
        INDEX_EMAIL = table.getColumnIndex("email");
        INDEX_FACEBOOKID = table.getColumnIndex("facebookid");
        INDEX_GCMID = table.getColumnIndex("gcmid");
        INDEX_IDUSER = table.getColumnIndex("idUser");
        INDEX_LANGUAGE = table.getColumnIndex("language");
        INDEX_LASTMESSAGE = table.getColumnIndex("lastMessage");
        INDEX_LASTMESSAGEDATE = table.getColumnIndex("lastMessageDate");
        INDEX_NAME = table.getColumnIndex("name");
        INDEX_PHONENUMBER = table.getColumnIndex("phonenumber");
        INDEX_PRIVATESTATUS = table.getColumnIndex("privatestatus");
        INDEX_SEX = table.getColumnIndex("sex");
        // Each field is checked for presence and then for type. Every field must be STRING except
        // lastMessageDate, which must be INTEGER. The error text gives the Java type the field
        // expects.
        if (!columnTypes.containsKey("avatar")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'avatar'");
        }
        if (columnTypes.get("avatar") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'avatar'");
        }
        if (!columnTypes.containsKey("born")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'born'");
        }
        if (columnTypes.get("born") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'born'");
        }
        if (!columnTypes.containsKey("datecreation")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'datecreation'");
        }
        if (columnTypes.get("datecreation") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'datecreation'");
        }
        if (!columnTypes.containsKey("email")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'email'");
        }
        if (columnTypes.get("email") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'email'");
        }
        if (!columnTypes.containsKey("facebookid")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'facebookid'");
        }
        if (columnTypes.get("facebookid") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'facebookid'");
        }
        if (!columnTypes.containsKey("gcmid")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'gcmid'");
        }
        if (columnTypes.get("gcmid") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'gcmid'");
        }
        if (!columnTypes.containsKey("idUser")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'idUser'");
        }
        if (columnTypes.get("idUser") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'idUser'");
        }
        // The primary key is compared by position. A table with no primary key, or with the key on
        // another column, fails here.
        if (table.getPrimaryKey() != table.getColumnIndex("idUser")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'idUser'");
        }
        if (!table.hasSearchIndex(table.getColumnIndex("idUser"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'idUser'");
        }
        if (!columnTypes.containsKey("language")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'language'");
        }
        if (columnTypes.get("language") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'language'");
        }
        if (!columnTypes.containsKey("lastMessage")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'lastMessage'");
        }
        if (columnTypes.get("lastMessage") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'lastMessage'");
        }
        if (!columnTypes.containsKey("lastMessageDate")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'lastMessageDate'");
        }
        if (columnTypes.get("lastMessageDate") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'lastMessageDate'");
        }
        if (!columnTypes.containsKey("name")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'name'");
        }
        if (columnTypes.get("name") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'name'");
        }
        if (!columnTypes.containsKey("phonenumber")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'phonenumber'");
        }
        if (columnTypes.get("phonenumber") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'phonenumber'");
        }
        if (!columnTypes.containsKey("privatestatus")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'privatestatus'");
        }
        if (columnTypes.get("privatestatus") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'privatestatus'");
        }
        if (!columnTypes.containsKey("sex")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'sex'");
        }
        if (columnTypes.get("sex") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'sex'");
        }
    }

    public static String getTableName() {
        return "class_UserModel";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    public static Map<String,Long> getColumnIndices() {
        return columnIndices;
    }

    /**
     * Applies a JSONObject to a UserModel. With update set to true and a non-null idUser that
     * matches a stored row, the fields are written onto that row; in every other case a new object
     * is created. Only fields that have a non-null value in the JSON are written, so an unchanged
     * row keeps any field the JSON leaves out.
     */
    public static UserModel createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        UserModel obj = null;
        // With update set to false the lookup is skipped, so a new object is created even when a
        // row with the same idUser exists.
        if (update) {
            Table table = realm.getTable(UserModel.class);
            long pkColumnIndex = table.getPrimaryKey();
            long rowIndex = -1;
            // A null or absent idUser leaves rowIndex at -1, so the code falls through to creating
            // a new object.
            if (!json.isNull("idUser")) {
                rowIndex = table.findFirstString(pkColumnIndex, json.getString("idUser"));
            }
            // The matched row is wrapped in a new proxy with realm and row assigned directly.
            // getUncheckedRow takes the index from findFirstString, which has just located the
            // row.
            if (rowIndex != -1) {
                obj = new UserModelRealmProxy();
                obj.realm = realm;
                obj.row = table.getUncheckedRow(rowIndex);
            }
        }
        // realm.createObject is called here without a key value. The idUser from the JSON, if
        // present, is written by the setter further down.
        if (obj == null) {
            obj = realm.createObject(UserModel.class);
        }
        // Null or missing JSON values leave the stored field unchanged
        if (!json.isNull("avatar")) {
            obj.setAvatar((String) json.getString("avatar"));
        }
        if (!json.isNull("born")) {
            obj.setBorn((String) json.getString("born"));
        }
        if (!json.isNull("datecreation")) {
            obj.setDatecreation((String) json.getString("datecreation"));
        }
        if (!json.isNull("email")) {
            obj.setEmail((String) json.getString("email"));
        }
        if (!json.isNull("facebookid")) {
            obj.setFacebookid((String) json.getString("facebookid"));
        }
        if (!json.isNull("gcmid")) {
            obj.setGcmid((String) json.getString("gcmid"));
        }
        // On the update path this writes back the same idUser that was used to find the row, so
        // the key stays the same.
        if (!json.isNull("idUser")) {
            obj.setIdUser((String) json.getString("idUser"));
        }
        if (!json.isNull("language")) {
            obj.setLanguage((String) json.getString("language"));
        }
        if (!json.isNull("lastMessage")) {
            obj.setLastMessage((String) json.getString("lastMessage"));
        }
        if (!json.isNull("lastMessageDate")) {
            obj.setLastMessageDate((long) json.getLong("lastMessageDate"));
        }
        if (!json.isNull("name")) {
            obj.setName((String) json.getString("name"));
        }
        if (!json.isNull("phonenumber")) {
            obj.setPhonenumber((String) json.getString("phonenumber"));
        }
        if (!json.isNull("privatestatus")) {
            obj.setPrivatestatus((String) json.getString("privatestatus"));
        }
        if (!json.isNull("sex")) {
            obj.setSex((String) json.getString("sex"));
        }
        return obj;
    }

    /**
     * Reads one JSON object from the stream into a newly created UserModel. No primary-key lookup
     * is done, so each call creates a new object rather than updating a matching one.
     */
    public static UserModel createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        UserModel obj = realm.createObject(UserModel.class);
        // The reader must be positioned at the start of an object. Each loop pass reads one name
        // and then consumes exactly one value, either through a setter branch or through
        // skipValue.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // Null values and unknown names are skipped
            if (name.equals("avatar") && reader.peek() != JsonToken.NULL) {
                obj.setAvatar((String) reader.nextString());
            } else if (name.equals("born") && reader.peek() != JsonToken.NULL) {
                obj.setBorn((String) reader.nextString());
            } else if (name.equals("datecreation") && reader.peek() != JsonToken.NULL) {
                obj.setDatecreation((String) reader.nextString());
            } else if (name.equals("email") && reader.peek() != JsonToken.NULL) {
                obj.setEmail((String) reader.nextString());
            } else if (name.equals("facebookid") && reader.peek() != JsonToken.NULL) {
                obj.setFacebookid((String) reader.nextString());
            } else if (name.equals("gcmid") && reader.peek() != JsonToken.NULL) {
                obj.setGcmid((String) reader.nextString());
            } else if (name.equals("idUser") && reader.peek() != JsonToken.NULL) {
                obj.setIdUser((String) reader.nextString());
            } else if (name.equals("language") && reader.peek() != JsonToken.NULL) {
                obj.setLanguage((String) reader.nextString());
            } else if (name.equals("lastMessage") && reader.peek() != JsonToken.NULL) {
                obj.setLastMessage((String) reader.nextString());
            } else if (name.equals("lastMessageDate") && reader.peek() != JsonToken.NULL) {
                // nextLong throws if the value cannot be read as a long, and that exception leaves
                // the method without a return value.
                obj.setLastMessageDate((long) reader.nextLong());
            } else if (name.equals("name") && reader.peek() != JsonToken.NULL) {
                obj.setName((String) reader.nextString());
            } else if (name.equals("phonenumber") && reader.peek() != JsonToken.NULL) {
                obj.setPhonenumber((String) reader.nextString());
            } else if (name.equals("privatestatus") && reader.peek() != JsonToken.NULL) {
                obj.setPrivatestatus((String) reader.nextString());
            } else if (name.equals("sex") && reader.peek() != JsonToken.NULL) {
                obj.setSex((String) reader.nextString());
            } else {
                // Also reached for known names whose value is JSON null. The null is consumed here
                // and the field keeps what createObject gave it.
                reader.skipValue();
            }
        }
        // Consumes the closing brace so that a caller can go on reading the rest of the stream
        // after this object.
        reader.endObject();
        return obj;
    }

    /**
     * Returns the object unchanged when it already belongs to a realm with the same path.
     * Otherwise it updates the stored row with the same idUser, if update is true and such a row
     * exists, or it copies the object in as a new row.
     */
    public static UserModel copyOrUpdate(Realm realm, UserModel object, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        // Equality is judged by path alone. An object from another realm instance opened on the
        // same file counts as already stored.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        } else {
            UserModel realmObject = null;
            boolean canUpdate = update;
            if (canUpdate) {
                Table table = realm.getTable(UserModel.class);
                long pkColumnIndex = table.getPrimaryKey();
                long rowIndex = -1;
                // Lookup by key needs a value. A null idUser throws here when update is true, and
                // it is not checked when update is false.
                if (object.getIdUser() == null) {
                    throw new IllegalArgumentException("Primary key value must not be null.");
                }
                rowIndex = table.findFirstString(pkColumnIndex, object.getIdUser());
                if (rowIndex != -1) {
                    realmObject = new UserModelRealmProxy();
                    realmObject.realm = realm;
                    realmObject.row = table.getUncheckedRow(rowIndex);
                    // The source object is mapped to the found row before its fields are written.
                    // The cache is filled on this path and in copy.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } else {
                    // With no matching row there is nothing to update, so the object is copied in
                    // as a new row even though update was requested.
                    canUpdate = false;
                }
            }
            if (canUpdate) {
                return update(realm, realmObject, object, cache);
            } else {
                return copy(realm, object, update, cache);
            }
        }
    }

    /**
     * Creates a row keyed by the source's idUser and copies every field across. Null strings are
     * written as "", so a source with name set to null is stored with name "".
     */
    public static UserModel copy(Realm realm, UserModel newObject, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        UserModel realmObject = realm.createObject(UserModel.class, newObject.getIdUser());
        // The cache entry is recorded before any field is set, so it maps the source object to its
        // new managed copy.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setAvatar(newObject.getAvatar() != null ? newObject.getAvatar() : "");
        realmObject.setBorn(newObject.getBorn() != null ? newObject.getBorn() : "");
        realmObject.setDatecreation(newObject.getDatecreation() != null ? newObject.getDatecreation() : "");
        realmObject.setEmail(newObject.getEmail() != null ? newObject.getEmail() : "");
        realmObject.setFacebookid(newObject.getFacebookid() != null ? newObject.getFacebookid() : "");
        realmObject.setGcmid(newObject.getGcmid() != null ? newObject.getGcmid() : "");
        // The key was already given to createObject above. This writes the same value again, or ""
        // when the source key is null.
        realmObject.setIdUser(newObject.getIdUser() != null ? newObject.getIdUser() : "");
        realmObject.setLanguage(newObject.getLanguage() != null ? newObject.getLanguage() : "");
        realmObject.setLastMessage(newObject.getLastMessage() != null ? newObject.getLastMessage() : "");
        // A primitive long cannot be null, so it is copied as it is with no default.
        realmObject.setLastMessageDate(newObject.getLastMessageDate());
        realmObject.setName(newObject.getName() != null ? newObject.getName() : "");
        realmObject.setPhonenumber(newObject.getPhonenumber() != null ? newObject.getPhonenumber() : "");
        realmObject.setPrivatestatus(newObject.getPrivatestatus() != null ? newObject.getPrivatestatus() : "");
        realmObject.setSex(newObject.getSex() != null ? newObject.getSex() : "");
        return realmObject;
    }

    /**
     * Overwrites every field except idUser on an existing row. Null strings become "" here as
     * well, so an update with a null field clears the stored text. The realm and cache parameters
     * are not used.
     */
    static UserModel update(Realm realm, UserModel realmObject, UserModel newObject, Map<RealmObject, RealmObjectProxy> cache) {
        // idUser is left out because the row was found by that same value.
        realmObject.setAvatar(newObject.getAvatar() != null ? newObject.getAvatar() : "");
        realmObject.setBorn(newObject.getBorn() != null ? newObject.getBorn() : "");
        realmObject.setDatecreation(newObject.getDatecreation() != null ? newObject.getDatecreation() : "");
        realmObject.setEmail(newObject.getEmail() != null ? newObject.getEmail() : "");
        realmObject.setFacebookid(newObject.getFacebookid() != null ? newObject.getFacebookid() : "");
        realmObject.setGcmid(newObject.getGcmid() != null ? newObject.getGcmid() : "");
        realmObject.setLanguage(newObject.getLanguage() != null ? newObject.getLanguage() : "");
        realmObject.setLastMessage(newObject.getLastMessage() != null ? newObject.getLastMessage() : "");
        realmObject.setLastMessageDate(newObject.getLastMessageDate());
        realmObject.setName(newObject.getName() != null ? newObject.getName() : "");
        realmObject.setPhonenumber(newObject.getPhonenumber() != null ? newObject.getPhonenumber() : "");
        realmObject.setPrivatestatus(newObject.getPrivatestatus() != null ? newObject.getPrivatestatus() : "");
        realmObject.setSex(newObject.getSex() != null ? newObject.getSex() : "");
        return realmObject;
    }

    /**
     * Lists every field in a fixed order. Null strings appear as the text "null", which cannot be
     * told apart from a stored string "null". A proxy that fails isValid returns "Invalid object"
     * without reading any field.
     */
    @Override
    public String toString() {
        if (!isValid()) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("UserModel = [");
        stringBuilder.append("{avatar:");
        stringBuilder.append(getAvatar() != null ? getAvatar() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{born:");
        stringBuilder.append(getBorn() != null ? getBorn() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{datecreation:");
        stringBuilder.append(getDatecreation() != null ? getDatecreation() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{email:");
        stringBuilder.append(getEmail() != null ? getEmail() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{facebookid:");
        stringBuilder.append(getFacebookid() != null ? getFacebookid() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{gcmid:");
        stringBuilder.append(getGcmid() != null ? getGcmid() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{idUser:");
        stringBuilder.append(getIdUser() != null ? getIdUser() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{language:");
        stringBuilder.append(getLanguage() != null ? getLanguage() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{lastMessage:");
        stringBuilder.append(getLastMessage() != null ? getLastMessage() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{lastMessageDate:");
        // The long is appended as it is; there is no null case for it.
        stringBuilder.append(getLastMessageDate());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{name:");
        stringBuilder.append(getName() != null ? getName() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{phonenumber:");
        stringBuilder.append(getPhonenumber() != null ? getPhonenumber() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{privatestatus:");
        stringBuilder.append(getPrivatestatus() != null ? getPrivatestatus() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{sex:");
        stringBuilder.append(getSex() != null ? getSex() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Combines realm path, table name and row index in the usual 17/31 way, so two proxies for the
     * same row give the same hash whatever their field values. The realm and row fields must be
     * set, or this throws.
     */
    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // The 64-bit row index is folded into 32 bits by XOR-ing its two halves. For row index 5
        // the upper half is 0, so the term added is 5.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they point at the same row of the same table in the same realm
     * file. Field values are never compared, so two distinct rows holding the same data are not
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass is compared exactly, so a UserModel that is not this proxy class is never equal
        // to a proxy.
        if (o == null || getClass() != o.getClass()) return false;

        UserModelRealmProxy aUserModel = (UserModelRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aUserModel.realm.getPath();
        // A null path on both sides counts as a match, which lines up with hashCode treating a
        // null name as 0.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aUserModel.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // This is reached only when path and table name match, so the row index alone decides the
        // result, as it does in hashCode.
        if (row.getIndex() != aUserModel.row.getIndex()) return false;

        return true;
    }

}
