/*
 * Tests the map screen end to end. Other users' geo posts are put on the server, a last known GPS
 * location is set or left null, and the activity is built; the tests then check which posts become
 * markers, when a touch reloads the visible area, and what the comments panel shows. Helpers send
 * text posts or multipart picture posts, open the map with or without the location permission,
 * send synthetic touches, tap the marker at the camera target and query the server for posts near
 * a point. Another helper swaps the default HTTPS socket factory so requests fail; because that
 * factory is process-wide, tests restore it in finally.
 */
package com.example.android.weatherlistwidget;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.model.LatLng;

import com.example.android.weatherlistwidget.controller.Encryption;
import com.example.android.weatherlistwidget.models.PostModel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The map screen: posts as avatar markers, comments, likes, replies, text and picture posts. */
public class MapPaneTest extends AppTest {

    static final String GEO = "https://www.geo-messages.example/fastmessenger/";

    /** A geo post sent by another phone; returns its id. */
    protected static int geoPost(String idUser, String fb, String text, double lat, double lon) throws Exception {
        // The text is encrypted with Encryption before it is sent, the coordinates go out as
        // decimal strings such as 10.001, and the new post's id is read from the JSON answer.
        return new JSONObject(post(GEO + "geoPost/setGeoMessage_v2.php", "post_content", new Encryption().encrypt(text),
                "post_idUser", idUser, "Lat", "" + lat, "Lon", "" + lon, "facebookid", fb)).getInt("id");
    }

