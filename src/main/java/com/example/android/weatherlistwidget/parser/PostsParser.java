/*
 * Turns a JSON response of geolocated posts into PostModel objects. The constructor fixes the
 * reference time, sets the zones of the date formats and parses at once, so getList holds the
 * results as soon as the object exists. Each entry of the "getgeolon" array gets decrypted
 * content, a display date relative to that reference time, a LatLng built from its text
 * coordinates, and either its own user or the shared default user.
 */
package com.example.android.weatherlistwidget.parser;

import com.example.android.weatherlistwidget.controller.Encryption;
import com.example.android.weatherlistwidget.models.PostModel;
import com.example.android.weatherlistwidget.models.UserNoRealmModel;
import com.google.android.gms.maps.model.LatLng;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The {@link PostsParser} parses a given Json String with
 * geolocated posts in it. Then everything is set into a list of PostModels.
 */
public class PostsParser {
	private final static String tag = "searchParser";
	private String wall;
    Date now;
    private Encryption decr;
    UserNoRealmModel defaultUser;
    SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    SimpleDateFormat dayMonthFormat = new SimpleDateFormat("dd MMM HH:mm");
    SimpleDateFormat weekdayFormat = new SimpleDateFormat("EEE HH:mm");
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    TimeZone tz = TimeZone.getDefault();

	private ArrayList<PostModel> list = new ArrayList<PostModel>();
	
	public ArrayList<PostModel> getList() {
		return list;
	}

	public void setList(ArrayList<PostModel> list) {
		this.list = list;
	}
	
	public PostsParser(String wall,UserNoRealmModel defaultUser) {
		this.wall = wall;
        // Captured once, so every post in one response is dated against the same instant.
        now = new Date();
        decr = new Encryption();
        // Server dates are read as UTC, while the three display formats print in the device's
        // default zone.
        sourceFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        dayMonthFormat.setTimeZone(tz);
        weekdayFormat.setTimeZone(tz);
        timeFormat.setTimeZone(tz);
        if(defaultUser!=null)
        this.defaultUser = defaultUser;
        else
        this.defaultUser = null;
		// Parsing runs after defaultUser is assigned because it reads that field to decide how
		// each post's user is set.
		parseNewsJson(this.wall);
	}

	public boolean parseNewsJson(String json) {
		boolean result = false;
		try {
			JSONObject jsonObj = new JSONObject(json);
			try {
                HashSet<Integer>ids = new HashSet<Integer>();
				// getJSONArray throws JSONException rather than returning null when the key is
				// absent. A missing array therefore lands in the inner catch, and the method
				// returns false.
				JSONArray news = jsonObj.getJSONArray("getgeolon");
				if (news != null) {
					for (int i = 0; i < news.length(); i++) {
						JSONObject c = news.getJSONObject(i);
						PostModel  m = new PostModel();
						m.setPost_content(decr.decrypt(c.optString("post_content","")));
                        m.setPost_date(calculateDate(c.optString("post_date","")));
                        m.setPost_imageurl(c.optString("post_imageurl",""));
                        // Missing or non-numeric coordinates make parseDouble throw
                        // NumberFormatException, which the outer catch takes. The loop stops,
                        // posts added before it stay in the list, and false is returned.
                        Double lon =Double.parseDouble(c.optString("Lon",""));
                        Double lat =Double.parseDouble(c.optString("Lat",""));
                        m.setLatlng(new LatLng(lat,lon));
                        m.setPost_id(c.optInt("post_id",0));
                        // Without a default user, each post gets its own user plus like and
                        // comment counts from the entry. With one, every post shares that object,
                        // and the counts are not set here.
                        if(defaultUser==null)
                        {
                            UserNoRealmModel us = new UserNoRealmModel();
                            us.setFacebookid(c.optString("facebookid",""));
                            us.setIdUser(c.optString("post_idUser", ""));
                            us.setName(c.optString("name", ""));
                            us.setGcmid(c.optString("gcmid", ""));
                            m.setUser(us);
                            m.setLikes(c.optInt("likes",0));
                            m.setComments(c.optInt("comments",0));
                        }
                        else{
                            m.setUser(defaultUser);
                        }

                        m.setisReply(false);
                        ids.add(m.getPost_id());
                        this.list.add(m);

					}
					result = true;
				}

			} catch (JSONException e) {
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
            // An unparseable or empty date yields an empty display string instead of an error.
            return "";
        }
        Calendar oldCal = Calendar.getInstance();
        oldCal.setTime(oldDateObj);
        Calendar nowCal = Calendar.getInstance();
        nowCal.setTime(now);
        // A week match needs equal WEEK_OF_YEAR and less than 7 days (604,800,000 ms) apart. The
        // day check compares DAY_OF_YEAR only, so it counts only together with sameWeek.
        boolean sameWeek = oldCal.get(Calendar.WEEK_OF_YEAR) == nowCal.get(Calendar.WEEK_OF_YEAR) && Math.abs(now.getTime() - oldDateObj.getTime()) < 7 * 24 * 60 * 60 * 1000L;
        boolean sameDay = oldCal.get(Calendar.DAY_OF_YEAR) == nowCal.get(Calendar.DAY_OF_YEAR);
        int daysAgo = 0;
        if (sameDay && sameWeek)
            daysAgo = 2;
        else if (sameWeek)
            daysAgo = 1;
        String time = "";

        // Example: a post from earlier the same day shows just HH:mm, such as 09:15. One from two
        // days earlier in the same week shows EEE HH:mm, such as Mon 09:15. Anything else shows dd
        // MMM HH:mm.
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
