/*
 * Holds only a user's id, name, facebookid and gcmid in a plain object. It extends no Realm class,
 * so it is never stored or linked by the Realm models, which link UserModel instead.
 */
package com.example.android.weatherlistwidget.models;

/**
 * A user kept outside Realm: post authors, people found online and this user (PreferencesStorage.getMe).
 */
public class UserNoRealmModel {
    private String idUser;
    private String name;
    private String facebookid;
    private String gcmid;

    public String getIdUser() {
        return idUser;
    }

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
}
