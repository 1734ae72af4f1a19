/*
 * Exercises the push path from delivery to its effects. push builds the broadcast intent a push
 * arrives as and lets the receiver run on the main looper. It then takes the service intent the
 * receiver started and calls GcmIntentService's handler on it directly. Each test then checks
 * notifications, the local Realm records and, where one is open, the chat screen. Texts are
 * encrypted with Encryption as the server sends them. A message notification uses the sender's
 * numeric user id as its id, and a room reply uses the room id. The picture test also uploads a
 * real file to prove the server copy is deleted after download.
 */
package com.example.android.weatherlistwidget;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;

import com.example.android.weatherlistwidget.controller.Encryption;
import com.example.android.weatherlistwidget.models.ChatModel;
import com.example.android.weatherlistwidget.models.LastChatModel;
import com.example.android.weatherlistwidget.models.UserModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import static com.example.android.weatherlistwidget.ChatScreenTest.messages;
import static com.example.android.weatherlistwidget.ChatScreenTest.openChat;
import static com.example.android.weatherlistwidget.ChatScreenTest.store;
import static com.example.android.weatherlistwidget.ChatScreenTest.user;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pushes as GCM delivers them: an intent with the extras, through GcmBroadcastReceiver to GcmIntentService. */
public class PushTest extends AppTest {

    /** Delivers a push through the receiver and runs the service it starts on the intent it got. */
    static void push(String... extras) {
        Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE");
        // Extras come as alternating key and value pairs. An odd count throws
        // ArrayIndexOutOfBoundsException when the last key is read.
        for (int i = 0; i < extras.length; i += 2) gcm.putExtra(extras[i], extras[i + 1]);
        gcm.addCategory(context().getPackageName());
        context().sendOrderedBroadcast(gcm, null);
        // Idling the main looper delivers the ordered broadcast, so the receiver has already
        // started its service when the next line looks for it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Robolectric records started services but does not run them. The test checks that the
        // receiver targeted GcmIntentService, then calls onHandleIntent synchronously with that
        // same intent, so the extras arrive unchanged.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(GcmIntentService.class, started).create().get().onHandleIntent(started);
    }

    static String enc(String text) {
        return new Encryption().encrypt(text);
    }

