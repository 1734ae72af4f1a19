/*
 * Exercises the main screen's friends and rooms pages and the share screen, using the test server
 * and the local Realm. Helpers create other users and friendships through server calls, write
 * rooms straight into Realm, lay out a RecyclerView so its rows exist, and return the latest
 * dialog; the other test classes import them. Each test builds activities with Robolectric, waits
 * where the friends list fills from the server, then clicks, long-clicks or shares. It checks the
 * started intent, the dialog text, Realm, and the list after a pause and resume.
 */
package com.example.android.weatherlistwidget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.example.android.weatherlistwidget.models.RoomModel;
import com.example.android.weatherlistwidget.models.UserModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Friends and Rooms pages, sharing, removing. */
public class FriendsRoomsListsTest extends AppTest {

    static final String USERS = "https://chat-server.example/fastmessenger/";

    /** A user made through the server, as that user's phone would; returns its idUser. */
    static String user(String fb, String name) throws Exception {
        // The gcm id is built from the facebook id, so every test user gets a distinct one.
        return serverUser(fb, name, "gcm-" + fb);
    }

    /**
     * The server must answer with the literal string true; any other answer fails the test at
     * once.
     */
    static void befriend(String one, String two) throws Exception {
        assertEquals("true", post("https://www.friends-api.example/fastmessenger/setFriend_v3.php",
                "friend_one", one, "friend_two", two, "facebookid", ""));
    }

    /**
     * A RecyclerView creates no child views until it is measured and laid out, so this fixed 480
     * by 1600 frame is what lets getChildAt reach the first rows.
     */
    static RecyclerView list(Activity a, int id) {
        RecyclerView list = (RecyclerView) a.findViewById(id);
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        return list;
    }

    /**
     * Casts the latest dialog shown anywhere in the test; before any dialog this is null, and a
     * non-MaterialDialog would throw ClassCastException.
     */
    static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Writes the room in its own transaction and closes the instance before any activity reads it;
     * copyToRealmOrUpdate replaces a stored room that has the same primary key instead of adding a
     * second one.
     */
    static void saveRoom(String id, String name) {
        Realm realm = realm();
        realm.beginTransaction();
        RoomModel room = new RoomModel();
        room.setroom_id(id);
        room.setRoom_name(name);
        room.setRoom_cover("http://media.example/rooms/" + id + ".jpg");
        realm.copyToRealmOrUpdate(room);
        realm.commitTransaction();
        realm.close();
    }

