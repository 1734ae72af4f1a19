/*
 * Turns incoming GCM push messages into stored chat records and system notifications.
 * onHandleIntent opens a Realm and loads the sound and vibrate preferences into fields.
 * sendNotification then sends room replies (type "4") to createNotificationForRoom and all other
 * messages to addDataToDb. An unknown sender is first fetched from the server through
 * FriendRequest and FriendsResponseListener. addDataToDb writes the message and the sender's
 * last-chat entry, starts an attachment download for type "3", and builds the notification that
 * the icon listeners post once the sender's picture loads. Saved attachments are afterwards
 * deleted on the server.
 */
package com.example.android.weatherlistwidget;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;

import com.android.volley.Request;
import com.example.android.weatherlistwidget.controller.Encryption;
import com.example.android.weatherlistwidget.controller.Migration;
import com.example.android.weatherlistwidget.models.ChatModel;
import com.example.android.weatherlistwidget.models.LastChatModel;
import com.example.android.weatherlistwidget.models.UserModel;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;
import io.realm.exceptions.RealmException;
import io.realm.exceptions.RealmMigrationNeededException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class GcmIntentService extends IntentService {
    /**
     * Action of the broadcast sent instead of a notification while the chat screen is in front.
     */
    public static final String ACTION_GCMService = "com.androidintentservice.RESPONSE";
    /**
     * Shared lock held while currentActivity is read and used, so one consistent value decides the
     * notification path.
     */
    public static final Object CURRENTACTIVIYLOCK = new Object();
    /**
     * graph and pic are the prefix and suffix of the sender's 150x150 profile picture URL, with
     * the Facebook id placed between them.
     */
    final String graph="https://graph.facebook.com/";
    final String pic="/picture?width=150&height=150";
    private static final String DELETEAPI_URL="https://chat-server.example/fastmessenger/AndroidFileUpload/fileDelete.php";

    /**
     * Activity in front, or null; addDataToDb reads it under CURRENTACTIVIYLOCK to choose between
     * notifying and broadcasting.
     */
    public static ActionBarActivity currentActivity=null;

    public static final int NOTIFICATION_ID = 1;
    ImageLoader imageLoader=ImageLoader.getInstance();

    /**
     * Assigned in sendNotification and read later by the icon listeners, so it must be set before
     * any notification is built.
     */
    NotificationManager mNotificationManager;
    public GcmIntentService() {
        super("GcmIntentService");
    }
    /**
     * Loaded from preferences at the start of every intent, before sendNotification reads them.
     */
    Boolean notifications_new_message_vibrate;
    String sound;
    NotificationCompat.Builder builder;
    SharedPreferences sp;
    /**
     * Opened per intent and closed at the end of onHandleIntent; callbacks that run later open
     * their own instance.
     */
    Realm realm;
    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // Kept identical to the configuration in FriendsResponseListener, so both open the
            // database with schema version 3 and the same migration.
            RealmConfiguration realmConfig = new RealmConfiguration.Builder(
                    this).schemaVersion(3).migration(new Migration()).build();
            realm = Realm.getInstance(realmConfig);
        } catch (RealmMigrationNeededException e){
        }
        sp=PreferenceManager.getDefaultSharedPreferences(this);
        // "na" means no ringtone was chosen, and the system default notification sound is used
        // later; vibration defaults to on.
        sound=sp.getString("notifications_new_message_ringtone","na");
        notifications_new_message_vibrate=sp.getBoolean("notifications_new_message_vibrate",true);
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty()) { // has effect of unparcelling Bundle
        /*
         * Filter messages based on message type; any other message types
         * are ignored.
         */
            if (GoogleCloudMessaging.
                    MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                sendNotification(extras);
            } else if (GoogleCloudMessaging.
                    MESSAGE_TYPE_DELETED.equals(messageType)) {
                sendNotification(extras);
                // If it's a regular GCM message, do some work.
            } else if (GoogleCloudMessaging.
                    MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                sendNotification(extras);
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
        // Closed after the wake lock is released; Volley and image loader callbacks started above
        // run later and never use this instance.
        if (realm != null) realm.close();
    }
    /**
     * Routes one push. type defaults to "1" when absent. "4" takes the room path; any other type
     * looks up the sender by idUser. A known sender is handled at once, and an unknown one waits
     * until it is fetched. Any exception is caught and the message is dropped.
     */
    private void sendNotification(Bundle extras) {
        // Assigned before any branch, because both notification paths and the icon listeners post
        // through it.
        mNotificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            String type=extras.getString("type", "1");
            if(type.equals("4")){
                createNotificationForRoom(extras);
                return;
            }
            try {
                RealmResults<UserModel> result  = realm.where(UserModel.class).equalTo("idUser", extras.getString("idUser", "NA"))
                        .findAll();
                // Unknown sender: the message waits for the server reply, which calls addDataToDb
                // from FriendsResponseListener.
                if(result.isEmpty()){
                    getFriend(extras.getString("idUser", "NA"), extras);
                    return;
                }
                addDataToDb(realm, result.get(0), extras);
            } catch (RealmException e){
                Log.i("Hackbook", e.getMessage());
            }
        } catch (Exception e){

        }
    }

    /**
     * Queues a POST for the sender's record on the shared Volley queue and returns at once; the
     * result arrives in FriendsResponseListener or FriendErrorListener.
     */
    private void getFriend(String userId, Bundle extras){
        try {
            FriendRequest friendRequest = new FriendRequest(this, Request.Method.POST, "https://chat-server.example/fastmessenger/getFriend_v2.php",
                    new FriendsResponseListener(this, userId, extras), new FriendErrorListener(this), userId);
            VolleySingleton.getInstance(this).add(friendRequest);
        } catch (Exception e){

        }
    }

    /**
     * Stores one message from user and shows it. Type "3" is an attachment whose text becomes the
     * localized file string; other types carry encrypted text, which is decrypted first. Both
     * records are written in one transaction. It is committed even when building either model
     * throws, since those exceptions are caught inside it.
     */
    final void addDataToDb(Realm realm, UserModel user, Bundle extras){
        String text;
        if(extras.getString("type", "1").equals("3")){
            // Starts the download at once; SaveImageListener writes the file later.
            saveFile(extras.getString("attachment", "NA"), extras.getString("type", "1"));
            text=this.getString(R.string.file);
        }
        else {
            Encryption e = new Encryption();
            text = e.decrypt(extras.getString("text"));
        }
        realm.beginTransaction();
        try {

            ChatModel model = new ChatModel();
            model.setIdmessage(globalInfo.random()+extras.getString("idmessage"));
            model.setTime(System.currentTimeMillis());
            // The chat group of a direct message is the sender's idUser.
            model.setIdgroup(extras.getString("idUser", "NA"));
            if(extras.getString("type", "1").equals("3")){
                model.setAttachmentUrl(extras.getString("attachment", "NA"));
            } else {
                model.setText(text);
                model.setAttachmentUrl("NA");
            }
            // A non-numeric type makes parseInt throw; the second catch logs it and the ChatModel
            // is not saved.
            model.setType(Integer.parseInt(extras.getString("type", "1")));
            model.setUser(user);

            realm.copyToRealmOrUpdate(model);
        } catch (RealmException e){
            Log.i("Hackbook", e.getMessage());
        } catch (Exception e){
            Log.i("Hackbook", e.getMessage());
        }
        try {
            // Marks the conversation's latest text as unread, whether or not the ChatModel above
            // was saved.
            LastChatModel lastChatModel = new LastChatModel();
            lastChatModel.setText(text);
            lastChatModel.setRead(false);
            lastChatModel.setIdUser(user.getIdUser());
            lastChatModel.setTime(System.currentTimeMillis());
            lastChatModel.setUser(user);
            realm.copyToRealmOrUpdate(lastChatModel);
        } catch (RealmException e){
            e.printStackTrace();
        }
        realm.commitTransaction();


        // Tapping opens configChatActivity with "push" true and "roomreply" false, marking the
        // intent as a direct, non-room push.
        Intent intent = new Intent(this, configChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("push", true);
        intent.putExtra("roomreply", false);
        // FLAG_CANCEL_CURRENT with request code 0 replaces any earlier PendingIntent of this
        // shape, so the newest extras are delivered.
        PendingIntent contentIntent =
                PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        final NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.brenotextpng)
                        .setContentTitle(user.getName())
                       .setStyle(new NotificationCompat.BigTextStyle()
                               .bigText(text))
                        .setAutoCancel(true)
                        .setContentText(text);
        // A stored ringtone URI is used as it is; "na" falls back to the default notification
        // sound.
        if (!sound.equals("na")) {
            mBuilder.setSound(Uri.parse(sound));
        } else {
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            mBuilder.setSound(defaultSoundUri);
        }
        if (notifications_new_message_vibrate) {
            // Type "2" gets a custom pattern, set on the notification and also played at once;
            // other types use the default vibration.
            if(extras.getString("type", "1").equals("2")){
                Vibrator mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                if (mVibrator.hasVibrator()) {
                    // Milliseconds alternating off and on: wait 3000, vibrate 2000, pause 1000,
                    // vibrate 500, pause 300, vibrate 100. The -1 plays it once without repeating.
                    long[] pattern = {3000, 2000, 1000, 500, 300, 100};
                    mBuilder.setVibrate(pattern);
                    mVibrator.vibrate(pattern, -1);
                }

            }
            else{
                mBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
            }

        }
        mBuilder.setContentIntent(contentIntent);
        // The sender's numeric id is the notification id, so a newer message from the same user
        // replaces the older notification. A non-numeric id throws here, before anything is
        // posted.
        final Integer userIdInteger=Integer.parseInt(user.getIdUser());

        synchronized (CURRENTACTIVIYLOCK) {

            if(currentActivity!=null){
                // Outside the chat screen the picture is loaded first. The listener posts the
                // notification with it, or without it if loading fails.
                if(currentActivity.getClass()!=FastMessengerChatActivity.class)
                    imageLoader.loadImage(graph + user.getFacebookid() + pic, new OtherScreenIconListener(this, mBuilder, userIdInteger));
                else {
                    // With the chat screen in front, no notification is posted; a broadcast is
                    // sent from that screen's UI thread instead.
                    currentActivity.runOnUiThread(new ResponseBroadcastRunnable(this));
                }
            }
            else imageLoader.loadImage(graph + user.getFacebookid() + pic, new NoActivityIconListener(this, mBuilder, userIdInteger));
        }

    }
    /**
     * Shows a reply in a room without storing anything in Realm. Literal backslash-n sequences are
     * removed from the text before decryption, and the result is prefixed with a fixed sentence.
     */
    private void createNotificationForRoom(Bundle extras) {
        Encryption e=new Encryption();
        String textm=e.decrypt((extras.getString("text")).replace("\\n",""));
        textm="You just received a reply: "+textm;
        Intent intent = new Intent(this, configChatActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("push", true);
        intent.putExtra("roomreply", true);
        intent.putExtra("room_id", extras.getString("room_id"));
        PendingIntent contentIntent =
                PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        final NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.brenotextpng)
                        .setContentTitle("Room message")
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(textm).setBigContentTitle("Room message"))

                        .setAutoCancel(true)
                        .setContentText("You just received a reply");
        if (!sound.equals("na")) {
            mBuilder.setSound(Uri.parse(sound));
        } else {
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            mBuilder.setSound(defaultSoundUri);
        }
        if (notifications_new_message_vibrate) {
            if(extras.getString("type").equals("2")){
                Vibrator mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                if (mVibrator.hasVibrator()) {
                    long[] pattern = {3000, 2000, 1000, 500, 300, 100};
                    mBuilder.setVibrate(pattern);
                    mVibrator.vibrate(pattern, -1);
                }

            }
            else{
                mBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
            }
        }
        mBuilder.setContentIntent(contentIntent);
        // The room id is the notification id, so replies in one room replace each other. A
        // non-numeric room_id throws, and sendNotification's catch drops the message.
        Integer idRoom=Integer.parseInt(extras.getString("room_id"));
        mNotificationManager.notify(idRoom, mBuilder.build());
    }

    /**
     * Downloads the attachment only when external storage is mounted writable. Otherwise nothing
     * is saved, though the message itself is still stored.
     */
    public void saveFile(String href, String type){

        Boolean isSDPresent =isExternalStorageWritable();
        if(isSDPresent){
            //DESCARGA Y GUARDADO DE IMAGEN
            try {
                imageLoader.loadImage("https://chat-server.example/fastmessenger/AndroidFileUpload/uploads/"+href, new SaveImageListener(this, href));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Queues the server-side delete of href; its only caller runs it after the local copy has been
     * written.
     */
    private void deleteFilePhp(String href){
        try {
            DeleteFileRequest deleteFileRequest = new DeleteFileRequest(this, Request.Method.POST, DELETEAPI_URL,
                   new DeleteResponseListener(this), new DeleteErrorListener(this), href);
            VolleySingleton.getInstance(this).add(deleteFileRequest);
        } catch (Exception e){

        }
    }
    /**
     * Writes the bitmap as a quality-90 JPEG into the fastmessenger folder on external storage,
     * replacing any file of the same name. It then asks the server to delete its copy.
     */
    final void saveImage(Bitmap b, String href){
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/fastmessenger");
        myDir.mkdirs();
        File f = new File (myDir, href);
        // An href that resolves outside the folder, such as "../x.jpg", is rejected before
        // anything is deleted or written.
        if (!isInsideDir(myDir, f)) return;
        if (f.exists ()) f.delete ();
        try {
            FileOutputStream out = new FileOutputStream(f);

            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
            // Reached only when compress, flush and close did not throw, so a failed write leaves
            // the server copy in place.
            deleteFilePhp(href);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Compares canonical paths, which resolve ".." and symbolic links. The trailing separator
     * stops a sibling such as "/sd/fastmessengerX/a" from matching the base "/sd/fastmessenger/".
     * An IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }
    /**
     * MEDIA_MOUNTED means present with read and write access; every other state, read-only
     * included, gives false.
     */
    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }
    public File getAlbumStorageDir(String albumName) {
        // Get the directory for the user's public pictures directory.
        File file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), albumName);
        // mkdirs also returns false when the folder already exists, so the message is logged then
        // too; the File is returned either way.
        if (!file.mkdirs()) {
            Log.e("Hackbook", "Directory not created");
        }
        return file;
    }
}
