package com.example.android.weatherlistwidget;

import com.example.android.weatherlistwidget.models.ChatModel;
import com.example.android.weatherlistwidget.models.UserModel;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.exceptions.RealmException;

/**
 * Stores a sent nudge locally once the server has accepted it.
 */
class ChatStoreNudge
implements Realm.Transaction {
    final ChatNudgeSentListener listener;
    private final String nudge;

    ChatStoreNudge(ChatNudgeSentListener listener, String nudge) {
        this.listener = listener;
        this.nudge = nudge;
    }

    public void execute(Realm realm) {
        try {
            ChatModel message = new ChatModel();
            message.setText(this.nudge);
            Long timesendapp = System.currentTimeMillis();
            // The id is the random value followed by the milliseconds, e.g. 7 and 123456 give
            // "7123456".
            message.setIdmessage(String.valueOf(globalInfo.random()) + timesendapp.toString());
            message.setTime(timesendapp);
            message.setIdgroup(listener.activity.preferencesStorage.getIdUserTo());
            try {
                // The message is attributed to the local user if that user is stored.
                RealmResults<UserModel> user = realm.where(UserModel.class).equalTo("idUser", PreferencesStorage.getUserID()).findAll();
                // If no user matches, or the lookup fails, the message has no user.
                if (!user.isEmpty()) {
                    message.setUser(user.first());
                }
            }
            catch (RealmException ex) {
            }
            message.setType(globalInfo.ID_NUDGEi);
            // Inserts the message, or replaces a stored one that has the same id.
            realm.copyToRealmOrUpdate(message);
            // The list is refreshed from inside the transaction.
            listener.activity.adapter.notifyDataSetChanged();
            listener.activity.recList.smoothScrollToPosition(listener.activity.adapter.getItemCount() - 1);
        }
        catch (RealmException ex) {
        }
    }
}
