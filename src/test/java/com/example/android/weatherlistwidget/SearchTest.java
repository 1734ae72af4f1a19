/*
 * Drives FastMessengerSearchFriendsActivity under Robolectric to check friend and room search,
 * with the "rooms" extra choosing which kind of search runs. The helpers here read the activity's
 * search box, send button and result list. Each test builds its users and server data first, then
 * searches, then waits for the list, the empty-state views or a dialog to show the result. The
 * friend test also reaches the same add-friend dialogs from FindNewFriends and from a poster's
 * avatar in a room's post list, so the three paths are checked against one set of messages.
 */
package com.example.android.weatherlistwidget;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.example.android.weatherlistwidget.models.RoomModel;
import com.example.android.weatherlistwidget.models.UserModel;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static com.example.android.weatherlistwidget.FriendsRoomsListsTest.contentOf;
import static com.example.android.weatherlistwidget.FriendsRoomsListsTest.dialog;
import static com.example.android.weatherlistwidget.FriendsRoomsListsTest.list;
import static com.example.android.weatherlistwidget.FriendsRoomsListsTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Searching friends and rooms, adding a friend, saving a room. */
public class SearchTest extends AppTest {

    /**
     * setup() runs the activity through its start-up lifecycle before get() returns it; true in
     * the "rooms" extra is used for room search and false for friend search in these tests.
     */
    static FastMessengerSearchFriendsActivity search(boolean rooms) {
        return Robolectric.buildActivity(FastMessengerSearchFriendsActivity.class,
                new Intent().putExtra("rooms", rooms)).setup().get();
    }

    /**
     * The search text field is the view with id myswipe; the cast throws ClassCastException if
     * that id is not an EditText.
     */
    static EditText box(Activity a) {
        return (EditText) a.findViewById(R.id.myswipe);
    }

    /**
     * The text is set first and send is clicked after, so this search starts from the button, not
     * from typing past the length threshold or from Enter.
     */
    static void searchFor(Activity a, String text) {
        box(a).setText(text);
        a.findViewById(R.id.send).performClick();
    }

    /**
     * Only VISIBLE counts; INVISIBLE and GONE both give false.
     */
    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static int results(Activity a) {
        RecyclerView r = (RecyclerView) a.findViewById(R.id.cardList);
        // Gives -1 when there is no adapter yet or the list is hidden, so a wait for a count
        // cannot pass on a stale list under the empty state: after "Qzzxw" the list is hidden and
        // this gives -1, not the earlier 2.
        return r.getAdapter() == null || !shown(a, R.id.cardList) ? -1 : r.getAdapter().getItemCount();
    }

    /** The users found exist only in the server's store. */
    @Test
    public void friendSearchListsMatchesShowsEmptyStateAndAsksForMoreCharacters() throws Exception {
        me("fb-s6", "Sam Six");
        user("fb-s6a", "Ana Quorvath");
        user("fb-s6b", "Ben Quorvath");
        FastMessengerSearchFriendsActivity a = search(false);
        searchFor(a, "Quorvath");
        // Both Quorvath users match, and the names must come back in the order Ana, then Ben.
        waitFor(() -> results(a) == 2);
        assertEquals(Arrays.asList("Ana Quorvath", "Ben Quorvath"), texts(list(a, R.id.cardList)));

        searchFor(a, "Qzzxw");
        // A term no user has must hide the list and show the nocontact view together.
        waitFor(() -> shown(a, R.id.nocontact) && !shown(a, R.id.cardList));

        box(a).setText("Quo");
        box(a).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Three characters with Enter do not search: the error is set on the box, and it is
        // checked at once with no wait.
        assertEquals("More characters needed.", box(a).getError().toString());

        box(a).setText("Quorvat");   // typing past 6 characters searches
        // No send click or Enter comes before this wait: the seven-letter "Quorvat" starts the
        // search by itself and matches both users.
        waitFor(() -> results(a) == 2);
        box(a).setText("Ana Q");
        // "Ana Q" has five characters, under the typing threshold, so Enter is what starts this
        // search; only Ana Quorvath matches.
        box(a).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitFor(() -> results(a) == 1);
        user("fb-s6c", "Ana Quick");
        a.onRefresh();               // the swipe container's refresh listener
        // Ana Quick is created after the last search, so only the refresh with the unchanged text
        // can find her, taking the count from 1 to 2.
        waitFor(() -> results(a) == 2);
    }

    @Test
    public void aPullWithTooFewCharactersAsksForMoreAndStopsTheSpinner() {
        FastMessengerSearchFriendsActivity a = search(true);
        SwipeRefreshLayout pull = (SwipeRefreshLayout) a.findViewById(R.id.swipe_container);
        box(a).setText("Coo");
        pull.setRefreshing(true);   // as a pull does before it calls the listener
        a.onRefresh();
        waitFor(() -> true);
        assertEquals("More characters needed.", box(a).getError().toString());
        // The spinner was turned on by hand and no search ran, yet the refresh must turn it off
        // again; otherwise a short pull would leave it spinning.
        assertFalse(pull.isRefreshing());
    }

