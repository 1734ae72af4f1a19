/*
 * Checks the rules the chat code rests on: Encryption round-trips every text, each message row
 * shows on the own or the friend's side, the inbox shows an hour or a date by age and bold by read
 * state, and a second push for the same friend updates one thread row. It borrows the fixtures of
 * ChatScreenTest and the push helpers of PushTest, and each test first signs in a user with me.
 */
package com.example.android.weatherlistwidget;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.android.weatherlistwidget.controller.Encryption;
import com.example.android.weatherlistwidget.models.ChatModel;
import com.example.android.weatherlistwidget.models.LastChatModel;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;

import static com.example.android.weatherlistwidget.ChatScreenTest.message;
import static com.example.android.weatherlistwidget.ChatScreenTest.messages;
import static com.example.android.weatherlistwidget.ChatScreenTest.openChat;
import static com.example.android.weatherlistwidget.ChatScreenTest.store;
import static com.example.android.weatherlistwidget.ChatScreenTest.user;
import static com.example.android.weatherlistwidget.PushTest.enc;
import static com.example.android.weatherlistwidget.PushTest.push;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the chats rest on. */
public class ChatRulesTest extends AppTest {

    @Test
    public void encryptionRoundTripsEveryTextAndHidesIt() {
        Encryption e = new Encryption();
        // Inputs cover a plain word, the empty text, a newline, non-ASCII letters with a surrogate
        // pair, and a text longer than one DES block.
        for (String text : new String[]{"hello", "", "two\nlines", "caf\u00e9 \uD83D\uDE00", "a longer text of more than one DES block"}) {
            String sealed = e.encrypt(text);
            // Even the empty text must seal to something non-empty.
            assertFalse(sealed.isEmpty());
            // The containment check is skipped for the empty text, since every string contains it.
            assertFalse(text.length() > 0 && sealed.contains(text));
            // Decrypted by a fresh Encryption, so a sealed text must not depend on the instance
            // that made it.
            assertEquals(text, new Encryption().decrypt(sealed));
        }
        // Null and unreadable input must not throw: encrypt passes null through, and decrypt turns
        // both null and a non-sealed string into "".
        assertNull(e.encrypt(null));
        assertEquals("", e.decrypt(null));
        assertEquals("", e.decrypt("not a sealed text"));
    }

    @Test
    public void ownMessagesAndFriendsMessagesGoOnTheirSides() throws Exception {
        me("fb-sides", "Sides Me");
        // A picture from the friend 961; every other message keeps the "NA" attachment the fixture
        // sets.
        ChatModel picture = message("s4", "961", "", user("961", "Nia", "fb961", "g961"), 4000L);
        picture.setAttachmentUrl("1_a.jpg");
        // No sender user, which makes it one of the signed-in user's own messages.
        ChatModel myPicture = message("s5", "961", "", null, 5000L);
        myPicture.setAttachmentUrl("2_b.jpg");
        // Expected sides: s1 with no sender and s2 from user 960 go on the own side, s3 and s4
        // from 961 on the friend's, and s5 with no sender on the own side again.
        store(message("s1", "961", "no user", null, 1000L), message("s2", "961", "named me", user("960", "ME", "fb960", "g960"), 2000L),
                message("s3", "961", "from Nia", user("961", "Nia", "fb961", "g961"), 3000L), picture, myPicture);
        FastMessengerChatActivity a = openChat("961", "Nia", "fb961", "g961", "");
        assertEquals(5, a.adapter.getItemCount());
        boolean[] own = {true, true, false, false, true};
        View[] rows = new View[5];
        for (int i = 0; i < 5; i++) {
            // Bound as the list binds them: not every row fits on the screen.
            RecyclerView.ViewHolder holder = a.adapter.createViewHolder(a.recList, 0);
            // The own array assumes positions follow the stored times, 1000 ms through 5000 ms.
            a.adapter.bindViewHolder(holder, i);
            rows[i] = holder.itemView;
            assertEquals(own[i] ? View.VISIBLE : View.GONE, rows[i].findViewById(R.id.rlinearmsg).getVisibility());
            assertEquals(own[i] ? View.GONE : View.VISIBLE, rows[i].findViewById(R.id.linearmsg).getVisibility());
        }
        assertEquals("named me", ((TextView) rows[1].findViewById(R.id.rmsg)).getText().toString());
        // Row 3 is the friend's picture, so photo shows and rphoto stays gone; row 4 is the own
        // picture and shows rphoto; row 0 has no attachment and no rphoto.
        assertEquals(View.VISIBLE, rows[3].findViewById(R.id.photo).getVisibility());
        assertEquals(View.GONE, rows[3].findViewById(R.id.rphoto).getVisibility());
        assertEquals(View.VISIBLE, rows[4].findViewById(R.id.rphoto).getVisibility());
        assertEquals(View.GONE, rows[0].findViewById(R.id.rphoto).getVisibility());
    }