    @Test
    public void friendsPageAndShareTabListFriendsByNameAndOpenTheirChat() throws Exception {
        String me = me("fb-l1", "Lena One");
        String zoe = user("fb-l1z", "Zoe Lister"), abe = user("fb-l1a", "Abe Lister");
        befriend(me, zoe);
        befriend(me, abe);
        Activity main = Robolectric.buildActivity(configChatActivity.class).setup().get();
        // Friends come from the server in the background, so the test waits for both rows, laying
        // the list out again on each poll.
        waitFor(() -> list(main, R.id.friendsList).getAdapter().getItemCount() == 2);
        RecyclerView friends = list(main, R.id.friendsList);
        // The expected order is alphabetical, not the order in which the friendships were made.
        assertEquals(Arrays.asList("Abe Lister", "Zoe Lister"), texts(friends));
        // Row 1 is the second name in that order, so the started intent must carry that user's id
        // and name.
        friends.getChildAt(1).performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(FastMessengerChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(zoe, chat.getStringExtra("idUser"));
        assertEquals("Zoe Lister", chat.getStringExtra("userName"));

        // There is no wait here: the share screen is expected to list the same friends as soon as
        // setup returns.
        Activity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        RecyclerView shareFriends = list(share, R.id.friendsList);
        assertEquals(Arrays.asList("Abe Lister", "Zoe Lister"), texts(shareFriends));
        shareFriends.getChildAt(0).performClick();
        assertEquals(abe, shadowOf(share).getNextStartedActivity().getStringExtra("idUser"));
    }

    @Test
    public void roomsPageAndShareTabListSavedRoomsByNameAndOpenTheRoom() throws Exception {
        me("fb-l2", "Lena Two");
        // The rooms are saved with ids 3 and 1 and out of name order, so the asserted order can
        // only come from sorting by name.
        saveRoom("3", "Football fans");
        saveRoom("1", "Travellers");
        Activity main = Robolectric.buildActivity(configChatActivity.class).setup().get();
        RecyclerView rooms = list(main, R.id.roomsList);
        assertEquals(Arrays.asList("Football fans", "Travellers"), texts(rooms));
        // Row 1 is the room saved with id 1, so its id and name travel in the intent.
        rooms.getChildAt(1).performClick();
        Intent room = shadowOf(main).getNextStartedActivity();
        assertEquals(RoomFlexibleSpaceWithImageRecyclerViewActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("1", room.getStringExtra("room_id"));
        assertEquals("Travellers", room.getStringExtra("room_name"));

        Activity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        RecyclerView shareRooms = list(share, R.id.roomsList);
        assertEquals(Arrays.asList("Football fans", "Travellers"), texts(shareRooms));
        shareRooms.getChildAt(0).performClick();
        assertEquals("3", shadowOf(share).getNextStartedActivity().getStringExtra("room_id"));
    }

    @Test
    public void sharedTextGoesToTheChosenFriendsChatOrRoom() throws Exception {
        String me = me("fb-l3", "Lena Three");
        befriend(me, user("fb-l3f", "Finn Sharer"));
        saveRoom("2", "Music lovers");
        // Building the launcher stores the friend in Realm; the share screen is built only after
        // the wait shows that user is there.
        Robolectric.buildActivity(configChatActivity.class).setup();
        waitFor(() -> realm().where(UserModel.class).equalTo("facebookid", "fb-l3f").findAll().size() == 1);
        // In the chat or room screen's message box, the subject and the text appear joined by a
        // space.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, "Rain").putExtra(Intent.EXTRA_TEXT, "today");

        Activity share = Robolectric.buildActivity(ShareActivity.class, new Intent(send)).setup().get();
        list(share, R.id.friendsList).getChildAt(0).performClick();
        // Once the text is handed on, the share screen finishes itself.
        assertTrue(share.isFinishing());
        Intent chat = shadowOf(share).getNextStartedActivity();
        // The started intent is given to a real chat screen to check where the text ends up: its
        // message box.
        Activity chatScreen = Robolectric.buildActivity(FastMessengerChatActivity.class, chat).setup().get();
        assertEquals("Rain today", ((EditText) chatScreen.findViewById(R.id.testoCommento)).getText().toString());

        share = Robolectric.buildActivity(ShareActivity.class, new Intent(send)).setup().get();
        list(share, R.id.roomsList).getChildAt(0).performClick();
        assertTrue(share.isFinishing());
        Activity room = Robolectric.buildActivity(RoomFlexibleSpaceWithImageRecyclerViewActivity.class,
                shadowOf(share).getNextStartedActivity()).setup().get();
        assertEquals("Rain today", ((EditText) room.findViewById(R.id.testoCommento)).getText().toString());

        // With EXTRA_TEXT removed, only the subject is left; the check trims the box, so a
        // separator after the subject is allowed.
        Intent subjectOnly = new Intent(send);
        subjectOnly.removeExtra(Intent.EXTRA_TEXT);
        share = Robolectric.buildActivity(ShareActivity.class, subjectOnly).setup().get();
        list(share, R.id.friendsList).getChildAt(0).performClick();
        chatScreen = Robolectric.buildActivity(FastMessengerChatActivity.class, shadowOf(share).getNextStartedActivity()).setup().get();
        assertEquals("Rain", ((EditText) chatScreen.findViewById(R.id.testoCommento)).getText().toString().trim());
    }

    @Test
    public void launcherAndShareScreenOverARealmThatNeedsMigrationPauseAndCloseWithoutCrashing() throws Exception {
        me("fb-l6", "Lena Six");
        // Once needMigration has run, both screens must go through setup, pause, stop and destroy
        // without throwing.
        needMigration();
        Robolectric.buildActivity(configChatActivity.class).setup().pause().stop().destroy();
        Robolectric.buildActivity(ShareActivity.class, new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "hi")).setup().pause().stop().destroy();
    }

    @Test
    public void removingAFriendAsksTheServerAndDropsThemOrKeepsThemOnRefusal() throws Exception {
        String me = me("fb-l4", "Lena Four");
        String ada = user("fb-l4a", "Ada Remove"), bo = user("fb-l4b", "Bo Remove");
        befriend(me, ada);
        befriend(me, bo);
        // The controller is kept so the activity can be paused and resumed before the list is read
        // again.
        org.robolectric.android.controller.ActivityController<configChatActivity> c =
                Robolectric.buildActivity(configChatActivity.class).setup();
        waitFor(() -> list(c.get(), R.id.friendsList).getAdapter().getItemCount() == 2);
        // Row 0 is the first friend by name; a long click asks to remove that friend, and POSITIVE
        // confirms.
        list(c.get(), R.id.friendsList).getChildAt(0).performLongClick();
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        // The result dialog is shown after the confirmation, so the test polls the content of
        // whichever dialog is latest.
        waitFor(() -> "Friend removed.".equals(contentOf(dialog())));
        // When asked to remove the same pair a second time, the server answers false, which shows
        // the friendship is gone there too.
        assertEquals("false", post("https://www.friends-api.example/fastmessenger/remFriend_v2.php", "friend_one", me, "friend_two", ada));
        // The removed friend is also deleted from Realm, and after the resume only the other
        // friend is listed.
        assertEquals(0, realm().where(UserModel.class).equalTo("idUser", ada).findAll().size());
        c.pause().resume();
        assertEquals(Arrays.asList("Bo Remove"), texts(list(c.get(), R.id.friendsList)));

        // Bo's phone removes the friendship first: the server then answers "false".
        post("https://www.friends-api.example/fastmessenger/remFriend_v2.php", "friend_one", bo, "friend_two", me);
        // Because the server now refuses, the app shows its retry message and keeps the friend
        // both in Realm and in the list.
        list(c.get(), R.id.friendsList).getChildAt(0).performLongClick();
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> "Oh no! Please try again.".equals(contentOf(dialog())));
        c.pause().resume();
        assertEquals(Arrays.asList("Bo Remove"), texts(list(c.get(), R.id.friendsList)));
    }

