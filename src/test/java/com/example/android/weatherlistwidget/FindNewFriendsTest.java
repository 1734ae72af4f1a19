/*
 * Drives the card screen for finding new friends under Robolectric. The tests create users on the
 * server, build the activity and wait for its adapter to fill, then tap, drag or press the add and
 * skip buttons and check the dialog or the top card that results. Static helpers search the view
 * tree for a visible showcase overlay, advance the main looper, send synthetic touches and read
 * the top card or a dialog's title; the other test classes reuse settle and title. The second test
 * runs the page parser task directly to check that parsed users reach the adapter only once the
 * main thread runs.
 */
package com.example.android.weatherlistwidget;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.example.android.weatherlistwidget.models.UserNoRealmModel;
import com.github.amlcurran.showcaseview.ShowcaseView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static com.example.android.weatherlistwidget.FriendsRoomsListsTest.dialog;
import static com.example.android.weatherlistwidget.FriendsRoomsListsTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cards of users online. */
public class FindNewFriendsTest extends AppTest {

    /**
     * Depth-first search that returns true as soon as it finds a visible ShowcaseView, so a hidden
     * overlay counts as absent.
     */
    static boolean hasShowcase(View v) {
        if (v instanceof ShowcaseView && v.getVisibility() == View.VISIBLE) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (hasShowcase(((ViewGroup) v).getChildAt(i))) return true;
        return false;
    }

    /**
     * Moves the main looper's clock 400 ms ahead, so work the screen posted with a delay up to
     * then has run before the next assertion.
     */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /**
     * Sends one MotionEvent at x with a fixed y of 10, using the current uptime as both down time
     * and event time.
     */
    static void touch(View v, int action, float x) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 10, 0));
    }

    /**
     * Returns null when there is no dialog or it has been dismissed, so a polling condition can
     * compare the title without a null check.
     */
    static String title(MaterialDialog d) {
        return d == null || !d.isShowing() ? null : d.getTitleView().getText().toString();
    }

    /**
     * Returns the name of adapter item 0, which the test reads as the card on top, or null when
     * the adapter is empty.
     */
    static String top(FindNewFriends f) {
        return f.arrayAdapter.getCount() == 0 ? null : f.arrayAdapter.getItem(0).getName();
    }

    @Test
    public void cardsAddOrSkip() throws Exception {
        me("fb-n9", "Nia Nine");
        for (int i = 0; i < 11; i++) user("fb-n9-" + i, "Wyn Card " + i);
        // This first build must show the tutorial overlay; the last lines of the test build the
        // screen again to check it appears only once.
        FindNewFriends f = Robolectric.buildActivity(FindNewFriends.class).setup().get();
        assertTrue(hasShowcase(f.getWindow().getDecorView()));
        // Eleven users exist, so more than five cards means at least the first page has arrived.
        waitFor(() -> f.arrayAdapter.getCount() > 5);
        settle();

        String first = top(f);   // a tap on the top card
        // A down and an up at the same x is a tap rather than a drag, and the screen answers with
        // the add-friend question for the top card.
        View card = f.flingContainer.getSelectedView();
        touch(card, MotionEvent.ACTION_DOWN, 10);
        touch(card, MotionEvent.ACTION_UP, 10);
        assertEquals("Do you want to add " + first + " as a friend?", dialog().getContentView().getText().toString());
        dialog().getActionButton(DialogAction.NEGATIVE).performClick();

        f.findViewById(R.id.fabaddfriends).performClick();   // the add button swipes the card right
        settle();
        assertEquals("Do you want to add " + first + " as a friend?", dialog().getContentView().getText().toString());
        dialog().getActionButton(DialogAction.NEGATIVE).performClick();
        // Declining in the dialog still takes the card off, so a different name is now on top.
        assertFalse(first.equals(top(f)));

        String second = top(f);   // a drag to the right
        card = f.flingContainer.getSelectedView();
        touch(card, MotionEvent.ACTION_DOWN, 10);
        // A move and a release far to the right of the press point make a drag, which must ask the
        // same question as the add button.
        touch(card, MotionEvent.ACTION_MOVE, 400);
        touch(card, MotionEvent.ACTION_UP, 900);
        settle();
        assertEquals("Do you want to add " + second + " as a friend?", dialog().getContentView().getText().toString());
        dialog().getActionButton(DialogAction.NEGATIVE).performClick();

        MaterialDialog before = dialog();   // the skip button swipes left: no dialog
        String third = top(f);
        f.findViewById(R.id.fabnofriends).performClick();
        settle();
        // The latest dialog is the same object as before, so the skip showed no new dialog.
        assertTrue(before == dialog());
        assertFalse(third.equals(top(f)));

        // A second build of the screen must not show the overlay again.
        FindNewFriends again = Robolectric.buildActivity(FindNewFriends.class).setup().get();
        assertFalse(hasShowcase(again.getWindow().getDecorView()));
    }

    @Test
    public void aPageParsedInTheBackgroundJoinsTheCardsOnTheMainThread() throws Exception {
        me("fb-n9p", "Pia Page");
        FindNewFriends f = Robolectric.buildActivity(FindNewFriends.class).setup().get();
        // parseFriends is an inner class of the activity, so it is created through the instance.
        FindNewFriends.parseFriends page = f.new parseFriends();
        page.execute("{\"onlinepeople\":[{\"name\":\"Zed Page\",\"facebookid\":\"fb-zed\",\"gcmid\":\"g\",\"idUser\":\"9909\"}]}");
        // get() blocks the test thread until the background parse ends but does not run the main
        // looper, so delivery of the result is still queued.
        page.get();   // parsed; the main thread has not run since
        for (UserNoRealmModel u : f.users) assertFalse("Zed Page".equals(u.getName()));
        // Once waitFor lets the main looper run, the parsed user must appear at some position in
        // the adapter.
        waitFor(() -> {
            for (int i = 0; i < f.arrayAdapter.getCount(); i++)
                if ("Zed Page".equals(f.arrayAdapter.getItem(i).getName())) return true;
            return false;
        });
    }
}
