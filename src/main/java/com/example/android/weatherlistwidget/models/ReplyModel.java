/*
 * Holds one reply's id, content, date, author id, name and facebookid as strings filled through
 * setters. Only reply_content and facebookid can be read back. It extends no Realm class, so its
 * fields can change freely without touching any stored schema.
 */
package com.example.android.weatherlistwidget.models;

/**
 * One reply under a post, as RepliesParser reads it.
 */
public class ReplyModel {
    private String reply_id;
    private String reply_content;
    private String reply_date;
    private String idUser;
    private String name;
    private String facebookid;

    public void setReply_id(String reply_id) {
        this.reply_id = reply_id;
    }

    public String getReply_content() {
        return reply_content;
    }

    public void setReply_content(String reply_content) {
        this.reply_content = reply_content;
    }

    public void setReply_date(String reply_date) {
        this.reply_date = reply_date;
    }

    public void setIdUser(String idUser) {
        this.idUser = idUser;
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
}