    @Test
    public void removingASavedRoomDropsItFromRealmAndTheList() throws Exception {
        me("fb-l5", "Lena Five");
        saveRoom("4", "Books and films");
        saveRoom("5", "Cooking at home");
        org.robolectric.android.controller.ActivityController<configChatActivity> c =
                Robolectric.buildActivity(configChatActivity.class).setup();
        // Row 0 is the room whose name sorts first, and the confirmation names that room.
        list(c.get(), R.id.roomsList).getChildAt(0).performLongClick();
        assertEquals("Remove Books and films from your rooms?", contentOf(dialog()));
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        // Realm is checked right after the click with no wait, so removing a room does not depend
        // on a server answer.
        assertEquals(0, realm().where(RoomModel.class).equalTo("room_id", "4").findAll().size());
        c.pause().resume();
        assertEquals(Arrays.asList("Cooking at home"), texts(list(c.get(), R.id.roomsList)));
    }

    /**
     * Returns null for a missing dialog, a dialog of another type, or one with no content view, so
     * polling conditions never throw in these cases.
     */
    static String contentOf(Dialog d) {
        return d instanceof MaterialDialog && ((MaterialDialog) d).getContentView() != null
                ? ((MaterialDialog) d).getContentView().getText().toString() : null;
    }
}
