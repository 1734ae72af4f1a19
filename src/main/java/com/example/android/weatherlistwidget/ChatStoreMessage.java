package com.example.android.weatherlistwidget;

import com.example.android.weatherlistwidget.models.ChatModel;

import io.realm.Realm;
import io.realm.exceptions.RealmException;

/**
 * Stores a sent text or image message in Realm for the current chat.
 */
class ChatStoreMessage
implements Realm.Transaction {
    final FastMessengerChatActivity activity;
    private final String imgurl;
    private final String testoCommentostring;

    ChatStoreMessage(FastMessengerChatActivity activity, String testoCommentostring, String imgurl) {
        this.activity = activity;
        this.testoCommentostring = testoCommentostring;
        this.imgurl = imgurl;
    }

    public void execute(Realm realm) {
        try {
            ChatModel message = new ChatModel();
            message.setText(this.testoCommentostring);
            // The same timestamp is used for the id and the time field.
            Long timesendapp = System.currentTimeMillis();
            // The id is the random value followed by the milliseconds, e.g. 7 and 123456 give
            // "7123456".
            message.setIdmessage(String.valueOf(globalInfo.random()) + timesendapp.toString());
            message.setTime(timesendapp);
            message.setIdgroup(activity.preferencesStorage.getIdUserTo());
            // Stored with no user set.
            message.setUser(null);
            if (null != this.imgurl) {
                message.setAttachmentUrl(this.imgurl);
                message.setType(globalInfo.ID_IMGi);
            } else {
                // Messages without an image store the text "NA" as the attachment.
                message.setAttachmentUrl("NA");
                message.setType(globalInfo.ID_MESSAGEi);
            }
            // Inserts the message, or replaces a stored one that has the same id.
            realm.copyToRealmOrUpdate(message);
        }
        catch (RealmException ex) {
        }
    }
}
