/*
 * Turns a friend list reply into unmanaged UserModel objects. The constructor only keeps the raw
 * body, parse() reads it and appends one model per entry to the list, and getList returns that
 * same list. Nothing here touches a Realm, so these models are not stored until some caller copies
 * them in.
 */
package com.example.android.weatherlistwidget.parser;

import com.example.android.weatherlistwidget.models.UserModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The {@link userFriendsParser} parses a given Json String with a
 * list of users in it, {"friends":[{idUser, name, facebookid, gcmid}, ...]} as the friend search
 * answers. Then everything is set into a list of UserModels, which are not saved in Realm.
 */
public class userFriendsParser {
	private String wall;
	private List<UserModel> list = new ArrayList<UserModel>();

	/**
	 * Returns the parser's own list, not a copy, so changes made by a caller show up here and the
	 * other way round.
	 */
	public List<UserModel> getList() {
		return list;
	}

	/**
	 * Does not parse; call parse() before getList, which stays empty until then.
	 */
	public userFriendsParser(String wall) {
		this.wall = wall;
	}

	/**
	 * Every call appends, so calling parse() twice lists each friend twice. A missing key becomes
	 * "" through optString, so no setter ever receives null.
	 */
	public void parse() {
		try {
			JSONArray users = new JSONObject(wall).getJSONArray("friends");
			// If an entry partway through is not a JSON object, getJSONObject throws, the loop
			// stops, and the users already added stay in the list.
			for (int i = 0; i < users.length(); i++) {
				JSONObject c = users.getJSONObject(i);
				UserModel m = new UserModel();
				m.setIdUser(c.optString("idUser", ""));
				m.setName(c.optString("name", ""));
				m.setFacebookid(c.optString("facebookid", ""));
				m.setGcmid(c.optString("gcmid", ""));
				list.add(m);
			}
		} catch (JSONException e) {
			// A body without a "friends" array, like "false", leaves the list empty.
		}
	}
}
