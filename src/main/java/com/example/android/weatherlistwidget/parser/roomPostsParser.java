/*
 * Turns the JSON posts of one room into PostModel objects, placing each reply directly after the
 * post it answers. The constructor captures the reference time, sets the date format zones and at
 * once parses the array keyed "postsroomv3" plus the room id. Top-level posts are appended in the
 * order received. Entries with a non-zero post_id_root are held back and inserted after their root
 * in a second pass. calculateDate works like the other parsers' version, except that the weekday
 * form also needs the same month.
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

/**
 * The {@link roomPostsParser} parses a given Json String with a
 * postsroom in it. Then everything is set into a list of PostModels.
 */
public class roomPostsParser {
	private final static String tag = "searchParser";
	private String wall;
    Date now;
    private Encryption decr;

    SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    SimpleDateFormat dayMonthFormat = new SimpleDateFormat("dd MMM HH:mm");
    SimpleDateFormat weekdayFormat = new SimpleDateFormat("EEE HH:mm");
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    TimeZone tz = TimeZone.getDefault();
 /** room id*/
	private String id;
	private ArrayList<PostModel> list = new ArrayList<PostModel>();
	
	public ArrayList<PostModel> getList() {
		return list;
	}

	public void setList(ArrayList<PostModel> list) {
		this.list = list;
	}
	
	public roomPostsParser(String wall,String id) {
		this.wall = wall;
        this.id = id;
        now = new Date();
        decr = new Encryption();
        // Dates are read as UTC and shown in the device zone.
        sourceFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        dayMonthFormat.setTimeZone(tz);
        weekdayFormat.setTimeZone(tz);
        timeFormat.setTimeZone(tz);
		parseNewsJson(this.wall);
	}

	public boolean parseNewsJson(String json) {
		boolean result = false;
		try {
			JSONObject jsonObj = new JSONObject(json);
			try {
				JSONArray news = jsonObj.getJSONArray("postsroomv3"+id);
				if (news != null) {
                    // Replies are held until all root posts are in the list, so an insertion never
                    // depends on where a reply falls in the input relative to its root.
                    ArrayList<PostModel> replies = new ArrayList<>();
					for (int i = 0; i < news.length(); i++) {
						JSONObject c = news.getJSONObject(i);
						PostModel  m = new PostModel();
						m.setPost_content(decr.decrypt(c.optString("post_content","")));
                        m.setPost_date(calculateDate(c.optString("post_date","")));
                        m.setPost_id(c.optInt("post_id",0));
                        UserNoRealmModel us = new UserNoRealmModel();
                        us.setFacebookid(c.optString("facebookid",""));
                        us.setIdUser(c.optString("post_idUser", ""));
                        us.setName(c.optString("name", ""));
                        us.setGcmid(c.optString("gcmid", ""));
                        m.setUser(us);
                        m.setisReply(false);
                        // A post_id_root of 0, or no post_id_root at all, marks a top-level post.
                        if (c.optInt("post_id_root",0) != 0) {
                            m.setPost_id_root(c.optInt("post_id_root",0));
                            m.setisReply(true);
                            replies.add(m);
                        } else
                            this.list.add(m);

					}
                    // insert every reply right after its root post (and its earlier replies)
                    if(replies.size()>0) {
                        // Counts the replies already inserted for each root id, so each new reply
                        // goes after them and replies keep their input order.
                        HashMap<Integer, Integer> added = new HashMap<Integer, Integer>();
                        for(PostModel p: replies){
                            Integer from = 0;
                            Integer to = list.size();
                            // A middle id below the root's means the root stands before the
                            // middle (ids descend, and a reply's id is above its root's): scan
                            // 0..middle. Otherwise scan from 0 too, since a reply placed in the
                            // first half can stand at the middle with its root far above. An
                            // empty list throws here and the method returns false.
                            int middleId = list.get(to/2).getPost_id();
                            if(middleId >= p.getPost_id_root())
                                from = 0;
                            else
                                to = list.size() /2+1;

                            for(int i = from; i < to; i++){
                                if(list.get(i).getPost_id().equals(p.getPost_id_root())){
                                    Integer addedPos = added.get(p.getPost_id_root());
                                    if(addedPos == null)
                                        addedPos = 0;
                                    // Example: with list [50, 40, 30] and replies 45 then 47 to
                                    // root 40 at index 1, 45 goes to index 2 and 47 to index 3,
                                    // giving [50, 40, 45, 47, 30].
                                    addedPos++;
                                    list.add(i+addedPos,p);
                                    added.put(p.getPost_id_root(),addedPos);
                                    // The scan stops at the first match. A reply whose root is not
                                    // found in the scanned range is not added to the list.
                                    break;
                                }
                            }
                        }

                    }
					result = true;
				}

			} catch (JSONException e) {
				// A missing array or a malformed entry leaves result false. Root posts and replies
				// added before the failure stay in the list.
				e.printStackTrace();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception ex) {
		}
		return result;
	}

    /**
     * Formats the date string to a more readable string
     *
     * @param oldDate
     * @return newDateString
     */
    private String calculateDate(String oldDate) {
        Date oldDateObj;
        try {
            oldDateObj = sourceFormat.parse(oldDate);

        } catch (ParseException e) {
            // Unparseable dates give an empty string.
            return "";
        }
        Calendar oldCal = Calendar.getInstance();
        oldCal.setTime(oldDateObj);
        Calendar nowCal = Calendar.getInstance();
        nowCal.setTime(now);
        // A week match needs equal WEEK_OF_YEAR and less than 7 days apart, and the time-only form
        // also needs equal DAY_OF_YEAR.
        boolean sameWeek = oldCal.get(Calendar.WEEK_OF_YEAR) == nowCal.get(Calendar.WEEK_OF_YEAR) && Math.abs(now.getTime() - oldDateObj.getTime()) < 7 * 24 * 60 * 60 * 1000L;
        boolean sameDay = (oldCal.get(Calendar.DAY_OF_YEAR) == nowCal.get(Calendar.DAY_OF_YEAR));
        // A same-week date in another month falls back to dd MMM HH:mm. If now is the 1st and the
        // post is from the day before in the same week, it shows the day and month, not the
        // weekday.
        boolean sameMonth = (oldCal.get(Calendar.MONTH) == nowCal.get(Calendar.MONTH));
        int daysAgo = 0;
        if (sameDay && sameWeek)
            daysAgo = 2;
        else if (sameWeek && sameMonth)
            daysAgo = 1;
        String time = "";

        switch (daysAgo) {
            case 0:
                time = dayMonthFormat.format(oldDateObj);
                break;
            case 1:
                time = weekdayFormat.format(oldDateObj);
                break;
            case 2:
                time = timeFormat.format(oldDateObj);
                break;
        }
        return time;
    }
}
