/*
 * Feeds hand-built server JSON to PostsParser, RepliesParser and userPostsParser, and checks what
 * each of them keeps. Each parser reads only the key it expects, which is "getgeolon", "replies"
 * plus the post id, "wall", or "profile" plus the user id. The helper post builds a record with
 * encrypted content and fixed user fields, and texts flattens a result to strings that mark
 * replies, so order and nesting are checked in a single assertion. Dates arrive as UTC strings and
 * come back as local display text, and a bad date gives an empty string.
 */
package com.example.android.weatherlistwidget;

import com.example.android.weatherlistwidget.controller.Encryption;
import com.example.android.weatherlistwidget.models.PostModel;
import com.example.android.weatherlistwidget.models.ReplyModel;
import com.example.android.weatherlistwidget.models.UserNoRealmModel;
import com.example.android.weatherlistwidget.parser.PostsParser;
import com.example.android.weatherlistwidget.parser.RepliesParser;
import com.example.android.weatherlistwidget.parser.userPostsParser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The rules the map, the comments and the walls rest on: the answers' keys, bad values, reply placement, likes. */
public class PostParsersTest extends AppTest {

    static final Date TODAY = new Date();
    /**
     * NOW is the UTC form the server sends, and NOW_SHOWN is the local HH:mm that the parsers show
     * for a date from today.
     */
    static final String NOW = utc(TODAY);
    static final String NOW_SHOWN = new SimpleDateFormat("HH:mm").format(TODAY);

