/*
 * Finishes handling a push message whose sender was unknown locally. It parses the server reply
 * and stores every user in its "friends" array. It then looks up the original sender and hands
 * that user, with the saved push extras, to addDataToDb. The message is then stored and notified
 * just as if the user had been found at first.
 */
package com.example.android.weatherlistwidget;

import android.os.Bundle;

import com.android.volley.Response;
import com.example.android.weatherlistwidget.controller.Migration;
import com.example.android.weatherlistwidget.models.UserModel;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;
import io.realm.exceptions.RealmException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FriendsResponseListener implements Response.Listener<String> {

    /**
     * Id of the message sender; only this user from the reply leads on to addDataToDb.
     */
    private final String userId;
    /**
     * Push extras held until the reply arrives, then passed unchanged to addDataToDb.
     */
    private final Bundle bundle;
    final GcmIntentService service;

    FriendsResponseListener(GcmIntentService service, String userId, Bundle extras) {
        this.service = service;
        this.userId = userId;
        this.bundle = extras;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject result = new JSONObject(response);
            final JSONArray friends = result.getJSONArray("friends");
            // An empty array or a malformed reply ends here, and the message is neither stored nor
            // shown.
            if (friends.length() > 0) {
                // Opens its own Realm with the same schema version and migration as the service,
                // because onHandleIntent closes the service's instance when it returns.
                RealmConfiguration realmConfig = new RealmConfiguration.Builder(
                        service).schemaVersion(3).migration(new Migration()).build();
                Realm realm = Realm.getInstance(realmConfig);

                // store the received friends
                try {
                    realm.beginTransaction();
                    // Upserts every user in the array, so users already stored are updated rather
                    // than added twice.
                    realm.createOrUpdateAllFromJson(UserModel.class, friends);
                    realm.commitTransaction();
                }catch (RealmException e){
                    // On failure the open transaction is rolled back, and the lookup below still
                    // runs against whatever was stored before.
                    if (realm.isInTransaction()) realm.cancelTransaction();
                }
                RealmResults<UserModel> users=realm.where(UserModel.class).equalTo("idUser", userId).findAll();
                // If the sender is not in the reply, the message is dropped.
                if(!users.isEmpty()) service.addDataToDb(realm, users.get(0), bundle);
                realm.close();

            }
        } catch (JSONException e1) {
        }
    }
}
