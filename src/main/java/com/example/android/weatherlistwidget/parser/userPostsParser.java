/*
 * Turns a JSON wall or profile feed into an ordered list of PostModel items for display. The
 * constructor stores the feed and user id, fixes the time zones and the reference time, then
 * parses at once and records the outcome in hasParsed. parseNewsJson decrypts each post's text and
 * formats its date through calculateDate. It then nests each reply directly below its root post,
 * and getList hands out the resulting list.
 */
package com.example.android.weatherlistwidget.parser;

import com.example.android.weatherlistwidget.controller.Encryption;
import com.example.android.weatherlistwidget.models.PostModel;
import com.example.android.weatherlistwidget.models.UserNoRealmModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class userPostsParser {


    /**
     * Incoming timestamps are read as UTC, while the three display formats below print in the
     * device's default zone, so a stored 12:00 shows shifted by the local offset.
     */
    SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    SimpleDateFormat dayMonthFormat = new SimpleDateFormat("dd MMM HH:mm");
    SimpleDateFormat weekdayFormat = new SimpleDateFormat("EEE HH:mm");
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    TimeZone tz = TimeZone.getDefault();
    private ArrayList<PostModel> list = new ArrayList<>();
    private Encryption encryption;
    private String wall;
    private String id;
    /**
     * Captured once in the constructor so every post in one parse is compared against the same
     * instant.
     */
    Date now;
    public boolean hasParsed;

    public userPostsParser(String wall, String id) {
        this.wall = wall;
        this.id = id;
        now = new Date();
        encryption = new Encryption();
        //Setting the right timezones
        sourceFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        dayMonthFormat.setTimeZone(tz);
        weekdayFormat.setTimeZone(tz);
        timeFormat.setTimeZone(tz);
        // Runs last because calculateDate needs now and the zones set above; hasParsed is false on
        // any parse failure.
        hasParsed = parseNewsJson(wall);
    }

    /**
     * Returns the list object itself, so changes a caller makes to it show here.
     */
    public ArrayList<PostModel> getList() {
        return list;
    }

    public void setList(ArrayList<PostModel> list) {
        this.list = list;
    }

    /**
     * Appends to the current list rather than replacing it, so a second call adds posts to those
     * already held.
     */
    public boolean parseNewsJson(String news) {
        boolean parsed;
        try {
            JSONObject root = new JSONObject(news);
            try {
                JSONArray posts;
                // isNull is also true when the key is absent, so a feed without a wall array falls
                // back to the array named profile followed by the id, e.g. profile42.
                if (root.isNull("wall"))
                    posts = root.getJSONArray("profile" + id);
                else
                    posts = root.getJSONArray("wall");
                if (posts != null) {
                    ArrayList<PostModel> replyList = new ArrayList<>();
                    for (int i = 0; i < posts.length(); i++) {
                        JSONObject post = posts.getJSONObject(i);
                        PostModel item = new PostModel();
                        item.setPost_content(encryption.decrypt(post.optString("post_content", "")));
                        item.setPost_date(calculateDate(post.optString("post_date", "")));
                        item.setPost_imageurl(post.optString("post_imageurl", ""));
                        item.setComments(post.optInt("comments", 0));
                        item.setLikes(post.optInt("likes", 0));
                        item.setPost_id(post.optInt("post_id", 0));
                        UserNoRealmModel user = new UserNoRealmModel();
                        user.setFacebookid(post.optString("facebookid", ""));
                        user.setIdUser(post.optString("post_idUser", ""));
                        user.setName(post.optString("name", ""));
                        user.setGcmid(post.optString("gcmid", ""));
                        item.setUser(user);
                        item.setisReply(false);
                        // A nonzero post_id_root marks a reply; replies are held back until every
                        // root post is in list so their roots can be found.
                        if (post.optInt("post_id_root", 0) != 0) {
                            item.setPost_id_root(post.optInt("post_id_root", 0));
                            item.setisReply(true);
                            replyList.add(item);
                        } else {
                            list.add(item);
                        }
                    }
                    // Insert each reply right after its root post and the replies already placed under it
                    if (replyList.size() > 0) {
                        // Counts the replies already placed under each root id, so the next reply
                        // goes one slot further down.
                        HashMap<Integer, Integer> hashMap = new HashMap<>();
                        for (PostModel item : replyList) {
                            // Search only the half of the list that can hold the root post
                            Integer start = 0;
                            Integer end = list.size();
                            int index = (end / 2);
                            if (list.get(index).getPost_id() >= item.getPost_id_root()) {
                                // The middle may be a reply placed earlier, whose root sits
                                // anywhere above it, so the scan starts at the top.
                                start = 0;
                            } else {
                                // Example: with 8 posts, index is 4; if that post's id is below
                                // the root id, only positions 0 to 4 are scanned.
                                end = list.size() / 2 + 1;
                            }
                            for (int q = start; q < end; q++) {
                                if (list.get(q).getPost_id().equals(item.getPost_id_root())) {
                                    // Example: with the root at q=3, the first reply gets inc 1
                                    // and lands at 4, and the second gets inc 2 and lands at 5,
                                    // keeping their feed order. A reply whose root is not in the
                                    // scanned range is not added.
                                    Integer inc = hashMap.get(item.getPost_id_root());
                                    if (inc == null) inc = 0;
                                    inc = inc + 1;
                                    list.add(q + inc, item);
                                    hashMap.put(item.getPost_id_root(), inc);
                                    // Ends the scan, since the insert shifted later entries and
                                    // the root has been used.
                                    q = end + 1;
                                }
                            }
                        }
                    }

                    parsed = true;
                } else {
                    parsed = false;
                }
            } catch (JSONException e) {
                parsed = false;
                e.printStackTrace();
            }
        } catch (JSONException e) {
            parsed = false;
            e.printStackTrace();
        } catch(Exception e) {
            // Catches other runtime errors too, for example list.get on an empty list when every
            // post is a reply, and reports them as a failed parse.
            parsed = false;
        }
        return parsed;
    }

    /**
     * Turns a UTC timestamp into a short label; a blank or malformed value gives an empty string.
     */
    private String calculateDate(String date) {
        String shortDate = "";

        Date date_;
        try {
            date_ = sourceFormat.parse(date);
        } catch (ParseException e) {
            //If for some reason parsing of date fails, then return empty string
            return shortDate;
        }
        Calendar nowcal = Calendar.getInstance();
        nowcal.setTime(now);
        Calendar datecal = Calendar.getInstance();
        datecal.setTime(date_);

        // The same week is the same week number less than a week apart. A matching day of year in
        // the same week shows only the time, and the same week and month shows the weekday.
        boolean sameWeek = datecal.get(Calendar.WEEK_OF_YEAR) == nowcal.get(Calendar.WEEK_OF_YEAR) && Math.abs(now.getTime() - date_.getTime()) < 7 * 24 * 60 * 60 * 1000L;
        // Day of year alone can match across years, but the seven-day limit in sameWeek rules that
        // out wherever both are required.
        boolean sameDay = datecal.get(Calendar.DAY_OF_YEAR) == nowcal.get(Calendar.DAY_OF_YEAR);
        boolean sameMonth = datecal.get(Calendar.MONTH) == nowcal.get(Calendar.MONTH);

        // Example: a post from earlier today shows 14:05, one from two days ago in the same week
        // and month shows Tue 14:05, and older ones show 03 Mar 14:05.
        int days = 0;
        if (sameDay && sameWeek)
            days = 2;
        else if (sameWeek && sameMonth)
            days = 1;

        if (days == 0)
            shortDate = dayMonthFormat.format(date_);
        else if (days == 1)
            shortDate = weekdayFormat.format(date_);
        else
            shortDate = timeFormat.format(date_);

        return shortDate;
    }


}