    protected static MapPane openMap(Double lat, Double lon) {
        // The permission is granted on the shadow application before the activity exists, so the
        // screen finds it already allowed.
        shadowOf((Application) context()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        return openMapAsIs(lat, lon);
    }

    /** The map with the location permission as it stands. */
    protected static MapPane openMapAsIs(Double lat, Double lon) {
        Application app = (Application) context();
        // A null lat leaves the last known location null, which is how the tests model a phone
        // with no location; lon is then ignored.
        Location fix = null;
        if (lat != null) {
            fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(lat);
            fix.setLongitude(lon);
            fix.setTime(System.currentTimeMillis());
        }
        // The location is set before the activity is built so it is already in place when the
        // screen starts.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        return Robolectric.buildActivity(MapPane.class).setup().get();
    }

    protected static List<String> shown(MapPane map) {
        List<String> out = new ArrayList<>();
        // markers is a map whose iteration order is not fixed here, so callers compare the result
        // as a set or as a one-element list.
        for (PostModel p : map.markers.values()) out.add(p.getPost_content());
        return out;
    }

    /** A picture post (multipart, as the app uploads it) sent by another phone; returns its id. */
    protected static int picturePost(String idUser, String fb, String text, double lat, double lon) throws Exception {
        byte[] png;
        // The picture bytes are downloaded first; any failure there ends the test with an
        // exception.
        try (InputStream in = new URL("https://graph.facebook.com/x/picture").openStream()) {
            png = in.readAllBytes();
        }
        HttpURLConnection c = (HttpURLConnection) new URL(GEO + "geoPost/setGeoMessage_v2.php").openConnection();
        c.setDoOutput(true);
        // The XyZ boundary declared here must match every part delimiter written below and the
        // closing --XyZ-- marker.
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
        try (OutputStream out = c.getOutputStream()) {
            String[] f = {"post_content", new Encryption().encrypt(text), "post_idUser", idUser, "Lat", "" + lat, "Lon", "" + lon, "facebookid", fb};
            // f holds name and value pairs: even indexes are field names and odd indexes their
            // values, and each pair becomes one form part ending in CRLF.
            for (int i = 0; i < f.length; i += 2)
                out.write(("--XyZ\r\nContent-Disposition: form-data; name=\"" + f[i] + "\"\r\n\r\n" + f[i + 1] + "\r\n").getBytes("UTF-8"));
            // The file part comes last, named image, with its own content type, followed by the
            // raw PNG bytes.
            out.write("--XyZ\r\nContent-Disposition: form-data; name=\"image\"; filename=\"p.png\"\r\nContent-Type: image/png\r\n\r\n".getBytes("UTF-8"));
            out.write(png);
            out.write("\r\n--XyZ--\r\n".getBytes("UTF-8"));
        }
        // The server's JSON answer carries the new post's id.
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), "UTF-8")).getInt("id");
        }
    }

    /** The map's plain view, inside the TouchableWrapper that TouchMap puts around it. */
    protected static View mapView(MapPane map) {
        return map.getFragmentManager().findFragmentById(R.id.mapFragment).getView();
    }

    /** A touch on the map at (x, y), held for holdMs and moved by dx on the way. */
    protected static void touch(MapPane map, float x, float y, long holdMs, float dx) {
        View v = mapView(map);
        long t = SystemClock.uptimeMillis();
        // Every event shares down time t; with a non-zero dx the moves go half the way and then
        // all of it, so the gesture reads as a drag.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        if (dx != 0) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x + dx / 2, y, 0));
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        }
        // The looper clock moves ahead by holdMs before the up event is stamped, so the press
        // length the map sees is holdMs.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(holdMs));
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y, 0));
        // Runs whatever the gesture posted before the caller checks anything.
        shadowOf(getMainLooper()).idle();
    }

    /** Taps the avatar marker of a post placed at the camera's target (anchored at its bottom left). */
    protected static CommentsFragment tapMarkerAtTarget(MapPane map) {
        CommentsFragment cf = tapMarker(map);
        // The wait holds until the panel's replies adapter has been created.
        waitFor(() -> cf.adapterReplies != null);
        return cf;
    }

    /** The same tap, not waiting for the replies to load. */
    protected static CommentsFragment tapMarker(MapPane map) {
        View v = mapView(map);
        // The top 66 dp are left out, and the tap lands at the middle of the area below, 5 px
        // right and 5 px up to fall on the bottom-left-anchored avatar; for example, with density
        // 1 and a height of 800 px, y = 66 + 367 - 5 = 428.
        float top = map.getResources().getDisplayMetrics().density * 66;
        touch(map, v.getWidth() / 2f + 5, top + (v.getHeight() - top) / 2f - 5, 0, 0);
        // The comments panel is looked up by MapPane.TAG, and the result is null if the tap
        // missed.
        return (CommentsFragment) map.getSupportFragmentManager().findFragmentByTag(MapPane.TAG);
    }

    /** Makes the app's Volley requests fail (no connection can be made); returns what to put back. */
    protected static SSLSocketFactory refuseServer() {
        // The factory is shared by the whole process, so the caller must put the returned one
        // back, as the tests do in finally.
        SSLSocketFactory factory = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(new RoomScreenTest.Offline());
        return factory;
    }

    @Test
    public void loadsThePostsAroundTheFixAsAvatarMarkers() throws Exception {
        String ann = serverUser("fb-map-ann", "Ann Map", "");
        geoPost(ann, "fb-map-ann", "near one", 10.001, 20.001);
        geoPost(ann, "fb-map-ann", "near two", 9.999, 19.999);
        // Two posts lie within about 0.001 degrees of the location and one lies two degrees away,
        // so only the two near posts become markers.
        geoPost(ann, "fb-map-ann", "far away", 12.0, 22.0);
        me("fb-map-me", "Me Map");
        MapPane map = openMap(10.0, 20.0);
        waitFor(() -> map.markers.size() == 2);
        assertEquals(new HashSet<>(Arrays.asList("near one", "near two")), new HashSet<>(shown(map)));

        // No fix: after 5 s the visible area (the whole world at the start zoom) loads anyway.
        geoPost(serverUser("fb-map-blind", "Blind Map", ""), "fb-map-blind", "no fix here", -1.0, -1.0);
        // With no location, nothing is loaded at first.
        MapPane blind = openMap(null, null);
        assertTrue(blind.markers.isEmpty());
        // The clock is moved five seconds ahead so the delayed load of the visible area runs.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> shown(blind).contains("no fix here"));

        // Past 300 markers the next load starts from an empty map.
        for (int i = 0; i < 301; i++) geoPost(ann, "fb-map-ann", "crowd " + i, 30.0, 40.0);
        MapPane crowd = openMap(30.0, 40.0);
        waitFor(() -> crowd.markers.size() == 301);
        // The old list is kept by reference: after the forced update, a different list holding all
        // 301 markers shows the map was loaded again from empty.
        List<PostModel> first = crowd.pmodel;
        // Starts a load directly, without a gesture.
        crowd.onUpdateMapAfterUserInterection(true, 0f, 0f);
        waitFor(() -> crowd.pmodel != first && crowd.markers.size() == 301 && crowd.pmodel.containsAll(crowd.markers.values()));
    }

    @Test
    public void aDragReloadsTheVisibleAreaButATapDoesNot() throws Exception {
        String ann = serverUser("fb-drag-ann", "Ann Drag", "");
        geoPost(ann, "fb-drag-ann", "before", 11.0, 21.0);
        me("fb-drag-me", "Me Drag");
        MapPane map = openMap(11.0, 21.0);
        waitFor(() -> map.markers.size() == 1);
        geoPost(ann, "fb-drag-ann", "after", 11.0005, 21.0005);
        // A 100 ms press with no movement is a tap, and a second later the list must still hold
        // only the first post.
        touch(map, 20, 300, 100, 0);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> true);
        assertEquals(Arrays.asList("before"), shown(map));
        // A 300 ms press moved by 30 px is a drag and must load the post added after the first
        // load.
        touch(map, 20, 300, 300, 30);
        waitFor(() -> shown(map).contains("after"));
    }

    @Test
    public void aTappedMarkerOpensThePostWithItsRepliesAndMyLike() throws Exception {
        String ann = serverUser("fb-cm-ann", "Ann Comments", "");
        // This is a picture post, so the panel's photo view must be visible.
        int id = picturePost(ann, "fb-cm-ann", "look at this", 12.5, 22.5);
        String bob = serverUser("fb-cm-bob", "Bob Replies", "");
        post("https://backend.example/fastmessenger/setRoomReplyMessage_v3.php", "reply_content", new Encryption().encrypt("nice one"),
                "reply_idUser", bob, "room_id", "0", "post_id", "" + id);
        String me = me("fb-cm-me", "Me Comments");
        // The viewer likes the post before the map opens, so the heart starts full.
        post("https://backend.example/fastmessenger/setLikePost_v1.php", "idUser", me, "like", "true", "post_id", "" + id);
        MapPane map = openMap(12.5, 22.5);
        waitFor(() -> map.markers.size() == 1);
        CommentsFragment cf = tapMarkerAtTarget(map);
        waitFor(() -> cf.mRecyclerView.getChildCount() == 1);
        List<String> shown = texts(cf.getView());
        System.out.println("SHOWN " + shown);
        assertEquals("Ann Comments", shown.get(0));
        // The second text is the post time as two-digit hours and minutes.
        assertTrue(shown.get(1).matches("\\d\\d:\\d\\d"));
        // Next come the content, the two counts (one like and one reply) and the reply text, in
        // the order they appear in the view tree.
        assertEquals(Arrays.asList("look at this", "1", "1", "nice one"), shown.subList(2, 6));
        assertEquals(View.VISIBLE, cf.getView().findViewById(R.id.im_photo).getVisibility());
        // Drawables are compared by identity with the fragment's own fields.
        assertTrue(cf.imwlikes.getDrawable() == cf.heartFull);
    }

    @Test
    public void likeAndUnlikeMoveTheCountWhenTheServerAnswersAndAFailureTurnsTheHeartBack() throws Exception {
        String ann = serverUser("fb-like-ann", "Ann Likes", "");
        int id = geoPost(ann, "fb-like-ann", "like me", 13.5, 23.5);
        me("fb-like-me", "Me Likes");
        MapPane map = openMap(13.5, 23.5);
        waitFor(() -> map.markers.size() == 1);
        CommentsFragment cf = tapMarkerAtTarget(map);
        TextView likes = cf.getView().findViewById(R.id.likes);

        // The heart turns full at once, while the count stays 0 until the server answers.
        cf.imwlikes.performClick();
        assertTrue(cf.imwlikes.getDrawable() == cf.heartFull);
        assertEquals("0", likes.getText().toString());
        waitFor(() -> likes.getText().toString().equals("1"));
        // The server's reply listing for this post then includes this user's id.
        assertTrue(post("https://www.backend.example/fastmessenger/getPostReplies_v3.php", "post_id_root", "" + id,
                "idUser", PreferencesStorage.getUserID()).contains("\"idUser\":\"" + PreferencesStorage.getUserID() + "\""));

        cf.imwlikes.performClick();
        assertTrue(cf.imwlikes.getDrawable() == cf.heartEmpty);
        waitFor(() -> likes.getText().toString().equals("0"));

        // The server cannot be reached (no connection can be made): the heart goes back.
        SSLSocketFactory factory = refuseServer();
        try {
            // The heart flips at once; when the request fails it goes back to empty, and the
            // button becoming clickable again marks the end of the request.
            cf.imwlikes.performClick();
            assertTrue(cf.imwlikes.getDrawable() == cf.heartFull);
            waitFor(() -> cf.imwlikes.isClickable());
        } finally {
            // Put back even if an assertion failed, since the factory affects every later test in
            // the process.
            HttpsURLConnection.setDefaultSSLSocketFactory(factory);
        }
        assertTrue(cf.imwlikes.getDrawable() == cf.heartEmpty);
        assertEquals("0", likes.getText().toString());

        // No connection at all: nothing is sent and the heart stays as it was, clickable.
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        cf.imwlikes.performClick();
        assertTrue(cf.imwlikes.getDrawable() == cf.heartEmpty && cf.imwlikes.isClickable());
    }

    /** The server's geo posts within 0.01 degrees of a point, as "text@lat,lon". */
    protected static List<String> postsNear(double lat, double lon) throws Exception {
        // The query box is the point plus or minus 0.01 degrees on each axis, and each entry of
        // the getgeolon array is decrypted and paired with its stored coordinates.
        JSONArray a = new JSONObject(post(GEO + "getGeoPosts_v3.php", "latmin", "" + (lat - .01), "latmax", "" + (lat + .01),
                "lonmin", "" + (lon - .01), "lonmax", "" + (lon + .01))).getJSONArray("getgeolon");
        List<String> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++)
            out.add(new Encryption().decrypt(a.getJSONObject(i).getString("post_content")) + "@" + a.getJSONObject(i).getString("Lat")
                    + "," + a.getJSONObject(i).getString("Lon"));
        return out;
    }

    @Test
    public void aReplyOfMoreThanTwoCharactersIsListedAndCounted() throws Exception {
        String ann = serverUser("fb-re-ann", "Ann Reply", "");
        int id = geoPost(ann, "fb-re-ann", "say something", 14.5, 24.5);
        me("fb-re-me", "Me Reply");
        MapPane map = openMap(14.5, 24.5);
        waitFor(() -> map.markers.size() == 1);
        CommentsFragment cf = tapMarkerAtTarget(map);
        // The two-character reply is dropped and the longer one is sent, so exactly one reply is
        // listed and counted.
        for (String reply : new String[]{"ok", "thanks a lot"}) {
            cf.getView().findViewById(R.id.button_med2).performClick();
            MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
            dialog.getInputEditText().setText(reply);
            dialog.getActionButton(DialogAction.POSITIVE).performClick();
            // The main looper runs after each send so one send is handled before the next dialog
            // opens.
            shadowOf(getMainLooper()).idle();
        }
        waitFor(() -> cf.mRecyclerView.getChildCount() == 1);
        assertEquals(Arrays.asList("thanks a lot", "1"), Arrays.asList(texts(cf.mRecyclerView).get(0),
                ((TextView) cf.getView().findViewById(R.id.comments)).getText().toString()));
        String replies = post("https://www.backend.example/fastmessenger/getPostReplies_v3.php", "post_id_root", "" + id, "idUser", "0");
        // The replies array holds one more entry than there are replies, hence the minus one.
        assertEquals(1, new JSONObject(replies).getJSONArray("replies" + id).length() - 1);
    }

    @Test
    public void aReplyIsListedAndCountedWhenTheRepliesFailedToLoad() throws Exception {
        String ann = serverUser("fb-rf-ann", "Ann Unloaded", "");
        geoPost(ann, "fb-rf-ann", "replies refused", 21.5, 31.5);
        me("fb-rf-me", "Me Unloaded");
        MapPane map = openMap(21.5, 31.5);
        waitFor(() -> map.markers.size() == 1);
        // Connections fail while the marker is tapped, so the replies never load; the factory is
        // restored before the reply is sent.
        SSLSocketFactory factory = refuseServer();
        CommentsFragment cf;
        try {
            cf = tapMarker(map);
            settleVolley();
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(factory);
        }
        // Even though the replies never loaded, the new reply must still be listed and the count
        // must go to one.
        cf.getView().findViewById(R.id.button_med2).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getInputEditText().setText("still here");
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> cf.mRecyclerView.getChildCount() == 1);
        assertEquals(Arrays.asList("still here", "1"), Arrays.asList(texts(cf.mRecyclerView).get(0),
                ((TextView) cf.getView().findViewById(R.id.comments)).getText().toString()));
    }

    @Test
    public void aRotationWithTheCommentsOpenRemakesTheScreen() throws Exception {
        String ann = serverUser("fb-rot-ann", "Ann Rotated", "");
        geoPost(ann, "fb-rot-ann", "turned", 22.5, 32.5);
        me("fb-rot-me", "Me Rotated");
        MapPane map = openMap(22.5, 32.5);
        waitFor(() -> map.markers.size() == 1);
        tapMarkerAtTarget(map);
        // Recreating the screen with the comments panel open must not throw; the test asserts
        // nothing beyond that.
        map.recreate();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void theMapFindsMeOnceTheLocationIsAllowed() throws Exception {
        me("fb-perm-me", "Me Allowed");
        shadowOf((Application) context()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MapPane map = openMapAsIs(23.5, 33.5);
        waitFor(() -> map.map != null);
        // Because the permission was denied, the screen asked for the location permission on
        // start.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(map).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf((Application) context()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The result is delivered by hand, with request code 123, after the grant.
        map.onRequestPermissionsResult(123, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Once granted, the map takes the last known location, whose latitude is 23.5.
        waitFor(() -> map.lastloc != null && map.lastloc.latitude == 23.5);
    }

    @Test
    public void aTextPostGoesToTheTapThenTheFixThenTheCentreAndOpensItsComments() throws Exception {
        me("fb-tp-me", "Me Poster");
        MapPane map = openMap(15.5, 25.5);
        // Posting needs both the map and a known location.
        waitFor(() -> map.map != null && map.lastloc != null);
        EditText content = map.findViewById(R.id.content);
        // The post button shows the input panel, globalView.
        map.findViewById(R.id.post).performClick();
        assertEquals(View.VISIBLE, map.findViewById(R.id.globalView).getVisibility());
        content.setText("at the fix");
        map.findViewById(R.id.add).performClick();
        // The new post becomes a marker and its comments panel opens with the text.
        waitFor(() -> map.cF != null && map.cF.getView() != null && shown(map).contains("at the fix"));
        assertEquals("at the fix", ((TextView) map.cF.getView().findViewById(R.id.mainText)).getText().toString());
        // With no tap yet, the post is stored at the last known location exactly.
        assertEquals(Arrays.asList("at the fix@15.5,25.5"), postsNear(15.5, 25.5));
        // The new post counts its first reply.
        map.cF.getView().findViewById(R.id.button_med2).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getInputEditText().setText("first reply");
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The count shows one once the first reply is sent.
        waitFor(() -> "1".equals(((TextView) map.cF.getView().findViewById(R.id.comments)).getText().toString()));

        // A tap on the map moves lastloc to the tapped point, away from the last known location.
        touch(map, 20, 300, 0, 0);
        LatLng tapped = map.lastloc;
        assertTrue(tapped.latitude != 15.5);
        map.findViewById(R.id.post).performClick();
        content.setText("at the tap");
        map.findViewById(R.id.add).performClick();
        waitFor(() -> postsNear(tapped.latitude, tapped.longitude).contains("at the tap@" + tapped.latitude + "," + tapped.longitude));

        // An empty text sends nothing; a server "false" (this user unknown to it) puts the text back.
        map.findViewById(R.id.add).performClick();
        // Writes an unknown idUser into the app's obscured preferences and calls getMyUserId, so
        // the next post goes out as a user the server rejects.
        new ObscuredSharedPreferences(map, map.getSharedPreferences("fastwidgetz", Context.MODE_PRIVATE)).edit().putString("idUser", "999999").commit();
        PreferencesStorage.getMyUserId(map);
        content.setText("refused");
        map.findViewById(R.id.add).performClick();
        // The box empties as soon as the post is sent, and the text comes back only after the
        // refusal.
        assertEquals("", content.getText().toString());
        waitFor(() -> content.getText().toString().equals("refused"));

        // me is called again so later posts come from a user the server knows.
        me("fb-tp-me", "Me Poster");
        MapPane blind = openMap(null, null);
        waitFor(() -> blind.map != null);
        ((EditText) blind.findViewById(R.id.content)).setText("at the centre");
        blind.findViewById(R.id.add).performClick();
        // With neither a location nor a tap, the post goes to the centre of the visible region.
        LatLng centre = blind.map.getProjection().getVisibleRegion().latLngBounds.getCenter();
        waitFor(() -> postsNear(centre.latitude, centre.longitude).contains("at the centre@" + centre.latitude + "," + centre.longitude));
    }

    @Test
    public void backClosesTheCardThenTheTutorialThenTheCommentsThenTheScreen() throws Exception {
        String ann = serverUser("fb-back-ann", "Ann Back", "");
        geoPost(ann, "fb-back-ann", "back here", 16.5, 26.5);
        me("fb-back-me", "Me Back");
        MapPane map = openMap(16.5, 26.5);
        waitFor(() -> map.markers.size() == 1);
        // The tutorial card shows on the first open.
        assertTrue(map.showView.isShowing());
        tapMarkerAtTarget(map);
        map.findViewById(R.id.post).performClick();

        // The first back hides the post input and leaves the card showing.
        map.onBackPressed();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, map.findViewById(R.id.globalView).getVisibility());
        assertTrue(map.showView.isShowing());
        // The second back hides the card and leaves the comments panel.
        map.onBackPressed();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(map.showView.isShowing());
        assertTrue(map.getSupportFragmentManager().findFragmentByTag(MapPane.TAG) != null);
        // The third back removes the comments panel without finishing the screen.
        map.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertTrue(map.getSupportFragmentManager().findFragmentByTag(MapPane.TAG) == null);
        assertFalse(map.isFinishing());
        // Only the fourth back finishes the screen.
        map.onBackPressed();
        assertTrue(map.isFinishing());

        MapPane again = openMap(16.5, 26.5);
        waitFor(() -> again.map != null);
        // On a later open the card is not created at all.
        assertTrue(again.showView == null);
    }
}
