/*
 * Room record stored by Realm and keyed by room_id, with a plain getter and setter for each field.
 * roomsParser fills only room_id, room_name and room_cover, so for rooms built there the int
 * fields stay 0 and room_avatar stays null.
 */
package com.example.android.weatherlistwidget.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

@RealmClass
public class RoomModel extends RealmObject {
    /**
     * Realm primary key: room_id values must be unique among stored rooms, and lookups and updates
     * by key go through this field.
     */
    @PrimaryKey
    private String room_id;
    private String room_name;
    private String room_cover;
    private String room_avatar;
    /**
     * Plain ints read as 0 until set, unlike the String fields, which start as null.
     */
    private int room_privacy;

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public int getNew_messages() {
        return new_messages;
    }

    public void setNew_messages(int new_messages) {
        this.new_messages = new_messages;
    }

    private int active;
    private int new_messages;

    public int getRoom_type() {
        return room_type;
    }

    public void setRoom_type(int room_type) {
        this.room_type = room_type;
    }

    private int room_type;

    public int getRoom_top() {
        return room_top;
    }

    public void setRoom_top(int room_top) {
        this.room_top = room_top;
    }

    private int room_top;
    //Empty construct needed!
    public RoomModel(){}


    public String getroom_id() {
        return room_id;
    }

    public void setroom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getRoom_name() {
        return room_name;
    }

    public void setRoom_name(String room_name) {
        this.room_name = room_name;
    }

    public String getRoom_cover() {
        return room_cover;
    }

    public void setRoom_cover(String room_cover) {
        this.room_cover = room_cover;
    }

    public String getRoom_avatar() {
        return room_avatar;
    }

    public void setRoom_avatar(String room_avatar) {
        this.room_avatar = room_avatar;
    }

    public int getRoom_privacy() {
        return room_privacy;
    }

    public void setRoom_privacy(int room_privacy) {
        this.room_privacy = room_privacy;
    }
}
