/*
 * Turns a JSON list of rooms into RoomModel objects that hold only id, name and cover. Unlike the
 * other parsers, the constructor only stores its inputs, so parse must be called before getList
 * returns anything. The array is read from the key "room" plus the search text.
 */
package com.example.android.weatherlistwidget.parser;

import com.example.android.weatherlistwidget.models.RoomModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The {@link roomsParser} parses a given Json String with a
 * list of rooms in it. Then everything is set into a list of RoomModels.
 */
public class roomsParser {
	private final static String tag = "searchParser";
	private String wall;
	private List<RoomModel> list = new ArrayList<RoomModel>();
	private String search;

	public List<RoomModel> getList() {
		return list;
	}

	public void setList(List<RoomModel> list) {
		this.list = list;
	}
	
	public roomsParser(String wall, String search) {
		this.wall = wall;
		this.search = search;
	}

	public void parse() {
		parseNewsJson(this.wall);
	}

	public boolean parseNewsJson(String json) {
		boolean result = false;
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(json);
		} catch (JSONException e1) {
			// Invalid JSON returns false before any room is read.
			return result;
		} catch (Exception ex) {
			return result;
		}

		try {
			// A missing key throws JSONException, which is swallowed and leaves false. If an entry
			// fails mid-loop, the rooms added before it stay in the list.
			JSONArray news = jsonObj.getJSONArray("room" + search);
			if (news != null) {
				for (int i = 0; i < news.length(); i++) {
					JSONObject c = news.getJSONObject(i);
					RoomModel m = new RoomModel();
					m.setRoom_cover(c.optString("room_cover", ""));
					m.setroom_id(c.optString("room_id", ""));
					m.setRoom_name(c.optString("room_name", ""));
					list.add(m);
				}
				result = true;
			}

		} catch (JSONException e) {
		} catch (Exception ex) {
			return result;
		}

		return result;
	}
}
