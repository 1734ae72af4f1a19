/*
 * Holds a user's profile as a Realm object: one row per idUser in the class_UserModel table, with
 * every field a String except lastMessageDate. The ChatModel and LastChatModel proxies link their
 * user column to these rows and copy a UserModel in through UserModelRealmProxy.copyOrUpdate
 * before linking it. The mediator also routes JSON loading to UserModelRealmProxy, and UserModel
 * is the only class it accepts there. On an instance not yet stored in Realm, the getters and
 * setters below only touch these Java fields.
 */
package com.example.android.weatherlistwidget.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

/**
 * A friend (or this user) as stored in Realm. Realm stores these fields under their names, so
 * renaming or retyping one changes the schema and needs a migration.
 */
@RealmClass
public class UserModel extends RealmObject {
    /**
     * Primary key: the server's user id.
     */
    @PrimaryKey
    private String idUser;
    /**
     * Any of these Strings may be null on an unstored instance; nothing here replaces null with a
     * default.
     */
    private String name;
    private String facebookid;
    private String gcmid;
    private String avatar;
    private String born;
    private String datecreation;
    private String email;
    private String language;
    private String lastMessage;
    /**
     * The only non-String field; as a long it fits the INTEGER column type the other proxies use
     * for times, and on a new unstored instance it reads 0 until set.
     */
    private long lastMessageDate;
    private String phonenumber;
    private String privatestatus;
    private String sex;

    //Empty construct needed!
    public UserModel(){}

    /**
     * idUser is the primary key, so two instances with the same idUser stand for the same stored
     * row once copied in with update.
     */
    public String getIdUser() {
        return idUser;
    }

    /**
     * Set this before the object is stored; it is the value a keyed lookup matches against.
     */
    public void setIdUser(String idUser) {
        this.idUser = idUser;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFacebookid() {
        return facebookid;
    }

    public void setFacebookid(String facebookid) {
        this.facebookid = facebookid;
    }

    public String getGcmid() {
        return gcmid;
    }

    public void setGcmid(String gcmid) {
        this.gcmid = gcmid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBorn() {
        return born;
    }

    public void setBorn(String born) {
        this.born = born;
    }

    public String getDatecreation() {
        return datecreation;
    }

    public void setDatecreation(String datecreation) {
        this.datecreation = datecreation;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    /**
     * Returned as stored, with no conversion between time units.
     */
    public long getLastMessageDate() {
        return lastMessageDate;
    }

    public void setLastMessageDate(long lastMessageDate) {
        this.lastMessageDate = lastMessageDate;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public String getPrivatestatus() {
        return privatestatus;
    }

    public void setPrivatestatus(String privatestatus) {
        this.privatestatus = privatestatus;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
