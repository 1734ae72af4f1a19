package com.example.android.weatherlistwidget;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * On a failed send, restores the text and keeps it as a draft.
 */
class ChatSendErrorListener
implements Response.ErrorListener {
    final FastMessengerChatActivity activity;
    private final String testoCommentostring;

    ChatSendErrorListener(FastMessengerChatActivity activity, String testoCommentostring) {
        this.activity = activity;
        this.testoCommentostring = testoCommentostring;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.swipe_container.setRefreshing(false);
        globalInfo.showError(activity.getString(R.string.msg_toast_2), activity);
        activity.testoCommento.setText(this.testoCommentostring);
        // Draft key is the chat id followed by "msg", e.g. 42 gives "42msg".
        activity.prefsFb_App.edit().putString(activity.preferencesStorage.getIdUserTo() + "msg", activity.testoCommento.getText().toString()).apply();
    }
}
