/*
 * Runs the room screen end to end against the server and local Realm. The helpers seed the server
 * under the common base F: user registers a user, roomPost and reply create entries with encrypted
 * text, and onServer reads a room back to check what arrived. open starts the activity and waits
 * for its adapter. rows and row read only the laid-out children of the RecyclerView, so the
 * class's tall screen qualifier keeps more rows on screen at once. saveRoom writes a RoomModel
 * into a Realm opened with schema version 3 and Migration, which the launcher and the room screen
 * then read.
 */
package com.example.android.weatherlistwidget;

import android.content.Intent;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.example.android.weatherlistwidget.controller.Encryption;
import com.example.android.weatherlistwidget.controller.Migration;
import com.example.android.weatherlistwidget.models.RoomModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The room screen end to end: what it shows, sending, replying, the avatar, the emoji panel. */
@Config(qualifiers = "w480dp-h2400dp")
public class RoomScreenTest extends AppTest {
    static final String F = "https://www.messenger.example/fastmessenger/";

    /** A user of the server, made as the app's id lookup makes one; answers its id. */
    static String user(String fb, String name) throws Exception {
        // Answers the idUser field of the server's JSON reply. The gcm id is built from the
        // facebook id, so "fb-x" gets "g-fb-x".
        return new JSONObject(post(F + "getUserId_v1.php", "facebookid", fb, "name", name, "gcmid", "g-" + fb)).getString("idUser");
    }

    static void roomPost(String idUser, String room, String text) throws Exception {
        // The post goes out with an empty facebookid. Only the poster's server id and the room id
        // tie it to a user and a room.
        post(F + "setRoomMessage_v2.php", "post_content", new Encryption().encrypt(text), "post_idUser", idUser, "post_room_id", room, "facebookid", "");
    }

