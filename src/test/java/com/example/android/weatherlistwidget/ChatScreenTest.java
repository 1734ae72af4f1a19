/*
 * Drives the inbox and chat screens end to end. Fixtures build UserModel and ChatModel objects and
 * write them to the app's Realm, openChat starts the chat activity with the extras it reads, and
 * the tests click views and wait for results. Results are read from three places: the views, the
 * Realm rows through messages, and the server's own message list, which serverMessages pulls out
 * of StubServer by reflection. offline swaps the default ProxySelector to cover the not-sent
 * paths. Each test signs in its own user first, and friends the server must know are made with
 * serverUser.
 */
package com.example.android.weatherlistwidget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.android.weatherlistwidget.controller.Encryption;
import com.example.android.weatherlistwidget.models.ChatModel;
import com.example.android.weatherlistwidget.models.LastChatModel;
import com.example.android.weatherlistwidget.models.UserModel;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.fastfacebook.com.imageschooser.MultiImageChooserActivity;
import io.realm.Realm;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chats: the inbox, a chat's messages, sending texts, nudges and pictures, and the chat's menu and toolbar. */
public class ChatScreenTest extends AppTest {
    static final String SRV = "https://chat-server.example/fastmessenger/";

    static UserModel user(String id, String name, String fb, String gcm) {
        UserModel u = new UserModel();
        u.setIdUser(id);
        u.setName(name);
        u.setFacebookid(fb);
        u.setGcmid(gcm);
        return u;
    }

    static void store(Object... objects) {
        Realm r = realm();
        r.beginTransaction();
        // copyToRealmOrUpdate writes or replaces by primary key, so an id already stored updates
        // that row; every argument must be a RealmObject or the cast throws.
        for (Object o : objects) r.copyToRealmOrUpdate((io.realm.RealmObject) o);
        r.commitTransaction();
        // Committed and closed before returning, so a screen opened afterwards reads the new rows.
        r.close();
    }

    static ChatModel message(String id, String friendId, String text, UserModel from, long time) {
        ChatModel m = new ChatModel();
        m.setIdmessage(id);
        // A chat's messages share the friend's id in idgroup in both directions, which is what
        // messages and the chat screen select by.
        m.setIdgroup(friendId);
        m.setText(text);
        // "NA" means no attachment and type 1 a text; the tests also use type 2 for a nudge and
        // type 3 for a picture.
        m.setAttachmentUrl("NA");
        m.setType(1);
        // A null sender makes the message the signed-in user's own, as the side checks expect.
        m.setUser(from);
        m.setTime(time);
        return m;
    }

    static List<ChatModel> messages(String friendId) {
        // Copied into an ArrayList, so the size is fixed when read even if later writes add rows.
        return new ArrayList<>(realm().where(ChatModel.class).equalTo("idgroup", friendId).findAll());
    }

    static FastMessengerChatActivity openChat(String idUser, String name, String fb, String gcm, String message) {
        Intent i = new Intent(context(), FastMessengerChatActivity.class).putExtra("idUser", idUser).putExtra("gcm", gcm)
                .putExtra("userName", name).putExtra("idFUserTo", fb).putExtra("message", message);
        // setup takes the activity through creation to a resumed, visible state.
        FastMessengerChatActivity a = Robolectric.buildActivity(FastMessengerChatActivity.class, i).setup().get();
        // A condition that holds at once still idles the main looper one time, running work posted
        // during setup.
        waitFor(() -> true);
        return a;
    }

    /** The messages the server stored, as "from>to type text attachment". */
    static List<String> serverMessages() throws Exception {
        Field f = StubServer.class.getDeclaredField("store");
        f.setAccessible(true);
        // The server's store is reached by reflection on private fields; each message becomes,
        // e.g., "5>7 1 <sealed text> " for a text from 5 to 7 with an empty attachment.
        Object store = f.get(StubServer.start());
        Field mf = store.getClass().getDeclaredField("messages");
        mf.setAccessible(true);
        List<String> out = new ArrayList<>();
        for (Object m : (List<?>) mf.get(store)) out.add(field(m, "from") + ">" + field(m, "to") + " " + field(m, "type")
                + " " + field(m, "text") + " " + field(m, "attachment"));
        return out;
    }

    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Runs the body while every connection fails, as when the server cannot be reached. */
    static void offline(Runnable body) {
        ProxySelector old = ProxySelector.getDefault();
        // Routes every URI, the server's included, through one local HTTP proxy address, so
        // connections that honour the default selector fail.
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
            }

