/*
 * Realm keeps one row of this class per conversation partner. The chats tab in configChatActivity
 * loads every row, sorts them by time with the newest first, and shows them through
 * LastChatThreadAdapter.
 */
package com.example.android.weatherlistwidget.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

/**
 * The latest message of the chat with one user, for the list of chats.
 */
@RealmClass
public class LastChatModel extends RealmObject {
    /**
     * Primary key: the id of the user the chat is with, so each chat has one row.
     */
    @PrimaryKey
    private String idUser;
    private String text;
    /**
     * Starts false for a new object until setRead changes it.
     */
    private boolean read;
    /**
     * The field loadChats sorts on, in descending order, which decides the order of the chats tab.
     */
    private long time;
    private int type;
    /**
     * A link to a stored UserModel row, the same kind of link ChatModel keeps.
     */
    private UserModel user;

    //Empty construct needed!
    public LastChatModel(){}

    public String getIdUser() {
        return idUser;
    }

    public void setIdUser(String idUser) {
        this.idUser = idUser;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public UserModel getUser() {
        return user;
    }

    public void setUser(UserModel user) {
        this.user = user;
    }
}