    /** The room's entries on the server with this text (as the app encrypts it). */
    static List<JSONObject> onServer(String room, String text) throws Exception {
        // The answer array sits under postsroomv3 followed by the room id. Matching is by
        // encrypted text alone, so two entries with the same text both come back.
        JSONArray a = new JSONObject(post(F + "getRoomPosts_v3.php", "roomid", room)).getJSONArray("postsroomv3" + room);
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++)
            if (a.getJSONObject(i).getString("post_content").equals(new Encryption().encrypt(text))) out.add(a.getJSONObject(i));
        return out;
    }

    static String postId(String room, String text) throws Exception {
        // Takes the first match. get(0) throws IndexOutOfBoundsException when the text is not on
        // the server.
        return onServer(room, text).get(0).getString("post_id");
    }

    static void reply(String idUser, String room, String postText, String text) throws Exception {
        // The post's server id is looked up by its text first, so postText must be unique within
        // the room.
        post(F + "setRoomReplyMessage_v3.php", "reply_content", new Encryption().encrypt(text), "reply_idUser", idUser, "room_id", room, "post_id", postId(room, postText));
    }

    static RoomFlexibleSpaceWithImageRecyclerViewActivity open(Intent intent) {
        // setClass lets callers pass an intent captured from another activity, or bare extras, and
        // still open this screen.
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
        // Writes inside a transaction and closes the instance afterwards. copyToRealmOrUpdate
        // replaces a stored room with the same id instead of adding a second one.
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
        // The older post gets four replies and the newer post one. The expected order is therefore
        // the newest post first, each post followed by its replies oldest first.
        String ann = user("fb-room1-ann", "Ann One"), bob = user("fb-room1-bob", "Bob One");
        roomPost(ann, "1", "older t1");
        roomPost(bob, "1", "newer t1");
        for (int i = 1; i <= 4; i++) reply(bob, "1", "older t1", "reply " + i + " t1");
        reply(ann, "1", "newer t1", "answer t1");
        String cover = "http://media.example/rooms/travellers.jpg";
        // The room is saved locally so the launcher lists it and later screens can fall back to
        // its name and cover.
        saveRoom("1", "Travellers", cover);

        // a room row of the launcher's Rooms page
        configChatActivity launcher = Robolectric.buildActivity(configChatActivity.class).setup().get();
        RecyclerView rooms = (RecyclerView) launcher.findViewById(R.id.roomsList);
        // Exactly one saved room is expected on the Rooms page before its row is tapped.
        waitFor(() -> rooms.getChildCount() == 1);
        rooms.getChildAt(0).performClick();
        RoomFlexibleSpaceWithImageRecyclerViewActivity a = open(shadowOf(launcher).getNextStartedActivity());
        assertEquals("Travellers", ((TextView) a.findViewById(R.id.title)).getText().toString());
        // The cover is checked through the URI the image loader is loading into the header image
        // view, which must start with the saved cover.
        assertTrue(ImageLoader.getInstance().getLoadingUriForView((ImageView) a.findViewById(R.id.image)).startsWith(cover));
        assertEquals(Arrays.asList("newer t1", "> answer t1", "older t1", "> reply 1 t1", "> reply 2 t1", "> reply 3 t1", "> reply 4 t1"), rows(a, "t1"));

        // the refresh menu reloads
        roomPost(ann, "1", "fresh t1");
        // The refresh menu item reloads the list, and the new post must become the first row.
        shadowOf(a).clickMenuItem(R.id.action_refresh);
        waitFor(() -> rows(a, "t1").get(0).equals("fresh t1"));

        // a room reply notification: its intent opens the launcher, which opens the saved room
        Intent push = new Intent().putExtra("type", "4").putExtra("room_id", "1").putExtra("text", new Encryption().encrypt("hi"));
        // The service is run directly with a type 4 intent and no receiver. Its notification id is
        // the room id, 1.
        Robolectric.buildIntentService(GcmIntentService.class, push).get().onHandleIntent(push);
        Notification n = shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        // The notification's saved intent starts the launcher, and the launcher forwards to the
        // room under the saved room's name.
        configChatActivity fromPush = Robolectric.buildActivity(configChatActivity.class, shadowOf(n.contentIntent).getSavedIntent()).setup().get();
        Intent toRoom = shadowOf(fromPush).getNextStartedActivity();
        assertEquals("Travellers", toRoom.getStringExtra("room_name"));
        // and the screen itself falls back to the saved room for the name and cover
        RoomFlexibleSpaceWithImageRecyclerViewActivity b = open(new Intent().putExtra("room_id", "1"));
        assertEquals("Travellers", ((TextView) b.findViewById(R.id.title)).getText().toString());
        assertTrue(ImageLoader.getInstance().getLoadingUriForView((ImageView) b.findViewById(R.id.image)).startsWith(cover));
        assertEquals("fresh t1", rows(b, "t1").get(0));
    }

    /** Opens a room from its row's extras, once this user's id has come from the server. */
    static RoomFlexibleSpaceWithImageRecyclerViewActivity openRoom(String id, String name) {
        RoomFlexibleSpaceWithImageRecyclerViewActivity a = open(new Intent().putExtra("room_id", id).putExtra("room_name", name)
                .putExtra("room_cover", "http://media.example/rooms/" + id + ".jpg").putExtra("room_message", ""));
        // Sending needs this user's server id, which is stored asynchronously after sign-in, so
        // the wait happens before any test sends.
        waitFor(() -> !PreferencesStorage.getUserID().isEmpty());
        return a;
    }

    static void send(RoomFlexibleSpaceWithImageRecyclerViewActivity a, String text) {
        ((EditText) a.findViewById(R.id.testoCommento)).setText(text);
        a.findViewById(R.id.sendButton).performClick();
    }

    static String field(RoomFlexibleSpaceWithImageRecyclerViewActivity a) {
        return ((EditText) a.findViewById(R.id.testoCommento)).getText().toString();
    }

    @Test
    public void sendShowsThePostOnTrueGivesTheTextBackOtherwiseAndKeepsItAsDraftOnError() throws Exception {
        signIn("fb-room2", "Sam Sender");
        RoomFlexibleSpaceWithImageRecyclerViewActivity a = openRoom("2", "Music lovers");
        // The field clears at once on send. The post then appears with the signed-in user's id on
        // the server.
        send(a, "hello t2");
        assertEquals("", field(a));
        waitFor(() -> rows(a, "t2").equals(Arrays.asList("hello t2")));
        assertEquals(PreferencesStorage.getUserID(), onServer("2", "hello t2").get(0).getString("post_idUser"));
        // a second send within 5 s: the loading dialog, nothing sent, the text stays
        send(a, "again t2");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        Thread.sleep(300);
        assertTrue(onServer("2", "again t2").isEmpty());
        assertEquals("again t2", field(a));
        // an answer other than "true" (a room the server no longer has): the text comes back
        RoomFlexibleSpaceWithImageRecyclerViewActivity gone = openRoom("77", "Gone room");
        send(gone, "bounced t2");
        assertEquals("", field(gone));
        waitFor(() -> field(gone).equals("bounced t2"));
        // a network error: the error shows and the text is kept, also as the room's draft
        RoomFlexibleSpaceWithImageRecyclerViewActivity b = openRoom("2", "Music lovers");
        // The default https socket factory is swapped for Offline, so every request fails with
        // IOException. The finally block restores it so later steps and tests reach the server
        // again.
        SSLSocketFactory real = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(new Offline());
        try {
            send(b, "lost t2");
            waitFor(() -> field(b).equals("lost t2"));
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(real);
        }
        // The error toast shows the Socket_Error string. The text is also kept in the obscured
        // preferences file under the room id followed by msgpost, here "2msgpost".
        assertEquals(context().getString(R.string.Socket_Error), ShadowToast.getTextOfLatestToast());
        assertEquals("lost t2", new ObscuredSharedPreferences(context(), context().getSharedPreferences("fastwidgetz", 0)).getString("2msgpost", ""));
        assertTrue(onServer("2", "lost t2").isEmpty());
    }

    /** The shown row whose message is this text. */
    static View row(RoomFlexibleSpaceWithImageRecyclerViewActivity a, String text) {
        ViewGroup list = (ViewGroup) a.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView message = (TextView) list.getChildAt(i).findViewById(R.id.message);
            if (message != null && message.getText().toString().equals(text)) return list.getChildAt(i);
        }
        // Fails the test with an AssertionError when no laid-out row shows exactly this text.
        throw new AssertionError("no row " + text);
    }

    static void replyOnScreen(RoomFlexibleSpaceWithImageRecyclerViewActivity a, String postText, String text) {
        // The post's reply button opens a MaterialDialog with an input field. The text is typed
        // into it and confirmed with the positive button.
        row(a, postText).findViewById(R.id.replyButton).performClick();
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        d.getInputEditText().setText(text);
        d.getActionButton(DialogAction.POSITIVE).performClick();
    }

    @Test
    public void replyOfThreeOrMoreCharactersShowsUnderItsPostAndShorterOnlyToasts() throws Exception {
        signIn("fb-room3", "Rey Replier");
        String ann = user("fb-room3-ann", "Ann Three");
        roomPost(ann, "3", "first t3");
        roomPost(ann, "3", "second t3");
        RoomFlexibleSpaceWithImageRecyclerViewActivity a = openRoom("3", "Football fans");
        // A reply to the older post shows directly under it, while the newer post stays first.
        replyOnScreen(a, "first t3", "fine t3");
        waitFor(() -> rows(a, "t3").size() == 3);
        assertEquals(Arrays.asList("second t3", "first t3", "> fine t3"), rows(a, "t3"));
        assertEquals(PreferencesStorage.getUserID(), onServer("3", "fine t3").get(0).getString("post_idUser"));
        // A two-character reply is refused with a toast. After 300 ms it still has not reached the
        // server.
        replyOnScreen(a, "second t3", "no");
        assertEquals("Sorry! You should write something longer!", ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        assertTrue(onServer("3", "no").isEmpty());
    }

    @Test
    public void tappingAPostersAvatarOpensTheAddFriendDialog() throws Exception {
        signIn("fb-room4", "Avi Avatar");
        String ann = user("fb-room4-ann", "Ann Four");
        roomPost(ann, "4", "hello t4");
        RoomFlexibleSpaceWithImageRecyclerViewActivity a = openRoom("4", "Books and films");
        // The avatar opens a MaterialDialog that names the poster.
        row(a, "hello t4").findViewById(R.id.userAvatar).performClick();
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("Do you want to add Ann Four as a friend?", d.getContentView().getText().toString());
        // Confirming makes the signed-in user appear in the poster's friend list on the server.
        // The check looks for the signed-in facebook id followed by a closing quote.
        d.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> post(F + "getFriendsList_v2.php", "idUser", ann).contains("fb-room4\""));
    }

    @Test
    public void emojiPanelTogglesClosesOnBackFirstAndTheDraftComesBack() {
        signIn("fb-room5", "Emma Emoji");
        Intent intent = new Intent(context(), RoomFlexibleSpaceWithImageRecyclerViewActivity.class).putExtra("room_id", "5")
                .putExtra("room_name", "Cooking at home").putExtra("room_cover", "").putExtra("room_message", "");
        ActivityController<RoomFlexibleSpaceWithImageRecyclerViewActivity> c = Robolectric.buildActivity(RoomFlexibleSpaceWithImageRecyclerViewActivity.class, intent).setup();
        RoomFlexibleSpaceWithImageRecyclerViewActivity a = c.get();
        ViewGroup panel = (ViewGroup) a.findViewById(R.id.emojicons);
        // The panel starts hidden and the button toggles it between GONE and VISIBLE. The third
        // press leaves it open for the next steps.
        assertEquals(View.GONE, panel.getVisibility());
        a.findViewById(R.id.emoticon_btn).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        a.findViewById(R.id.emoticon_btn).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        a.findViewById(R.id.emoticon_btn).performClick();
        ((EditText) a.findViewById(R.id.testoCommento)).setText("soup ");
        // The panel's first child appends its emoji to the end of the field's text.
        panel.getChildAt(0).performClick();
        assertEquals("soup \uD83D\uDE00", field(a));
        // The first back press closes the panel and keeps the screen. The second press finishes
        // the activity.
        a.onBackPressed();
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
        // After a full teardown, a new instance for room 5 shows the same text. This proves the
        // draft is kept when the screen closes and restored when it opens.
        c.pause().stop().destroy();
        RoomFlexibleSpaceWithImageRecyclerViewActivity back = Robolectric.buildActivity(RoomFlexibleSpaceWithImageRecyclerViewActivity.class, intent).setup().get();
        assertEquals("soup \uD83D\uDE00", field(back));
    }

    @Test
    public void aLocalDatabaseThatCannotBeMigratedStillLetsTheRoomOpenAndClose() throws Exception {
        signIn("fb-room6", "Milo Migrate");
        // With the local database in the state needMigration sets up, the room must still build
        // its adapter and pass through pause, stop and destroy without throwing.
        needMigration();
        ActivityController<RoomFlexibleSpaceWithImageRecyclerViewActivity> c = Robolectric.buildActivity(
                RoomFlexibleSpaceWithImageRecyclerViewActivity.class, new Intent().putExtra("room_id", "1")).setup();
        waitFor(() -> c.get().adapter != null);
        c.pause().stop().destroy();
    }

    /** No connection can be made: what a phone without network meets. */
    static class Offline extends SSLSocketFactory {
        /**
         * Offers no cipher suites, and every createSocket overload throws IOException("offline").
         * While it is the default factory, any https request fails when it tries to connect.
         */
        public String[] getDefaultCipherSuites() { return new String[0]; }
        public String[] getSupportedCipherSuites() { return new String[0]; }
        public Socket createSocket() throws IOException { throw new IOException("offline"); }
        public Socket createSocket(Socket s, String h, int p, boolean c) throws IOException { throw new IOException("offline"); }
        public Socket createSocket(String h, int p) throws IOException { throw new IOException("offline"); }
        public Socket createSocket(String h, int p, InetAddress l, int lp) throws IOException { throw new IOException("offline"); }
        public Socket createSocket(InetAddress h, int p) throws IOException { throw new IOException("offline"); }
        public Socket createSocket(InetAddress h, int p, InetAddress l, int lp) throws IOException { throw new IOException("offline"); }
    }
}
