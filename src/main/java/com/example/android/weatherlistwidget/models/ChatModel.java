/*
 * Realm stores each chat message as one row of this class, looked up by the idmessage primary key.
 * The user field is a link to a stored UserModel row, not a copy of it. Realm reads and writes
 * these fields through the getters and setters below.
 */
package com.example.android.weatherlistwidget.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

/**
 * One chat message. idgroup is the id of the friend the chat is with; user is the sender, or
 * null for a message this user sent. attachmentUrl is "NA" when there is no picture.
 */
@RealmClass
public class ChatModel extends RealmObject {
    /**
     * Primary key: a random number followed by the send time (or the server's message id).
     */
    @PrimaryKey
    private String idmessage;
    private long time;
    private String idgroup;
    private String text;
    private String attachmentUrl;
    /**
     * Holds one of globalInfo's codes: 1 is a message, 2 a nudge and 3 an image.
     */
    private int type;
    private UserModel user;

    //Empty construct needed!
    public ChatModel(){}

    public String getIdmessage() {
        return idmessage;
    }

    public void setIdmessage(String idmessage) {
        this.idmessage = idmessage;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getIdgroup() {
        return idgroup;
    }

    public void setIdgroup(String idgroup) {
        this.idgroup = idgroup;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getAttachmentUrl() {
        return attachmentUrl;
    }

    public void setAttachmentUrl(String attachmentUrl) {
        this.attachmentUrl = attachmentUrl;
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
