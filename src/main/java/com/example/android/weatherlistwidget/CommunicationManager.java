package com.example.android.weatherlistwidget;

import android.content.Context;
import android.content.SharedPreferences;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.android.weatherlistwidget.controller.Migration;
import com.example.android.weatherlistwidget.models.UserModel;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.exceptions.RealmException;
import io.realm.exceptions.RealmMigrationNeededException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the local Realm in step with the server (this user's friends) and asks for a city name.
 */
public class CommunicationManager {
    private static final String FRIENDSLIST_URL = "https://chat-server.example/fastmessenger/getFriendsList_v2.php";

    Context context;
    SharedPreferences prefsFb_App;
    RealmConfiguration realmConfig;

    public CommunicationManager(Context context, SharedPreferences prefsFb_App) {
        this.context = context;
        this.prefsFb_App = prefsFb_App;
        realmConfig = new RealmConfiguration.Builder(context)
                .schemaVersion(3)
                .migration(new Migration())
                .build();
    }

    /**
     * Loads this user's friends from the server into Realm (new ones added, known ones updated),
     * then runs onFriendsStored when it is not null.
     */
    public void getFriends(final Runnable onFriendsStored) {
        if (PreferencesStorage.getUserID().isEmpty()) {
            PreferencesStorage.getMyUserId(context);
        }
        final String idUser = PreferencesStorage.getUserID();
        StringRequest request = new StringRequest(Request.Method.POST, FRIENDSLIST_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray friends = new JSONObject(response).getJSONArray("friends");
                            Realm realm = Realm.getInstance(realmConfig);
                            try {
                                realm.beginTransaction();
                                realm.createOrUpdateAllFromJson(UserModel.class, friends);
                                realm.commitTransaction();
                            } catch (RealmException e) {
                                e.printStackTrace();
                                if (realm.isInTransaction()) realm.cancelTransaction();
                            }
                            realm.close();
                            if (onFriendsStored != null) onFriendsStored.run();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (RealmMigrationNeededException e) {
                            // As the screens do, a Realm that needs a migration stays unopened.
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
                params.put("idUser", idUser);
                params.put("surname", "YOUR_API_SECRET");
                return params;
            }
        };
        VolleySingleton.getInstance(context).add(request);
    }

    /**
     * Asks for a city name in an input dialog.
     */
    public void buildInputCityName(String title) {
        try {
            new MaterialDialog.Builder(context)
                    .title(title)
                    .input(null, null, new MaterialDialog.InputCallback() {
                        @Override
                        public void onInput(MaterialDialog dialog, CharSequence input) {
                        }
                    })
                    .positiveText(R.string.ok)
                    .negativeText(R.string.cancel)
                    .show();
        } catch (MaterialDialog.DialogException e) {
        }
    }
}
