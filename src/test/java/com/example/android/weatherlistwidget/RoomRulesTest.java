/*
 * Checks roomPostsParser on its own and the send throttle of the room screen. parse wraps
 * encrypted entries in a JSON object under a given key and passes it to roomPostsParser with a
 * room id. It then flattens the PostModels to texts, so one expected list shows both order and
 * nesting. The send test runs against the server on the real clock: sent polls room 5's posts for
 * the encrypted text, and dialogShows looks for the loading MaterialDialog.
 */
package com.example.android.weatherlistwidget;

import android.content.Intent;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.example.android.weatherlistwidget.controller.Encryption;
import com.example.android.weatherlistwidget.models.PostModel;
import com.example.android.weatherlistwidget.parser.roomPostsParser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the room screen rests on: how roomPostsParser places replies and reads its key; the 5 s send window. */
public class RoomRulesTest extends AppTest {

    /** A post (root 0) or a reply as the server sends it. */
    private static JSONObject entry(int id, int root, String text) throws Exception {
        // A post_id_root of 0 marks a top-level post; any other value is the id of the post a
        // reply belongs to. Every entry shares one date and one poster, so only ids and roots
        // decide placement.
        return new JSONObject().put("post_id", id).put("post_id_root", root).put("post_content", new Encryption().encrypt(text))
                .put("post_date", "2016-01-02 10:00:00").put("post_idUser", "7").put("name", "Ann").put("facebookid", "fb7");
    }

    /** The parsed list as "text" for a post and "> text" for a reply. */
    private static List<String> parse(String key, String room, JSONObject... entries) throws Exception {
        // The array goes under the given key. A key that does not match the parser's room
        // therefore yields an empty list.
        String json = new JSONObject().put(key, new JSONArray(Arrays.asList(entries))).toString();
        List<String> out = new ArrayList<>();
        for (PostModel p : new roomPostsParser(json, room).getList())
            out.add((p.getisReply() ? "> " : "") + p.getPost_content());
        return out;
    }

    /**
     * Worked case: posts 3, 2 and 1 arrive newest first, followed by replies in ascending id.
     * Replies 5, 7 and 10 have root 3 and become a, b and c under p3. Reply 9 goes under p2, and
     * replies 4, 6, 8 and 11 go under p1, so each post is followed by its replies in arrival
     * order. A reply whose root is not in the answer is dropped. The key must be postsroomv3
     * followed by the room id.
     */
    @Test
    public void roomPostsParserPutsEveryReplyUnderItsPostInOrderUnderItsRoomsKey() throws Exception {
        // posts newest first, then the replies oldest first, as getRoomPosts_v3 sends them
        assertEquals(Arrays.asList("p3", "> a", "> b", "> c", "p2", "> d", "p1", "> e", "> f", "> g", "> h"),
                parse("postsroomv312", "12", entry(3, 0, "p3"), entry(2, 0, "p2"), entry(1, 0, "p1"),
                        entry(4, 1, "e"), entry(5, 3, "a"), entry(6, 1, "f"), entry(7, 3, "b"), entry(8, 1, "g"),
                        entry(9, 2, "d"), entry(10, 3, "c"), entry(11, 1, "h")));
        // one post with many replies
        assertEquals(Arrays.asList("p1", "> r1", "> r2", "> r3", "> r4", "> r5"), parse("postsroomv31", "1", entry(1, 0, "p1"),
                entry(2, 1, "r1"), entry(3, 1, "r2"), entry(4, 1, "r3"), entry(5, 1, "r4"), entry(6, 1, "r5")));
        // a reply whose post is not in the answer is left out
        assertEquals(Arrays.asList("p2"), parse("postsroomv31", "1", entry(2, 0, "p2"), entry(3, 1, "lost")));
        // the key is "postsroomv3" + the room id: room 1 does not read room 12's answer
        assertEquals(Arrays.asList(), parse("postsroomv312", "1", entry(1, 0, "p1")));
    }

    @Test
    public void aPostOfTodaysMonthAndDayInAnEarlierYearShowsDayAndMonth() throws Exception {
        // Only the year changes, so the date has today's month and day in an earlier year. The
        // expected string is formatted with the same pattern, default locale and time zone as the
        // parser's output.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, 2016);
        String json = new JSONObject().put("postsroomv31", new JSONArray().put(entry(1, 0, "p1").put("post_date", PostParsersTest.utc(c.getTime())))).toString();
        assertEquals(new SimpleDateFormat("dd MMM HH:mm").format(c.getTime()), new roomPostsParser(json, "1").getList().get(0).getPost_date());
    }

    private static void send(RoomFlexibleSpaceWithImageRecyclerViewActivity a, String text) {
        ((EditText) a.findViewById(R.id.testoCommento)).setText(text);
        a.findViewById(R.id.sendButton).performClick();
    }

    /** Whether the server holds a post of room 5 with this text. */
    private static boolean sent(String text) throws Exception {
        // Reads room 5's answer under postsroomv35 and compares each post_content with the
        // encryption of text. This works because the server holds only the encrypted form and
        // Encryption gives the same output for the same input.
        JSONArray a = new JSONObject(post("https://www.messenger.example/fastmessenger/getRoomPosts_v3.php", "roomid", "5")).getJSONArray("postsroomv35");
        for (int i = 0; i < a.length(); i++)
            if (a.getJSONObject(i).getString("post_content").equals(new Encryption().encrypt(text))) return true;
        return false;
    }

    private static boolean dialogShows() {
        // Only the latest dialog is inspected. It must be a MaterialDialog that is still showing.
        return ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing();
    }

    /** The window runs on the device's real clock (System.currentTimeMillis), so this test waits 5 s. */
    @Test
    public void aSendWithinFiveSecondsOfTheLastOneOnlyShowsTheLoadingDialogForTwoSeconds() throws Exception {
        signIn("fb-window", "Wanda Window");
        RoomFlexibleSpaceWithImageRecyclerViewActivity a = Robolectric.buildActivity(RoomFlexibleSpaceWithImageRecyclerViewActivity.class,
                new Intent().putExtra("room_id", "5").putExtra("room_name", "Cooking at home").putExtra("room_cover", "").putExtra("room_message", "")).setup().get();
        // The user id arrives from the server after sign-in, so the sends below start only once it
        // is stored.
        waitFor(() -> a.adapter != null && !PreferencesStorage.getUserID().isEmpty());
        // pressing send on an empty field starts the window too
        send(a, "");
        // start is taken just after the empty send opens the window. Sleeping until start plus
        // 5100 ms therefore leaves more than 5 s since that send.
        long start = System.currentTimeMillis();
        send(a, "one w6");
        assertTrue(dialogShows());
        // The dialog still shows at 1990 ms of looper time and is gone at 2010 ms, which brackets
        // its two-second lifetime. Nothing is sent, and the text stays in the field.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1990));
        assertTrue(dialogShows());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        assertFalse(dialogShows());
        assertFalse(sent("one w6"));
        assertEquals("one w6", ((EditText) a.findViewById(R.id.testoCommento)).getText().toString());
        // once 5 s have passed, it goes; a send right after it does not
        Thread.sleep(Math.max(0, start + 5100 - System.currentTimeMillis()));
        send(a, "one w6");
        waitFor(() -> sent("one w6"));
        assertFalse(dialogShows());
        // A send right after a successful one falls inside a new window. 300 ms of wall time would
        // give a request time to arrive, and none does.
        send(a, "two w6");
        assertTrue(dialogShows());
        Thread.sleep(300);
        assertFalse(sent("two w6"));
    }
}
