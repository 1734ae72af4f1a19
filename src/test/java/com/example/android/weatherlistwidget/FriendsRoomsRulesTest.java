/*
 * Checks the rules the friends and rooms features depend on: what the two JSON parsers read and
 * how they treat empty answers, how the share screen builds the text it passes to a room, and how
 * the find-friends screen pages through the server's online users. Helpers call the server's
 * online-people endpoint directly. They compare its pages with the cards the activity holds plus
 * the cards already skipped.
 */
package com.example.android.weatherlistwidget;

import android.app.Activity;
import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.example.android.weatherlistwidget.models.RoomModel;
import com.example.android.weatherlistwidget.models.UserModel;
import com.example.android.weatherlistwidget.models.UserNoRealmModel;
import com.example.android.weatherlistwidget.parser.roomsParser;
import com.example.android.weatherlistwidget.parser.userFriendsParser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import static com.example.android.weatherlistwidget.FindNewFriendsTest.title;
import static com.example.android.weatherlistwidget.FriendsRoomsListsTest.dialog;
import static com.example.android.weatherlistwidget.FriendsRoomsListsTest.list;
import static com.example.android.weatherlistwidget.FriendsRoomsListsTest.saveRoom;
import static com.example.android.weatherlistwidget.FriendsRoomsListsTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the friends and rooms lists rest on. */
public class FriendsRoomsRulesTest extends AppTest {

    @Test
    public void parsersReadTheirKeysAndLeaveEmptyAnswersEmpty() {
        // The second argument picks the array key: with Music the parser reads roomMusic, and the
        // three fields come out in order.
        roomsParser rooms = new roomsParser("{\"roomMusic\":[{\"room_id\":\"2\",\"room_name\":\"Music lovers\",\"room_cover\":\"c\"}]}", "Music");
        rooms.parse();
        RoomModel room = rooms.getList().get(0);
        assertEquals("2 Music lovers c", room.getroom_id() + " " + room.getRoom_name() + " " + room.getRoom_cover());
        // With Mus the key would be roomMus, which this JSON lacks, so the list stays empty and
        // nothing throws.
        roomsParser otherKey = new roomsParser("{\"roomMusic\":[{\"room_id\":\"2\"}]}", "Mus");
        otherKey.parse();
        assertTrue(otherKey.getList().isEmpty());
        // parseNewsJson returns false for a bare empty array.
        assertFalse(new roomsParser("[]", "Music").parseNewsJson("[]"));

        userFriendsParser users = new userFriendsParser("{\"friends\":[{\"idUser\":\"7\",\"name\":\"Ann\",\"facebookid\":\"fb7\"}]}");
        users.parse();
        UserModel u = users.getList().get(0);
        // The expected string ends with a space because the parser gives the user an empty gcm id
        // when the JSON has none; a null would print as null.
        assertEquals("7 Ann fb7 ", u.getIdUser() + " " + u.getName() + " " + u.getFacebookid() + " " + u.getGcmid());
        // The server's literal answer false parses to an empty list rather than an exception.
        userFriendsParser none = new userFriendsParser("false");
        none.parse();
        assertTrue(none.getList().isEmpty());
    }

    /** What a shared text becomes, read where the share screen hands it on: the picked room. */
    static String shared(Intent send) {
        // The action and type are set on the intent the caller passed, so callers supply only the
        // extras; the first room row is clicked and the room_message extra it sends is returned.
        Activity share = Robolectric.buildActivity(ShareActivity.class, send.setAction(Intent.ACTION_SEND).setType("text/plain")).setup().get();
        list(share, R.id.roomsList).getChildAt(0).performClick();
        return shadowOf(share).getNextStartedActivity().getStringExtra("room_message");
    }

    @Test
    public void shareAddsNoSubjectWhenItIsEmptyOrMissing() throws Exception {
        me("fb-r2", "Rae Rules");
        saveRoom("1", "Travellers");
        // An empty subject and a missing subject both give the text alone, with no leading space.
        assertEquals("today", shared(new Intent().putExtra(Intent.EXTRA_SUBJECT, "").putExtra(Intent.EXTRA_TEXT, "today")));
        assertEquals("today", shared(new Intent().putExtra(Intent.EXTRA_TEXT, "today")));
    }

    /**
     * The number sent as limit is used by callers as the page offset; a literal false answer means
     * nobody is there and yields an empty list.
     */
    static List<String> page(String me, int limit) throws Exception {
        String answer = post("https://messenger.example/fastmessenger/getOnlinePeople.php", "idUser", me, "limit", "" + limit);
        List<String> ids = new ArrayList<>();
        if (answer.equals("false")) return ids;
        JSONArray people = new JSONObject(answer).getJSONArray("onlinepeople");
        for (int i = 0; i < people.length(); i++) ids.add(people.getJSONObject(i).getString("idUser"));
        return ids;
    }

    /** The cards, with those skipped, hold once each the server's pages at offsets 0, 10, ... up to the last one asked. */
    static boolean pagedByTen(FindNewFriends f, String me, int atLeast, List<String> skipped) throws Exception {
        // Fetches every page from offset 0 up to below f.limit in steps of 10; for example,
        // f.limit 20 fetches offsets 0 and 10. The skipped ids plus the current card ids must
        // match those pages both in count and as a set, so a user who is shown twice or is missing
        // makes the check fail.
        List<String> all = new ArrayList<>();
        for (int offset = 0; offset < f.limit; offset += 10) all.addAll(page(me, offset));
        List<String> ids = new ArrayList<>(skipped);
        for (UserNoRealmModel u : f.users) ids.add(u.getIdUser());
        return f.limit >= atLeast && ids.size() == all.size() && new HashSet<>(ids).equals(new HashSet<>(all));
    }

    @Test
    public void findNewFriendsMovesItsOffsetOnByTenPerPageAndStopsWhenNobodyIsLeft() throws Exception {
        String me = me("fb-r3", "Rex Rules");
        for (int i = 0; i < 30; i++) user("fb-r3-" + i, "Page Card " + i);
        FindNewFriends f = Robolectric.buildActivity(FindNewFriends.class).setup().get();
        List<String> skipped = new ArrayList<>();
        // Thirty users exist, so the first page of ten must be asked for and fully present.
        waitFor(() -> pagedByTen(f, me, 10, skipped));
        FindNewFriendsTest.settle();
        // The limit before skipping is kept so the later wait can require a page beyond it.
        int asked = f.limit;
        while (f.users.size() > 6) {   // six cards left: the next page is asked for
            // The id is recorded before the click because the skip takes the card out of users.
            skipped.add(f.users.get(0).getIdUser());
            f.findViewById(R.id.fabnofriends).performClick();
            FindNewFriendsTest.settle();
        }
        // At least one more page of ten must have been asked for, and every page must still be
        // held exactly once.
        waitFor(() -> pagedByTen(f, me, asked + 10, skipped));

        String nobody = "There is nobody else to show right now.";
        // Skips until the no-more-users dialog shows; the cap of 500 makes a screen that never
        // shows it fail the assertion instead of looping forever.
        for (int n = 0; n < 500 && !nobody.equals(title(dialog())); n++) {
            f.findViewById(R.id.fabnofriends).performClick();
            FindNewFriendsTest.settle();
            // After each skip the test waits until a card remains or the dialog is up, so the next
            // click acts on a screen that has caught up.
            waitFor(() -> f.arrayAdapter.getCount() > 0 || nobody.equals(title(dialog())));
        }
        assertEquals(nobody, title(dialog()));
        // Confirming that dialog finishes the screen.
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(f.isFinishing());
    }
}