    @Test
    public void threadsOlderThanADayShowTheDateNewerTheHourAndUnreadAreBold() throws Exception {
        me("fb-cut", "Cut Me");
        long now = System.currentTimeMillis(), hour = 3600000L;
        // 23 and 25 hours back straddle a one-day cut-off: the first must show as HH:mm, the
        // second as a weekday, month and day.
        long[] times = {now - 23 * hour, now - 25 * hour};
        boolean[] read = {false, true};
        for (int i = 0; i < 2; i++) {
            LastChatModel t = new LastChatModel();
            // Ids 970 and 971; the unread thread is also the newer one, so it is expected as the
            // first row.
            t.setIdUser("97" + i); t.setText("t" + i); t.setRead(read[i]); t.setTime(times[i]);
            t.setUser(user("97" + i, "U" + i, "fb97" + i, "g97" + i));
            store(t);
        }
        configChatActivity a = Robolectric.buildActivity(configChatActivity.class).setup().get();
        RecyclerView list = (RecyclerView) a.findViewById(R.id.chatsList);
        waitFor(() -> list.getChildCount() == 2);
        TextView recent = (TextView) list.getChildAt(0).findViewById(R.id.time), old = (TextView) list.getChildAt(1).findViewById(R.id.time);
        assertEquals(new SimpleDateFormat("HH:mm").format(new Date(times[0])), recent.getText().toString());
        assertEquals(new SimpleDateFormat("EEE MMM dd").format(new Date(times[1])), old.getText().toString());
        for (int id : new int[]{R.id.username, R.id.chat_msg}) {
            assertEquals(Typeface.BOLD, ((TextView) list.getChildAt(0).findViewById(id)).getTypeface().getStyle());
            Typeface normal = ((TextView) list.getChildAt(1).findViewById(id)).getTypeface();
            // A null typeface counts as normal, since a TextView may have none set.
            assertTrue(normal == null || normal.getStyle() == Typeface.NORMAL);
        }
    }

    @Test
    public void aSecondWriteWithTheSameKeyUpdatesTheRow() throws Exception {
        me("fb-keys", "Keys Me");
        store(user("981", "Oz", "fb981", "g981"));
        // First push for 981, message 5, with its text sealed as the app expects.
        push("type", "1", "idUser", "981", "idmessage", "5", "text", enc("first"));
        LastChatModel thread = realm().where(LastChatModel.class).equalTo("idUser", "981").findAll().first();
        long firstTime = thread.getTime();
        // Sleeps so the second push gets a later millisecond time than the first; equal times
        // would make the time check below fail.
        Thread.sleep(5);
        push("type", "1", "idUser", "981", "idmessage", "6", "text", enc("second"));
        // Still one thread row for 981: the second write replaces it, while both messages, 5 and
        // 6, stay stored.
        assertEquals(1, realm().where(LastChatModel.class).equalTo("idUser", "981").findAll().size());
        thread = realm().where(LastChatModel.class).equalTo("idUser", "981").findAll().first();
        assertEquals("second", thread.getText());
        assertNotEquals(firstTime, thread.getTime());
        assertEquals(2, messages("981").size());
    }
}
