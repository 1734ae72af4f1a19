package com.example.android.weatherlistwidget;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.android.weatherlistwidget.models.UserNoRealmModel;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * This user's ids, kept in the app's obscured preferences ("fastwidgetz"): the server's user id
 * (static once loaded, so every screen reads the same one) and the GCM registration id. An
 * instance made from a chat screen also tells the friend that chat is open with.
 */
public class PreferencesStorage {
    private static final String USERID_URL = "https://chat-server.example/fastmessenger/getUserId_v1.php";
    private static final String PROPERTY_USER_ID = "idUser";

    // Empty until getMyUserId or getMyUserIdFromNetwork has found the id.
    private static String userID = "";
    private static String userName = "";
    private static String userFacebookId = "";
    private static String userGcmId = "";

    private Context context;

    public PreferencesStorage(Context context) {
        this.context = context;
    }

    private static SharedPreferences getPreferences(Context context) {
        return new ObscuredSharedPreferences(context,
                context.getSharedPreferences("fastwidgetz", Context.MODE_PRIVATE));
    }

    public static String getUserID() {
        return userID;
    }

    /**
     * Loads the stored user id, with the name, Facebook id and GCM id that getMe gives.
     */
    public static void getMyUserId(Context context) {
        SharedPreferences prefs = getPreferences(context);
        userID = prefs.getString(PROPERTY_USER_ID, "");
        userName = prefs.getString("namefb", "");
        userFacebookId = prefs.getString("id", "");
        userGcmId = prefs.getString(FastMessengerSearchFriendsActivity.PROPERTY_REG_ID, "");
    }

    /**
     * This user, for the posts and replies written on this device.
     */
    public static UserNoRealmModel getMe() {
        UserNoRealmModel me = new UserNoRealmModel();
        me.setIdUser(userID);
        me.setName(userName);
        me.setFacebookid(userFacebookId);
        me.setGcmid(userGcmId);
        return me;
    }

    /**
     * Asks the server for this user's id by Facebook id (the server makes the user when new, and
     * learns the name and the GCM id), then stores it.
     */
    public void getMyUserIdFromNetwork(final Context context, VolleySingleton volleySingleton, final String facebookId) {
        StringRequest request = new StringRequest(Request.Method.POST, USERID_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            String id = new JSONObject(response).getString("idUser");
                            getPreferences(context).edit().putString(PROPERTY_USER_ID, id).commit();
                            getMyUserId(context);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("facebookid", facebookId);
                params.put("name", getPreferences(context).getString("namefb", ""));
                params.put("gcmid", getRegistrationId(context));
                return params;
            }
        };
        volleySingleton.add(request);
    }

    /**
     * The stored GCM registration id, or "" when this device has not registered yet.
     */
    public String getRegistrationId(Context context) {
        return getPreferences(context).getString(FastMessengerSearchFriendsActivity.PROPERTY_REG_ID, "");
    }

    /**
     * The friend of the open chat: the chat screen's extra "idUser".
     */
    public String getIdUserTo() {
        return ((Activity) context).getIntent().getStringExtra("idUser");
    }

    /**
     * The GCM id of the open chat's friend: the chat screen's extra "gcm".
     */
    public String getGcm() {
        return ((Activity) context).getIntent().getStringExtra("gcm");
    }
}
