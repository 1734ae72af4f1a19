/*
 * Drives the wall and profile screen against the backend. Posts and replies are first created on
 * the server. The screen is then opened the way the map, a card's avatar or a chat toolbar opens
 * it, and its adapter is read back as a flat list of texts. The helpers build on each other: open
 * waits until the adapter exists, items skips the header row when there is one, and holder turns a
 * text back into an adapter position and scrolls to it so that a bound view holder can be found.
 * The expected lists assume the adapter places each reply directly after its post.
 */
package com.example.android.weatherlistwidget;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.android.weatherlistwidget.adapters.SocialFlowRecyclerAdapter;
import com.example.android.weatherlistwidget.controller.Encryption;
import com.example.android.weatherlistwidget.models.PostModel;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.example.android.weatherlistwidget.MapPaneTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wall and a user's profile: posts with their replies under them, comments, the poster's profile. */
public class ProfileWallTest extends AppTest {

    /**
     * Stores a reply on the server under postId, always in room 0. The text is encrypted with
     * Encryption, the form the server holds, and the replying user's id is passed unchanged.
     */
    static void reply(String idUser, int postId, String text) throws Exception {
        post("https://backend.example/fastmessenger/setRoomReplyMessage_v3.php", "reply_content", new Encryption().encrypt(text),
                "reply_idUser", idUser, "room_id", "0", "post_id", "" + postId);
    }

    /**
     * Runs the activity through setup with the given intent and then blocks until its adapter is
     * set, because the list is filled after loading. items and holder read a.adapter and would
     * throw on null without this wait.
     */
    static Activity_ProfileRecyclerViewActivity open(Intent intent) {
        Activity_ProfileRecyclerViewActivity a = Robolectric.buildActivity(Activity_ProfileRecyclerViewActivity.class, intent).setup().get();
        waitFor(() -> a.adapter != null);
        return a;
    }

    /** The texts of the shown list's posts and replies, replies marked with "> ". */
    static List<String> items(Activity_ProfileRecyclerViewActivity a) {
        List<String> out = new ArrayList<>();
        // When a header view exists it takes adapter position 0, so counting starts at 1. On the
        // wall there is no header and every position is a post or a reply.
        for (int i = a.headerView != null ? 1 : 0; i < a.adapter.getItemCount(); i++) {
            PostModel p = a.adapter.getXItem(i);
            out.add((p.getisReply() ? "> " : "") + p.getPost_content());
        }
        return out;
    }

    static RecyclerView.ViewHolder holder(Activity_ProfileRecyclerViewActivity a, String text) {
        // Turns the text's index in items back into an adapter position by adding the header row.
        // A missing text gives indexOf -1, which becomes 0 (the header) on a profile or -1 (no
        // holder) on the wall.
        int at = items(a).indexOf(text) + (a.headerView != null ? 1 : 0);
        a.recyclerView.scrollToPosition(at);
        // Idling the main looper lets the RecyclerView lay out after the scroll.
        // findViewHolderForAdapterPosition returns null for a position that has no bound view.
        shadowOf(getMainLooper()).idle();
        return a.recyclerView.findViewHolderForAdapterPosition(at);
    }