    @Test
    public void addingAFriendFromSearchFindNewFriendsAndARoomPoster() throws Exception {
        String me = me("fb-s7", "Sam Seven");
        String cy = user("fb-s7c", "Cy Yrrandel");
        FastMessengerSearchFriendsActivity a = search(false);
        searchFor(a, "Yrrandel");
        waitFor(() -> results(a) == 1);
        list(a, R.id.cardList).getChildAt(0).performClick();
        // Clicking the only result card opens a confirmation dialog that names the user.
        assertEquals("Do you want to add Cy Yrrandel as a friend?", contentOf(dialog()));
        dialog().getActionButton(DialogAction.NEUTRAL).performClick();
        Intent profile = shadowOf(a).getNextStartedActivity();
        assertEquals(Activity_ProfileRecyclerViewActivity.class.getName(), profile.getComponent().getClassName());
        // Neutral does not add: it starts the profile activity with the user's id in post_idUser.
        assertEquals(cy, profile.getStringExtra("post_idUser"));

        list(a, R.id.cardList).getChildAt(0).performClick();
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        // Positive adds the friend; the success dialog comes back later, hence the wait instead of
        // a direct assertion.
        waitFor(() -> "Cy Yrrandel is now your friend. Send them a message?".equals(contentOf(dialog())));
        // The server's friend list for the signed-in user must now contain fb-s7c.
        assertTrue(post(FriendsRoomsListsTest.USERS + "getFriendsList_v2.php", "idUser", me).contains("fb-s7c"));
        // The friend is also kept locally as exactly one UserModel with that idUser.
        waitFor(() -> realm().where(UserModel.class).equalTo("idUser", cy).findAll().size() == 1);
        list(a, R.id.cardList).getChildAt(0).performClick();
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        // Adding the same user again gives the already-friends dialog at once, with no wait.
        assertEquals("You and Cy Yrrandel are already friends.", contentOf(dialog()));

        // From find-new-friends: the success dialog's Message button opens the chat.
        String dee = user("fb-s7d", "Dee Yrrandel");
        user("fb-s7d2", "Dot Yrrandel");   // a card after Dee's, so the "nobody else" dialog stays away
        FindNewFriends f = Robolectric.buildActivity(FindNewFriends.class).setup().get();
        waitFor(() -> f.arrayAdapter.getCount() > 0);
        // Skips cards until Dee's is first, at most 500 times, so the loop always ends; if Dee
        // never comes up, the add below acts on another card and the wait for Dee's dialog does
        // not pass.
        for (int n = 0; n < 500 && !dee.equals(f.arrayAdapter.getItem(0).getIdUser()); n++) {
            f.findViewById(R.id.fabnofriends).performClick();   // skip to Dee's card
            waitFor(() -> f.arrayAdapter.getCount() > 0);
            FindNewFriendsTest.settle();
        }
        f.findViewById(R.id.fabaddfriends).performClick();
        FindNewFriendsTest.settle();
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> "Dee Yrrandel is now your friend. Send them a message?".equals(contentOf(dialog())));
        // Negative is the success dialog's Message button: it starts FastMessengerChatActivity
        // with Dee's id in idUser.
        dialog().getActionButton(DialogAction.NEGATIVE).performClick();
        Intent chat = shadowOf(f).getNextStartedActivity();
        assertEquals(FastMessengerChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(dee, chat.getStringExtra("idUser"));

        // From a room poster's avatar.
        String eve = user("fb-s7e", "Eve Yrrandel");
        // A message from Eve posted to room 4 gives that room a post with her avatar; the room
        // activity below is opened with the same room id.
        post("https://www.messenger-host.example/fastmessenger/setRoomMessage_v2.php", "post_content", "x",
                "post_idUser", eve, "post_room_id", "4", "facebookid", "fb-s7e");
        Activity room = Robolectric.buildActivity(RoomFlexibleSpaceWithImageRecyclerViewActivity.class, new Intent()
                .putExtra("room_id", "4").putExtra("room_name", "Books and films").putExtra("room_cover", "")
                .putExtra("room_message", "")).setup().get();
        // Waits until the adapter is set and more than one post row is laid out before the rows
        // are searched for Eve's name.
        waitFor(() -> list(room, R.id.recyclerView).getAdapter() != null && list(room, R.id.recyclerView).getChildCount() > 1);
        RecyclerView posts = list(room, R.id.recyclerView);
        View avatar = null;
        for (int i = 0; i < posts.getChildCount(); i++)
            if (texts(posts.getChildAt(i)).contains("Eve Yrrandel")) avatar = posts.getChildAt(i).findViewById(R.id.userAvatar);
        avatar.performClick();
        // The poster's avatar leads to the same add dialog, and positive makes Eve a friend.
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> "Eve Yrrandel is now your friend. Send them a message?".equals(contentOf(dialog())));
    }

    @Test
    public void roomSearchSavesARoomOnceAndOffersToRequestAMissingOne() throws Exception {
        me("fb-s8", "Sam Eight");
        FastMessengerSearchFriendsActivity a = search(true);
        searchFor(a, "Cooking");
        // "Cooking" matches one room.
        waitFor(() -> results(a) == 1);
        list(a, R.id.cardList).getChildAt(0).performClick();
        assertEquals("Add Cooking at home to your rooms?", contentOf(dialog()));
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("Cooking at home is now in your rooms.", contentOf(dialog()));
        // Saving keeps the room locally as room_id 5 under its name.
        assertEquals("Cooking at home", realm().where(RoomModel.class).equalTo("room_id", "5").findAll().first().getRoom_name());
        list(a, R.id.cardList).getChildAt(0).performClick();
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        // Saving the same room a second time gives the failure dialog instead of a second copy, so
        // the room is kept only once.
        assertEquals("Cooking at home could not be added. Please try again.", contentOf(dialog()));

        searchFor(a, "Chess club");
        // A room nobody has shows the nocontact view together with the requestRoom button.
        waitFor(() -> shown(a, R.id.nocontact) && shown(a, R.id.requestRoom));
        a.findViewById(R.id.requestRoom).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // requestRoom opens a chooser that wraps an ACTION_SENDTO mail whose text names the room
        // that was searched for.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Chess club"));
    }
}
