/*
 * Plain object that Realm does not store, holding one post for display in lists or on the map.
 * latlng places it on the map, and user is a UserNoRealmModel. There is no setter for replies, so
 * callers fill the list returned by getReplies in place.
 */
package com.example.android.weatherlistwidget.models;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

/**
 * A post of the wall, of a room or of the map. A reply to a post is a PostModel too, with isReply
 * set and post_id_root pointing at its post. Likes and comments start at 0 (a post just made
 * here has none) until a parser sets them.
 */
public class PostModel {
    /**
     * The boxed ids stay null until set, so unboxing or comparing them as ints before then throws
     * NullPointerException.
     */
    private Integer post_id;
    private Integer post_id_root;
    private String post_content;
    /**
     * Kept as text exactly as set; no date parsing happens in this class.
     */
    private String post_date;
    private String post_imageurl;
    private Integer likes = 0;
    private Integer comments = 0;
    private boolean isReply;
    /**
     * Starts false until setIsLikedByMe is called.
     */
    private boolean isLikedByMe;
    private LatLng latlng;
    private UserNoRealmModel user;
    /**
     * Created empty together with the post and never reassigned, so it is never null. getReplies
     * returns this same list, so anything added through it changes the post itself.
     */
    private ArrayList<ReplyModel> replies = new ArrayList<ReplyModel>();

    public Integer getPost_id() {
        return post_id;
    }

    public void setPost_id(Integer post_id) {
        this.post_id = post_id;
    }

    public Integer getPost_id_root() {
        return post_id_root;
    }

    public void setPost_id_root(Integer post_id_root) {
        this.post_id_root = post_id_root;
    }

    public String getPost_content() {
        return post_content;
    }

    public void setPost_content(String post_content) {
        this.post_content = post_content;
    }

    public String getPost_date() {
        return post_date;
    }

    public void setPost_date(String post_date) {
        this.post_date = post_date;
    }

    public String getPost_imageurl() {
        return post_imageurl;
    }

    public void setPost_imageurl(String post_imageurl) {
        this.post_imageurl = post_imageurl;
    }

    public Integer getLikes() {
        return likes;
    }

    public void setLikes(Integer likes) {
        this.likes = likes;
    }

    public Integer getComments() {
        return comments;
    }

    public void setComments(Integer comments) {
        this.comments = comments;
    }

    public boolean getisReply() {
        return isReply;
    }

    public void setisReply(boolean isReply) {
        this.isReply = isReply;
    }

    public boolean isLikedByMe() {
        return isLikedByMe;
    }

    public void setIsLikedByMe(boolean isLikedByMe) {
        this.isLikedByMe = isLikedByMe;
    }

    public LatLng getLatlng() {
        return latlng;
    }

    public void setLatlng(LatLng latlng) {
        this.latlng = latlng;
    }

    public UserNoRealmModel getUser() {
        return user;
    }

    public void setUser(UserNoRealmModel user) {
        this.user = user;
    }

    /**
     * Returns the live list itself, not a copy.
     */
    public ArrayList<ReplyModel> getReplies() {
        return replies;
    }
}