    static String utc(Date d) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(d);
    }

    /** A post (root 0) or reply as the server writes it. */
    static JSONObject post(int id, int root, String text, String date) throws Exception {
        // The content is encrypted with Encryption, so every parsed text that matches the plain
        // input shows that the parsers decrypt it. Root 0 marks a top-level post.
        return new JSONObject().put("post_id", id).put("post_id_root", root).put("post_content", new Encryption().encrypt(text))
                .put("post_date", date).put("post_imageurl", "").put("post_idUser", "7").put("facebookid", "fb7")
                .put("name", "Ann").put("gcmid", "g7").put("likes", 3).put("comments", 2);
    }

    static List<String> texts(List<PostModel> list) {
        List<String> out = new ArrayList<>();
        // Replies get a "> " prefix, so a list such as "c", "> c1" shows both order and placement.
        for (PostModel p : list) out.add((p.getisReply() ? "> " : "") + p.getPost_content());
        return out;
    }

    @Test
    public void geoPostsAreReadFromTheirKeysAndABadCoordinateEndsTheList() throws Exception {
        JSONArray a = new JSONArray()
                .put(post(5, 0, "here", NOW).put("Lat", "45.5").put("Lon", "9.25").put("post_imageurl", "http://x/p.jpg"))
                .put(post(4, 0, "bad date", "yesterday").put("Lat", "1").put("Lon", "2"))
                .put(post(3, 0, "no place", NOW))
                .put(post(2, 0, "after", NOW).put("Lat", "1").put("Lon", "2"));
        // Entry 3 has no Lat/Lon, and parsing stops there, so entry 2 is lost even though its
        // coordinates are valid. Entry 4 has an unreadable date but is kept.
        List<PostModel> list = new PostsParser(new JSONObject().put("getgeolon", a).toString(), null).getList();
        assertEquals(Arrays.asList("here", "bad date"), texts(list));
        PostModel p = list.get(0);
        assertEquals(Arrays.asList(45.5, 9.25, 5, NOW_SHOWN, "http://x/p.jpg", 3, 2, "7", "fb7", "Ann", "g7"),
                Arrays.asList(p.getLatlng().latitude, p.getLatlng().longitude, p.getPost_id(), p.getPost_date(), p.getPost_imageurl(),
                        p.getLikes(), p.getComments(), p.getUser().getIdUser(), p.getUser().getFacebookid(), p.getUser().getName(), p.getUser().getGcmid()));
        assertEquals("", list.get(1).getPost_date());
        // The same array under "wall" gives nothing, because PostsParser reads only "getgeolon".
        assertTrue(new PostsParser(new JSONObject().put("wall", a).toString(), null).getList().isEmpty());
    }

    @Test
    public void aDefaultUserIsTheUserOfEveryGeoPost() throws Exception {
        UserNoRealmModel me = new UserNoRealmModel();
        JSONArray a = new JSONArray().put(post(5, 0, "mine", NOW).put("Lat", "1").put("Lon", "2"));
        // assertSame shows that the passed-in user object itself is attached to the post.
        assertSame(me, new PostsParser(new JSONObject().put("getgeolon", a).toString(), me).getList().get(0).getUser());
    }

    @Test
    public void aDateOfTodaysMonthAndDayInAnEarlierYearShowsDayAndMonth() throws Exception {
        Calendar c = Calendar.getInstance();
        // Only the year is moved back, so the month, day and time match today's. The date is then
        // shown as "dd MMM HH:mm" instead of just the time.
        c.set(Calendar.YEAR, 2016);
        String shown = new SimpleDateFormat("dd MMM HH:mm").format(c.getTime());
        JSONArray a = new JSONArray().put(post(5, 0, "old", utc(c.getTime())).put("Lat", "1").put("Lon", "2"));
        assertEquals(shown, new PostsParser(new JSONObject().put("getgeolon", a).toString(), null).getList().get(0).getPost_date());
        assertEquals(shown, new userPostsParser(new JSONObject().put("wall", a).toString(), "").getList().get(0).getPost_date());
    }

    @Test
    public void theLikeStateComesFromThePostsOwnEntryOfTheRepliesAnswer() throws Exception {
        JSONArray liked = new JSONArray().put(new JSONObject().put("post_id", 9).put("idUser", "7"))
                .put(post(10, 9, "first", NOW)).put(post(11, 9, "second", "bad"));
        RepliesParser parser = new RepliesParser(new JSONObject().put("replies9", liked).toString(), null, "9");
        assertTrue(parser.isLiked());
        List<String> got = new ArrayList<>();
        for (ReplyModel r : parser.getList()) got.add(r.getReply_content() + "|" + r.getFacebookid());
        assertEquals(Arrays.asList("first|fb7", "second|fb7"), got);

        JSONArray notLiked = new JSONArray().put(new JSONObject().put("post_id", 9).put("idUser", JSONObject.NULL)).put(post(10, 9, "first", NOW));
        assertFalse(new RepliesParser(new JSONObject().put("replies9", notLiked).toString(), null, "9").isLiked());
        // The key must be "replies" plus the post id, so "replies8" with id "9" gives an empty
        // list. A bare array gives not liked.
        assertTrue(new RepliesParser(new JSONObject().put("replies8", liked).toString(), null, "9").getList().isEmpty());
        assertFalse(new RepliesParser("[]", null, "9").isLiked());
    }

    @Test
    public void wallAndProfileAnswersPutEachReplyUnderItsRootInOrder() throws Exception {
        // Roots newest first, then the replies oldest first, as the server answers; the newest root has three.
        JSONArray a = new JSONArray().put(post(30, 0, "c", NOW)).put(post(20, 0, "b", NOW)).put(post(10, 0, "a", NOW))
                .put(post(31, 30, "c1", NOW)).put(post(32, 30, "c2", NOW)).put(post(33, 30, "c3", NOW))
                .put(post(34, 10, "a1", "bad")).put(post(35, 99, "orphan", NOW));
        // Roots keep the server's order, and each one is followed by its replies in order. The
        // reply whose root 99 is absent is dropped.
        List<String> expected = Arrays.asList("c", "> c1", "> c2", "> c3", "b", "a", "> a1");
        assertEquals(expected, texts(new userPostsParser(new JSONObject().put("wall", a).toString(), "").getList()));
        userPostsParser profile = new userPostsParser(new JSONObject().put("profile7", a).toString(), "7");
        assertEquals(expected, texts(profile.getList()));
        // Index 6 is "a1", whose bad date comes out as an empty string.
        assertEquals(Arrays.asList(NOW_SHOWN, ""), Arrays.asList(profile.getList().get(0).getPost_date(), profile.getList().get(6).getPost_date()));
        assertEquals(30, (int) profile.getList().get(3).getPost_id_root());
        // The key must be "profile" plus the given user id, and on a mismatch hasParsed stays
        // false.
        assertFalse(new userPostsParser(new JSONObject().put("profile8", a).toString(), "7").hasParsed);
    }
}