            public void connectFailed(URI uri, SocketAddress sa, java.io.IOException e) {
            }
        });
        try {
            body.run();
        } finally {
            ProxySelector.setDefault(old);
        }
    }

    @Test
    public void inboxListsThreadsNewestFirstUnreadBoldAndOpensTheChat() throws Exception {
        me("fb-inbox", "Inbox Me");
        long now = System.currentTimeMillis();
        LastChatModel old = new LastChatModel();
        // Olga's thread is a minute old and read, Fred's is current and unread, so Fred must come
        // first and in bold.
        old.setIdUser("901"); old.setText("old news"); old.setRead(true); old.setTime(now - 60000);
        old.setUser(user("901", "Olga", "fb901", "g901"));
        LastChatModel fresh = new LastChatModel();
        fresh.setIdUser("902"); fresh.setText("fresh news"); fresh.setRead(false); fresh.setTime(now);
        fresh.setUser(user("902", "Fred", "fb902", "g902"));
        store(old, fresh);

        configChatActivity a = Robolectric.buildActivity(configChatActivity.class).setup().get();
        RecyclerView list = (RecyclerView) a.findViewById(R.id.chatsList);
        waitFor(() -> list.getChildCount() == 2);
        View first = list.getChildAt(0);
        assertEquals("Fred", ((TextView) first.findViewById(R.id.username)).getText().toString());
        assertEquals("fresh news", ((TextView) first.findViewById(R.id.chat_msg)).getText().toString());
        assertEquals(Typeface.BOLD, ((TextView) first.findViewById(R.id.username)).getTypeface().getStyle());
        assertEquals("Olga", ((TextView) list.getChildAt(1).findViewById(R.id.username)).getText().toString());
        Typeface read = ((TextView) list.getChildAt(1).findViewById(R.id.username)).getTypeface();
        assertTrue(read == null || !read.isBold());

        // Tapping a thread both opens its chat with the friend's id and gcm and marks that thread
        // read.
        first.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(FastMessengerChatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("902", next.getStringExtra("idUser"));
        assertEquals("g902", next.getStringExtra("gcm"));
        // The read flag is checked in the database, not only in the row's look.
        assertTrue(realm().where(LastChatModel.class).equalTo("idUser", "902").findAll().first().isRead());
    }

    @Test
    public void chatShowsStoredMessagesOnTheirSidesAndTheDraft() throws Exception {
        me("fb-open2", "Open Me");
        UserModel ann = user("911", "Ann", "fb911", "g911");
        // m3 belongs to chat 912 and must not show, which is why exactly two rows are awaited.
        store(message("m1", "911", "hi from Ann", ann, 1000L), message("m2", "911", "hi from me", null, 2000L),
                message("m3", "912", "other chat", null, 3000L));
        // Drafts live under the friend's id plus "msg", here 911msg, in the same obscured
        // preferences.
        new ObscuredSharedPreferences(context(), context().getSharedPreferences("fastwidgetz", Context.MODE_PRIVATE))
                .edit().putString("911msg", "my draft").commit();

        FastMessengerChatActivity a = openChat("911", "Ann", "fb911", "g911", "");
        waitFor(() -> a.recList.getChildCount() == 2);
        View friendRow = a.recList.getChildAt(0), myRow = a.recList.getChildAt(1);
        assertEquals(View.VISIBLE, friendRow.findViewById(R.id.linearmsg).getVisibility());
        assertEquals(View.GONE, friendRow.findViewById(R.id.rlinearmsg).getVisibility());
        assertEquals("hi from Ann", ((TextView) friendRow.findViewById(R.id.chat_msg)).getText().toString());
        assertFalse(((TextView) friendRow.findViewById(R.id.time)).getText().toString().isEmpty());
        assertEquals(View.VISIBLE, myRow.findViewById(R.id.rlinearmsg).getVisibility());
        assertEquals("hi from me", ((TextView) myRow.findViewById(R.id.rmsg)).getText().toString());
        assertEquals("my draft", a.testoCommento.getText().toString());

        // A non-empty message extra wins over the saved draft.
        FastMessengerChatActivity b = openChat("911", "Ann", "fb911", "g911", "shared text");
        assertEquals("shared text", b.testoCommento.getText().toString());
    }

    @Test
    public void sendTextStoresListsAndReachesTheServerOrComesBackAsDraft() throws Exception {
        String myId = me("fb-send", "Send Me");
        String bob = serverUser("fb-bob-send", "Bob", "gcm-bob-send");
        FastMessengerChatActivity a = openChat(bob, "Bob", "fb-bob-send", "gcm-bob-send", "");

        // With an empty text box the send button opens the center menu instead of sending.
        a.send.performClick();
        assertTrue(a.centerBottomMenu.isOpen());
        a.centerBottomMenu.close(false);

        a.testoCommento.setText("hello Bob");
        a.send.performClick();
        // Waits on the server side: the text arrives sealed with an empty attachment, which
        // assumes encrypt gives the same output for the same text each time.
        waitFor(() -> serverMessages().contains(myId + ">" + bob + " 1 " + new Encryption().encrypt("hello Bob") + " "));
        // Waiting for the refresh spinner to stop lets the app finish handling the reply before
        // the box, the database and the list are checked.
        waitFor(() -> !a.swipe_container.isRefreshing());
        assertEquals("", a.testoCommento.getText().toString());
        assertEquals("hello Bob", messages(bob).get(0).getText());
        assertTrue(texts(a.recList).contains("hello Bob"));

        a.testoCommento.setText("second try");
        offline(() -> {
            // Sends through the text box's editor action instead of the button, while every
            // connection fails.
            a.testoCommento.onEditorAction(4);
            // On failure the text is put back into the box, so this wait ends once the app has
            // given up.
            waitFor(() -> "second try".equals(a.testoCommento.getText().toString()));
        });
        assertEquals("Your message was not sent. Please try again.", ShadowToast.getTextOfLatestToast());
        // The failed text is also saved as the draft under the friend's id plus "msg".
        assertEquals("second try", new ObscuredSharedPreferences(context(),
                context().getSharedPreferences("fastwidgetz", Context.MODE_PRIVATE)).getString(bob + "msg", ""));
    }

    @Test
    public void nudgeFromTheMenuIsSentThenStoredOrOnlyReported() throws Exception {
        String myId = me("fb-nudge", "Nudge Me");
        String cleo = serverUser("fb-cleo", "Cleo", "gcm-cleo");
        FastMessengerChatActivity a = openChat(cleo, "Cleo", "fb-cleo", "gcm-cleo", "");
        a.send.performClick();
        // Sub-action 0 is the nudge, 1 the camera and 2 the picture chooser, as the tests use
        // them.
        a.centerBottomMenu.getSubActionItems().get(0).view.performClick();
        waitFor(() -> messages(cleo).size() == 1);
        // The nudge reaches the server as type 2 with the sealed text "Nudge!" and no attachment.
        assertEquals(myId + ">" + cleo + " 2 " + new Encryption().encrypt("Nudge!") + " ",
                serverMessages().get(serverMessages().size() - 1));
        assertEquals(2, messages(cleo).get(0).getType());
        waitFor(() -> texts(a.recList).contains("Nudge!"));

        // Offline, the nudge must only raise the not-sent toast; the stored count stays 1, so a
        // message row is written only once the server accepts it.
        offline(() -> {
            a.sendVibe();
            waitFor(() -> !a.swipe_container.isRefreshing());
        });
        assertEquals("Your message was not sent. Please try again.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, messages(cleo).size());
    }

    @Test
    public void picturesFromTheChooserAndTheCameraAreUploadedAndSent() throws Exception {
        String myId = me("fb-pics", "Pics Me");
        String dan = serverUser("fb-dan", "Dan", "gcm-dan");
        FastMessengerChatActivity a = openChat(dan, "Dan", "fb-dan", "gcm-dan", "");
        // A small temporary file with a .jpg name is the picture the chooser hands back.
        File picked = File.createTempFile("picked", ".jpg");
        Files.write(picked.toPath(), new byte[]{1, 2, 3, 4});

        a.send.performClick();
        a.centerBottomMenu.getSubActionItems().get(2).view.performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(MultiImageChooserActivity.class.getName(), chooser.getComponent().getClassName());
        // The chooser answers with a list of file paths under MULTIPLE_FILENAMES, here a single
        // one.
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                MultiImageChooserActivity.MULTIPLE_FILENAMES, new ArrayList<>(Collections.singletonList(picked.getPath()))));
        waitFor(() -> messages(dan).size() == 1);
        // The latest dialog shown must be a MaterialDialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        // The stored attachment is a new name ending in the picked file's name, and a copy of the
        // file must exist under fastmessenger on external storage.
        String name = messages(dan).get(0).getAttachmentUrl();
        assertEquals(3, messages(dan).get(0).getType());
        assertTrue(name.endsWith(picked.getName()));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "fastmessenger/" + name).isFile());
        // The server gets type 3, the sealed empty text and that same attachment name.
        waitFor(() -> !serverMessages().isEmpty() && serverMessages().get(serverMessages().size() - 1).equals(myId + ">" + dan + " 3 " + new Encryption().encrypt("") + " " + name));

        // Reports a camera on the device so the camera item can start its capture intent.
        shadowOf(context().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        a.send.performClick();
        a.centerBottomMenu.getSubActionItems().get(1).view.performClick();
        Intent camera = shadowOf(a).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The activity chose filePath before starting the camera; bytes are written there as a
        // camera would, and the result carries no data.
        Files.write(new File(a.filePath).toPath(), new byte[]{5, 6});
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        waitFor(() -> messages(dan).size() == 2);

        // A chooser result without a file list ends in the no-image toast and not in a message.
        shadowOf(a).receiveResult(new Intent(a, MultiImageChooserActivity.class), Activity.RESULT_OK, new Intent());
        waitFor(() -> "No image selected for upload.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void deleteHistoryAfterConfirmEmptiesOnlyThisChat() throws Exception {
        me("fb-del", "Del Me");
        store(message("d1", "921", "to delete", null, 1000L), message("d2", "922", "to keep", null, 1000L));
        FastMessengerChatActivity a = openChat("921", "Eve", "fb921", "g921", "");
        waitFor(() -> a.recList.getChildCount() == 1);
        // Deleting asks first; the chat is emptied only after the dialog's positive button.
        shadowOf(a).clickMenuItem(R.id.action_delete_history);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> a.recList.getChildCount() == 0);
        // Only chat 921 is emptied; the message of chat 922 stays.
        assertTrue(messages("921").isEmpty());
        assertEquals(1, messages("922").size());
    }

    @Test
    public void emojiPanelTogglesAppendsAndHidesOnTextTap() throws Exception {
        me("fb-emoji", "Emoji Me");
        FastMessengerChatActivity a = openChat("931", "Finn", "fb931", "g931", "hi");
        a.findViewById(R.id.emoticon_btn).performClick();
        assertEquals(View.VISIBLE, a.mEmojiView.getVisibility());
        // The first emoji of the panel is appended after the text already in the box.
        a.mEmojiView.getChildAt(0).performClick();
        assertEquals("hi\uD83D\uDE00", a.testoCommento.getText().toString());
        // Tapping the text box hides the panel again.
        a.testoCommento.performClick();
        assertEquals(View.GONE, a.mEmojiView.getVisibility());
        // Two taps open the panel and close it, so the button toggles it.
        a.findViewById(R.id.emoticon_btn).performClick();
        a.findViewById(R.id.emoticon_btn).performClick();
        assertEquals(View.GONE, a.mEmojiView.getVisibility());
    }

    @Test
    public void friendsNameAndPictureOpenTheProfile() throws Exception {
        me("fb-prof", "Prof Me");
        FastMessengerChatActivity a = openChat("941", "Gia", "fb941", "g941", "");
        // Both the name and the picture open the same profile, with the friend's server id and the
        // id passed as idFUserTo.
        for (int id : new int[]{R.id.chat_friend_name, R.id.chat_friend_picture}) {
            a.findViewById(id).performClick();
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(Activity_ProfileRecyclerViewActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("941", next.getStringExtra("post_idUser"));
            assertEquals("fb941", next.getStringExtra("post_idUserFbid"));
        }
    }

    @Test
    public void tappingAPictureMessageOpensIt() throws Exception {
        me("fb-tap", "Tap Me");
        ChatModel pic = message("p1", "951", "", user("951", "Hal", "fb951", "g951"), 1000L);
        pic.setAttachmentUrl("7_cat.jpg");
        // Type 3 marks the message as a picture, so its row shows the photo view that is tapped
        // below.
        pic.setType(3);
        store(pic);
        FastMessengerChatActivity a = openChat("951", "Hal", "fb951", "g951", "");
        waitFor(() -> a.recList.getChildCount() == 1);
        a.recList.getChildAt(0).findViewById(R.id.photo).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ImageView_News.class.getName(), next.getComponent().getClassName());
        assertEquals("file:///" + Environment.getExternalStorageDirectory() + "/fastmessenger/7_cat.jpg", next.getStringExtra("urlPhoto"));
    }
}