    static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    static String title(Notification n) {
        // Reads the title the notification builder put in extras. A notification without a title
        // throws NullPointerException here.
        return n.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    static String text(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /** Uploads bytes as the app does (multipart "image"): the stored name. */
    static String upload(String filename, byte[] bytes) throws Exception {
        // Sends one multipart part named image with a fixed boundary: the opening boundary and
        // part headers, then the raw bytes, then the closing boundary. The trimmed response body
        // is taken as the name the server stored the file under.
        HttpURLConnection c = (HttpURLConnection) new URL(ChatScreenTest.SRV + "AndroidFileUpload/fileUpload.php").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=xyzzy");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("--xyzzy\r\nContent-Disposition: form-data; name=\"image\"; filename=\"" + filename
                    + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(bytes);
            out.write("\r\n--xyzzy--\r\n".getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
    }

    static int status(String url) throws Exception {
        // Only the status code is read. A 404 later in the test means the server no longer holds
        // the file.
        return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
    }

    @Test
    public void aPushWhileItsChatIsOpenRefreshesTheChatWithoutNotification() throws Exception {
        me("fb-p10", "P10 Me");
        store(user("1010", "Ivy", "fb1010", "g1010"));
        FastMessengerChatActivity a = openChat("1010", "Ivy", "fb1010", "g1010", "");
        // Type 1 is a text message. With the sender's chat already open, the message must appear
        // in that list and no notification may be posted.
        push("type", "1", "idUser", "1010", "idmessage", "77", "text", enc("are you there?"));
        waitFor(() -> texts(a.recList).contains("are you there?"));
        assertTrue(notifications().getAllNotifications().isEmpty());
    }

    @Test
    public void textAndNudgeFromAKnownFriendAreStoredAndNotified() throws Exception {
        me("fb-p11", "P11 Me");
        store(user("1011", "Jo", "fb1011", "g1011"));
        push("type", "1", "idUser", "1011", "idmessage", "81", "text", enc("good morning"));
        // The notification id is the sender's user id, 1011, so waiting on it confirms the push
        // reached the notifying step.
        waitFor(() -> notifications().getNotification(1011) != null);
        Notification n = notifications().getNotification(1011);
        assertEquals("Jo", title(n));
        assertEquals("good morning", text(n));
        // Tapping the notification opens configChatActivity, and the message is also stored
        // locally.
        assertEquals(configChatActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals("good morning", messages("1011").get(0).getText());
        // The sender's thread record is created unread, and its text is the latest message.
        LastChatModel thread = realm().where(LastChatModel.class).equalTo("idUser", "1011").findAll().first();
        assertFalse(thread.isRead());
        assertEquals("good morning", thread.getText());

        // Type 2 is a nudge. It replaces the notification under the same id, and both the
        // notification and the vibrator carry the same six-value pattern.
        push("type", "2", "idUser", "1011", "idmessage", "82", "text", enc("Nudge!"));
        waitFor(() -> "Nudge!".equals(text(notifications().getNotification(1011))));
        long[] pattern = {3000, 2000, 1000, 500, 300, 100};
        assertArrayEquals(pattern, notifications().getNotification(1011).vibrate);
        assertArrayEquals(pattern, shadowOf((Vibrator) context().getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
        // Both pushes are stored as messages, yet the sender still has a single thread record.
        assertEquals(2, messages("1011").size());
        assertEquals(1, realm().where(LastChatModel.class).equalTo("idUser", "1011").findAll().size());
    }

    @Test
    public void aPushFromAnUnknownSenderFetchesTheSenderFirst() throws Exception {
        me("fb-p12", "P12 Me");
        // The sender exists only on the server, so the service must fetch and store the user
        // before it notifies. The stored record's facebook id shows that the fetch completed.
        String kim = serverUser("fb-kim", "Kim", "gcm-kim");
        push("type", "1", "idUser", kim, "idmessage", "91", "text", enc("new here"));
        waitFor(() -> notifications().getNotification(Integer.parseInt(kim)) != null);
        assertEquals("Kim", title(notifications().getNotification(Integer.parseInt(kim))));
        assertEquals("new here", text(notifications().getNotification(Integer.parseInt(kim))));
        UserModel stored = realm().where(UserModel.class).equalTo("idUser", kim).findAll().first();
        assertEquals("fb-kim", stored.getFacebookid());
        assertEquals("new here", messages(kim).get(0).getText());
    }

    @Test
    public void aSenderRecordThatCannotBeStoredLeavesLaterPushesWorking() throws Exception {
        me("fb-p15", "P15 Me");
        GcmIntentService service = Robolectric.buildService(GcmIntentService.class).create().get();
        Bundle extras = new Bundle();
        extras.putString("type", "1");
        extras.putString("idUser", "1015");
        extras.putString("text", enc("hi"));
        // a date the store cannot read as a number
        new FriendsResponseListener(service, "1015", extras)
                .onResponse("{\"friends\":[{\"idUser\":\"1015\",\"name\":\"Mo\",\"lastMessageDate\":\"\"}]}");
        // Whatever the listener did with the empty lastMessageDate, a push from another stored
        // friend must still be stored and notified afterwards.
        store(user("1016", "Ned", "fb1016", "g1016"));
        push("type", "1", "idUser", "1016", "idmessage", "98", "text", enc("still here"));
        waitFor(() -> notifications().getNotification(1016) != null);
        assertEquals("still here", messages("1016").get(0).getText());
    }

    @Test
    public void aPicturePushDownloadsSavesAndDeletesTheFileButNeverWritesOutsideItsFolder() throws Exception {
        me("fb-p13", "P13 Me");
        store(user("1013", "Lu", "fb1013", "g1013"));
        // A 4 by 4 image is encoded as JPEG in memory and uploaded, so the server holds a real,
        // readable file.
        BufferedImage img = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", jpeg);
        String name = upload("cat.jpg", jpeg.toByteArray());
        // The uploads folder is read over plain http. String.replace changes every "https" in SRV,
        // not only the first.
        String url = ChatScreenTest.SRV.replace("https", "http") + "AndroidFileUpload/uploads/" + name;
        assertEquals(200, status(url));

        // External storage is reported as mounted so the service can write into its folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Type 3 is a picture. The service downloads the attachment into the fastmessenger folder
        // of external storage and has the server copy removed, so the test waits for both the
        // local file and a 404.
        push("type", "3", "idUser", "1013", "idmessage", "95", "attachment", name);
        File saved = new File(Environment.getExternalStorageDirectory(), "fastmessenger/" + name);
        waitFor(() -> saved.isFile() && status(url) == 404);
        assertTrue(saved.length() > 0);
        ChatModel m = messages("1013").get(0);
        // The stored message keeps type 3 and the stored file name, and the thread's text reads
        // Picture.
        assertEquals(3, m.getType());
        assertEquals(name, m.getAttachmentUrl());
        assertEquals("Picture", realm().where(LastChatModel.class).equalTo("idUser", "1013").findAll().first().getText());

        // The server never holds such a name, so the guard is shown on the saving step itself.
        push("type", "3", "idUser", "1013", "idmessage", "96", "attachment", "../x.jpg");
        // saveImage is called directly with the same name that contains a parent step. No x.jpg
        // may appear in the storage root, one level above the fastmessenger folder.
        GcmIntentService service = Robolectric.buildService(GcmIntentService.class).create().get();
        service.saveImage(Bitmap.createBitmap(4, 4, Bitmap.Config.RGB_565), "../x.jpg");
        assertFalse(new File(Environment.getExternalStorageDirectory(), "x.jpg").exists());
    }

    @Test
    public void aRoomReplyPushNotifiesAndOpensTheRoom() throws Exception {
        me("fb-p14", "P14 Me");
        // Type 4 is a room reply. Its notification, under room id 3, is read right after push
        // returns, so it must already be posted by the time onHandleIntent finishes.
        push("type", "4", "text", enc("nice post"), "room_id", "3");
        Notification n = notifications().getNotification(3);
        assertEquals("Room message", title(n));
        // The expanded text ends with the decrypted reply.
        assertTrue(n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString().endsWith("nice post"));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        // The notification's intent opens configChatActivity, which forwards straight to the room
        // screen with room_id 3.
        configChatActivity a = Robolectric.buildActivity(configChatActivity.class, open).setup().get();
        Intent room = shadowOf(a).getNextStartedActivity();
        assertEquals(RoomFlexibleSpaceWithImageRecyclerViewActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("3", room.getStringExtra("room_id"));
    }
}
