/*
 * Turns the JSON replies of one post into ReplyModel objects and records whether that post is
 * liked. The constructor builds the array key from the post id, captures the reference time, sets
 * the format zones and parses at once, so getList and isLiked are ready afterwards. Inside the
 * array, the entry whose post_id equals the given id only sets the like flag. Every other entry
 * becomes a reply with decrypted content, a relative display date and its author's fields.
 */
package com.example.android.weatherlistwidget.parser;

import com.example.android.weatherlistwidget.controller.Encryption;
import com.example.android.weatherlistwidget.models.ReplyModel;
import com.example.android.weatherlistwidget.models.UserNoRealmModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The {@link RepliesParser} parses a given Json String with the
 * replies of a post in it. Then everything is set into a list of ReplyModels.
 */
public class RepliesParser {
	private boolean doIlike=false;
	String tag;
	private String wall;
    Date now;
    private Encryption decr;
    UserNoRealmModel defaultUser;
    SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    SimpleDateFormat dayMonthFormat = new SimpleDateFormat("dd MMM HH:mm");
    SimpleDateFormat weekdayFormat = new SimpleDateFormat("EEE HH:mm");
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    TimeZone tz = TimeZone.getDefault();

    String postId;
	private ArrayList<ReplyModel> list = new ArrayList<ReplyModel>();
	
	public ArrayList<ReplyModel> getList() {
		return list;
	}

	public void setList(ArrayList<ReplyModel> list) {
		this.list = list;
	}
	
	public RepliesParser(String wall,UserNoRealmModel defaultUser, String postId) {
		this.wall = wall;
        this.postId = postId;
        // Key of the replies array: for post id 42 it is "replies42".
        this.tag = "replies" + postId;
        now = new Date();
        decr = new Encryption();
        // Dates are read as UTC and shown in the device's zone.
        sourceFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        dayMonthFormat.setTimeZone(tz);
        weekdayFormat.setTimeZone(tz);
        timeFormat.setTimeZone(tz);
		parseNewsJson(this.wall);
        if(defaultUser!=null)
        this.defaultUser = defaultUser;
        else
        this.defaultUser = null;
	}

	public boolean parseNewsJson(String json) {
		boolean result = true;
		// Only the exact text [] is caught here. Any other input that is not a JSON object fails
		// in the JSONObject constructor and also returns false.
		if (json.equals("[]"))
			return false;

		try {
			JSONObject jsonObj = new JSONObject(json);
			try {
				JSONArray news = jsonObj.getJSONArray(tag);
				if (news != null) {
					for (int i = 0; i < news.length(); i++) {
						JSONObject c = news.getJSONObject(i);
						boolean b = true;
						// the entry of the post itself only carries the like state
						if (c.optString("post_id").equals(postId)) {
							// isNull is true both for a missing idUser and for an explicit JSON
							// null, so either one means not liked.
							if (c.isNull("idUser"))
								this.setLike(false);
							else
							this.setLike(true);
							b = false;
						}

						if (b) {
							ReplyModel m = new ReplyModel();
							m.setReply_content(decr.decrypt(c.optString("post_content","")));
                            m.setReply_date(calculateDate(c.optString("post_date","")));
                            m.setFacebookid(c.optString("facebookid",""));
                            m.setIdUser(c.optString("post_idUser", ""));
                            m.setName(c.optString("name", ""));
                            list.add(m);

						}
					}
					result = true;
				}

			} catch (JSONException e) {
				e.printStackTrace();
				// Replies added before the failure stay in the list even though false is returned.
				result = false;
			}

		} catch (JSONException e) {
			e.printStackTrace();
			result = false;
		} catch (Exception ex) {
			result = false;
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
        // Same rules as PostsParser: "" for unparseable dates, HH:mm for the same day, EEE HH:mm
        // for another day of the same calendar week, else dd MMM HH:mm.
        Date oldDateObj;
        try {
            oldDateObj = sourceFormat.parse(oldDate);

        } catch (ParseException e) {
            return "";
        }
        Calendar oldCal = Calendar.getInstance();
        oldCal.setTime(oldDateObj);
        Calendar nowCal = Calendar.getInstance();
        nowCal.setTime(now);
        boolean sameWeek = oldCal.get(Calendar.WEEK_OF_YEAR) == nowCal.get(Calendar.WEEK_OF_YEAR) && Math.abs(now.getTime() - oldDateObj.getTime()) < 7 * 24 * 60 * 60 * 1000L;
        boolean sameDay = oldCal.get(Calendar.DAY_OF_YEAR) == nowCal.get(Calendar.DAY_OF_YEAR);
        int daysAgo = 0;
        if (sameDay && sameWeek)
            daysAgo = 2;
        else if (sameWeek)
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

	/**
	 * False unless the post's own entry appeared with a non-null idUser. The flag is never reset,
	 * so parsing a second response with no such entry keeps the earlier value, and the list keeps
	 * growing.
	 */
	public boolean isLiked() {
		return doIlike;
	}

	public void setLike(boolean doIlike) {
		this.doIlike = doIlike;
	}

}
