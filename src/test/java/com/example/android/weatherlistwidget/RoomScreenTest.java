package com.example.android.weatherlistwidget;

import android.content.Intent;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.android.weatherlistwidget.controller.Encryption;
import com.example.android.weatherlistwidget.controller.Migration;
import com.example.android.weatherlistwidget.models.RoomModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The room screen end to end: what it shows, sending, replying, the avatar, the emoji panel. */
@Config(qualifiers = "w480dp-h2400dp")
public class RoomScreenTest extends AppTest {
    static final String F = "https://www.messenger.example/fastmessenger/";

    /** A user of the server, made as the app's id lookup makes one; answers its id. */
    static String user(String fb, String name) throws Exception {
        return new JSONObject(post(F + "getUserId_v1.php", "facebookid", fb, "name", name, "gcmid", "g-" + fb)).getString("idUser");
    }

    static void roomPost(String idUser, String room, String text) throws Exception {
        post(F + "setRoomMessage_v2.php", "post_content", new Encryption().encrypt(text), "post_idUser", idUser, "post_room_id", room, "facebookid", "");
    }

    /** The id of the room post with this text, read from the server. */
    static String postId(String room, String text) throws Exception {
        JSONArray a = new JSONObject(post(F + "getRoomPosts_v3.php", "roomid", room)).getJSONArray("postsroomv3" + room);
        for (int i = 0; i < a.length(); i++)
            if (a.getJSONObject(i).getString("post_content").equals(new Encryption().encrypt(text))) return a.getJSONObject(i).getString("post_id");
        throw new AssertionError("no post " + text);
    }

    static void reply(String idUser, String room, String postText, String text) throws Exception {
        post(F + "setRoomReplyMessage_v3.php", "reply_content", new Encryption().encrypt(text), "reply_idUser", idUser, "room_id", room, "post_id", postId(room, postText));
    }

    static RoomFlexibleSpaceWithImageRecyclerViewActivity open(Intent intent) {
        RoomFlexibleSpaceWithImageRecyclerViewActivity a = Robolectric.buildActivity(RoomFlexibleSpaceWithImageRecyclerViewActivity.class,
                intent.setClass(context(), RoomFlexibleSpaceWithImageRecyclerViewActivity.class)).setup().get();
        waitFor(() -> a.adapter != null);
        return a;
    }

    /** The rows' texts in screen order, a reply marked "> ", keeping only those holding tag. */
    static List<String> rows(RoomFlexibleSpaceWithImageRecyclerViewActivity a, String tag) {
        waitFor(() -> true);
        ViewGroup list = (ViewGroup) a.findViewById(R.id.recyclerView);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView message = (TextView) row.findViewById(R.id.message);
            if (message != null && message.getText().toString().contains(tag))
                out.add((row.findViewById(R.id.replyborder).getVisibility() == View.VISIBLE ? "> " : "") + message.getText());
        }
        return out;
    }

    /** Keeps a room on this device as a saved room (as the room search's add does). */
    static void saveRoom(String id, String name, String cover) {
        Realm realm = Realm.getInstance(new RealmConfiguration.Builder(context()).schemaVersion(3).migration(new Migration()).build());
        RoomModel room = new RoomModel();
        room.setroom_id(id);
        room.setRoom_name(name);
        room.setRoom_cover(cover);
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(room);
        realm.commitTransaction();
        realm.close();
    }

    @Test
    public void roomOpensFromRowAndNotificationWithPostsNewestFirstAndRepliesUnderTheirPost() throws Exception {
        signIn("fb-room1", "Rita Room");
        String ann = user("fb-room1-ann", "Ann One"), bob = user("fb-room1-bob", "Bob One");
        roomPost(ann, "1", "older t1");
        roomPost(bob, "1", "newer t1");
        for (int i = 1; i <= 4; i++) reply(bob, "1", "older t1", "reply " + i + " t1");
        reply(ann, "1", "newer t1", "answer t1");
        String cover = "http://media.example/rooms/travellers.jpg";
        saveRoom("1", "Travellers", cover);

        // a room row of the launcher's Rooms page
        configChatActivity launcher = Robolectric.buildActivity(configChatActivity.class).setup().get();
        RecyclerView rooms = (RecyclerView) launcher.findViewById(R.id.roomsList);
        waitFor(() -> rooms.getChildCount() == 1);
        rooms.getChildAt(0).performClick();
        RoomFlexibleSpaceWithImageRecyclerViewActivity a = open(shadowOf(launcher).getNextStartedActivity());
        assertEquals("Travellers", ((TextView) a.findViewById(R.id.title)).getText().toString());
        assertTrue(ImageLoader.getInstance().getLoadingUriForView((ImageView) a.findViewById(R.id.image)).startsWith(cover));
        assertEquals(Arrays.asList("newer t1", "> answer t1", "older t1", "> reply 1 t1", "> reply 2 t1", "> reply 3 t1", "> reply 4 t1"), rows(a, "t1"));

        // the refresh menu reloads
        roomPost(ann, "1", "fresh t1");
        shadowOf(a).clickMenuItem(R.id.action_refresh);
        waitFor(() -> rows(a, "t1").get(0).equals("fresh t1"));

        // a room reply notification: its intent opens the launcher, which opens the saved room
        Intent push = new Intent().putExtra("type", "4").putExtra("room_id", "1").putExtra("text", new Encryption().encrypt("hi"));
        Robolectric.buildIntentService(GcmIntentService.class, push).get().onHandleIntent(push);
        Notification n = shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        configChatActivity fromPush = Robolectric.buildActivity(configChatActivity.class, shadowOf(n.contentIntent).getSavedIntent()).setup().get();
        Intent toRoom = shadowOf(fromPush).getNextStartedActivity();
        assertEquals("Travellers", toRoom.getStringExtra("room_name"));
        // and the screen itself falls back to the saved room for the name and cover
        RoomFlexibleSpaceWithImageRecyclerViewActivity b = open(new Intent().putExtra("room_id", "1"));
        assertEquals("Travellers", ((TextView) b.findViewById(R.id.title)).getText().toString());
        assertTrue(ImageLoader.getInstance().getLoadingUriForView((ImageView) b.findViewById(R.id.image)).startsWith(cover));
        assertEquals("fresh t1", rows(b, "t1").get(0));
    }
}