    @Test
    public void theWallAndAProfileListRepliesUnderTheirPostsAndOpenCommentsAndPosters() throws Exception {
        String ann = serverUser("fb-wall-ann", "Ann Wall", ""), bob = serverUser("fb-wall-bob", "Bob Wall", "");
        // Both posts share the same coordinates, so they fall inside the map area opened below.
        // The second post is made later, and the expected list puts it first.
        int first = geoPost(ann, "fb-wall-ann", "ann first", 40.5, 50.5);
        int second = geoPost(ann, "fb-wall-ann", "ann second", 40.5, 50.5);
        // Replies are added across the two posts in mixed order. The expected list groups them
        // under their own post in the order they were made: "bob on second" before "bob again".
        reply(bob, second, "bob on second");
        reply(bob, first, "bob on first");
        reply(bob, second, "bob again");
        me("fb-wall-me", "Me Wall");
        List<String> annsPosts = Arrays.asList("ann second", "> bob on second", "> bob again", "ann first", "> bob on first");

        // The global wall, from the map's globe.
        MapPane map = openMap(40.5, 50.5);
        map.findViewById(R.id.globalFeed).performClick();
        Intent toWall = shadowOf(map).getNextStartedActivity();
        assertTrue(toWall.getBooleanExtra("global", false));
        Activity_ProfileRecyclerViewActivity wall = open(toWall);
        // The global wall can also hold posts from other tests, so only the five entries starting
        // at the newest of these two posts are compared.
        int at = items(wall).indexOf("ann second");
        assertEquals(annsPosts, items(wall).subList(at, at + 5));

        // Tapping the comment count opens CommentsFragment under the activity's TAG. The looper
        // must idle so the fragment transaction commits before the lookup.
        holder(wall, "ann second").itemView.findViewById(R.id.ssn_comments_post_count_tv).performClick();
        shadowOf(getMainLooper()).idle();
        CommentsFragment cf = (CommentsFragment) wall.getSupportFragmentManager().findFragmentByTag(Activity_ProfileRecyclerViewActivity.TAG);
        waitFor(() -> cf.adapterReplies != null);
        assertEquals("ann second", ((TextView) cf.getView().findViewById(R.id.mainText)).getText().toString());
        // The comments list holds exactly the two replies made for the second post.
        assertEquals(2, cf.adapterReplies.getItemCount());
        // Back pops the comments fragment and leaves the wall activity running.
        wall.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertTrue(wall.getSupportFragmentManager().findFragmentByTag(Activity_ProfileRecyclerViewActivity.TAG) == null);
        assertFalse(wall.isFinishing());

        // A poster's avatar opens their profile: their posts only, under a header with their name.
        holder(wall, "ann second").itemView.findViewById(R.id.ssn_avatar_iv).performClick();
        Intent toAnn = shadowOf(wall).getNextStartedActivity();
        // The avatar's intent carries the poster's server id under post_idUser. That extra makes
        // the same activity show one poster's profile instead of the global wall.
        assertEquals(ann, toAnn.getStringExtra("post_idUser"));
        Activity_ProfileRecyclerViewActivity profile = open(toAnn);
        // On a profile items skips the header, so the whole list must equal the poster's five
        // entries with nothing from other users.
        assertEquals(annsPosts, items(profile));
        assertEquals("Ann Wall", ((TextView) profile.headerView.findViewById(R.id.profile_name)).getText().toString());

        // A chat's toolbar opens the friend's profile the same way.
        FastMessengerChatActivity chat = Robolectric.buildActivity(FastMessengerChatActivity.class, new Intent()
                .putExtra("idUser", ann).putExtra("userName", "Ann Wall").putExtra("gcm", "").putExtra("message", "")
                .putExtra("idFUserTo", "fb-wall-ann")).setup().get();
        // The friend-name view in the chat toolbar starts the same profile activity, and its list
        // is checked the same way.
        chat.findViewById(R.id.chat_friend_name).performClick();
        assertEquals(annsPosts, items(open(shadowOf(chat).getNextStartedActivity())));
    }

    @Test
    public void aTapOnACardThatHasNoAdapterPositionYetDoesNothing() {
        List<PostModel> clicked = new ArrayList<>();
        // The adapter gets one empty PostModel and a callback that records every model it is
        // handed. The holder is created but never bound or attached, so its adapter position is
        // RecyclerView.NO_POSITION.
        SocialFlowRecyclerAdapter adapter = new SocialFlowRecyclerAdapter("", context(), new ArrayList<>(Arrays.asList(new PostModel())), null, clicked::add, false);
        adapter.onCreateViewHolder(new FrameLayout(context()), 1).itemView.findViewById(R.id.ssn_comments_iv).performClick();
        // The tap on such a holder must never reach the callback.
        assertTrue(clicked.isEmpty());
    }
}
