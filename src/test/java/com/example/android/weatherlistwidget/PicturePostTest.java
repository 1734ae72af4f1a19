/*
 * Drives the map's picture-posting flow under Robolectric with native graphics, and plays the
 * camera, ActivityGallery and the system picker itself by answering each started intent through
 * receiveResult. The helper picture writes a real 60 x 40 JPEG, so the preview's width shows
 * whether the image has been rotated. The helper choose opens the chooser dialog and returns the
 * intent the tapped card launched. Each test sets a user with me and opens the map with openMap,
 * then waits on the main looper or polls a condition before it asserts.
 */
package com.example.android.weatherlistwidget;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;

import static android.os.Looper.getMainLooper;
import static com.example.android.weatherlistwidget.MapPaneTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Picture posts from the map: pick, preview, rotate, close, effects, upload; a post's picture opens full screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicturePostTest extends AppTest {

    /** A 60 x 40 picture written at path. */
    static String picture(File file) throws Exception {
        // Creates any missing parent directories first, because FileOutputStream throws when the
        // target's directory is absent, which can happen with the path the camera is asked to
        // write to.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Width and height differ so that a quarter turn is visible: the picture is 60 wide,
            // and after one rotation it is 40 wide; the pixels are blank, and only the size is
            // checked.
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The absolute path is what the tests pass back as the "image" extra and compare with
        // map.filePath.
        return file.getAbsolutePath();
    }

    static Bitmap preview(MapPane map) {
        // Assumes a picture is already shown: a null drawable fails on getBitmap, and any other
        // drawable type fails the cast.
        return ((BitmapDrawable) ((ImageView) map.findViewById(R.id.pictureme)).getDrawable()).getBitmap();
    }

    /** Taps "add a picture" and one of the two cards of the chooser; returns the screen it started. */
    static ShadowActivity.IntentForResult choose(MapPane map, int card) {
        // getLatestDialog must run straight after this tap, so that it returns the chooser dialog
        // whose custom view holds the cards.
        map.findViewById(R.id.picturemetext).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView().findViewById(card).performClick();
        // This pops the intent from the shadow's queue, so each started screen can be fetched only
        // once.
        return shadowOf(map).getNextStartedActivityForResult();
    }

    @Test
    public void aPictureIsPickedPreviewedRotatedClosedAndTheUploadStarts() throws Exception {
        me("fb-pic-me", "Me Picture");
        // Declares a camera on the shadow package manager before the map opens, because the first
        // route below goes through the capture intent.
        shadowOf(context().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        MapPane map = openMap(17.5, 27.5);
        // Polls until the map field is set, so that the taps below do not run before the map is
        // ready.
        waitFor(() -> map.map != null);
        map.findViewById(R.id.post).performClick();

        // Through the camera, which writes the picture where it was asked to.
        ShadowActivity.IntentForResult toCamera = choose(map, R.id.buttongall);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, toCamera.intent.getAction());
        // Acts as the camera: it writes the JPEG at the path the map gave in EXTRA_OUTPUT and
        // returns RESULT_OK with no data, so the map has to read the file from its own path.
        picture(new File(((Uri) toCamera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(map).receiveResult(toCamera.intent, Activity.RESULT_OK, null);
        assertEquals(60, preview(map).getWidth());
        assertEquals(View.VISIBLE, map.findViewById(R.id.pictureme).getVisibility());
        map.findViewById(R.id.close).performClick();
        assertEquals(View.GONE, map.findViewById(R.id.pictureme).getVisibility());
        // Closing clears filePath as well as hiding the preview, so a later upload carries no
        // picture.
        assertEquals(null, map.filePath);

        // Through ActivityGallery: it asks the device's pictures for one and hands its path back.
        ShadowActivity.IntentForResult toGallery = choose(map, R.id.buttontake);
        assertEquals(ActivityGallery.class.getName(), toGallery.intent.getComponent().getClassName());
        // Builds the real ActivityGallery from the map's intent, and setup runs it to resumed, at
        // which point it has already started ACTION_PICK.
        Activity gallery = Robolectric.buildActivity(ActivityGallery.class, toGallery.intent).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        String picked = picture(new File(context().getCacheDir(), "picked.jpg"));
        // The pick returns a file Uri as its data, and the gallery finishes. Its result code and
        // intent are then handed to the map by hand.
        shadowOf(gallery).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(picked))));
        assertTrue(gallery.isFinishing());
        shadowOf(map).receiveResult(toGallery.intent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        assertEquals(60, preview(map).getWidth());
        // Once a picture has arrived, the preview and all four of its controls are visible.
        for (int id : new int[]{R.id.pictureme, R.id.rotateleft, R.id.rotateright, R.id.close, R.id.effects})
            assertEquals(View.VISIBLE, map.findViewById(id).getVisibility());

        map.findViewById(R.id.rotateleft).performClick();
        // The rotation completes only after the main looper runs, so 200 ms of fake time passes
        // before the width is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        // Each tap is one quarter turn from the current state: left gives 60 to 40, right gives
        // back 60, and a second right gives 40.
        assertEquals(40, preview(map).getWidth());
        map.findViewById(R.id.rotateright).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(60, preview(map).getWidth());
        map.findViewById(R.id.rotateright).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(40, preview(map).getWidth());
        // The next picture comes in as it is, not turned by the last rotation.
        ShadowActivity.IntentForResult next = choose(map, R.id.buttontake);
        // The "image" extra is a path string, the same form ActivityGallery returns, so this step
        // skips building the gallery.
        shadowOf(map).receiveResult(next.intent, Activity.RESULT_OK,
                new Intent().putExtra("image", picture(new File(context().getCacheDir(), "next.jpg"))));
        // The new picture is 60 wide although the last preview was 40, so rotation does not carry
        // over to the next image.
        assertEquals(60, preview(map).getWidth());

        // The upload, with progress; then the new post opens with its picture.
        ((TextView) map.findViewById(R.id.content)).setText("my picture");
        map.findViewById(R.id.add).performClick();
        // The wait ends only once the new post is set up and MapPaneTest.shown finds its text on
        // screen.
        waitFor(() -> map.cF != null && map.cF.getView() != null && MapPaneTest.shown(map).contains("my picture"));
        // The post's image URL points under the server's uploads folder, which shows the file was
        // sent and is not kept as a local path.
        assertTrue(map.cF.actualPost.getPost_imageurl().contains("/AndroidFileUpload/uploads/"));
    }

    @Test
    public void anUploadThatCannotReachTheServerKeepsThePictureAndTheText() throws Exception {
        me("fb-up-me", "Me Unsent");
        MapPane map = openMap(24.5, 34.5);
        waitFor(() -> map.map != null);
        map.findViewById(R.id.post).performClick();
        map.findViewById(R.id.picturemetext).performClick();
        shadowOf(map).receiveResult(shadowOf(map).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("image", picture(new File(context().getCacheDir(), "unsent.jpg"))));
        String picked = map.filePath;
        ((TextView) map.findViewById(R.id.content)).setText("unsent");
        // The upload's own TLS context trusts only the JDK's authorities, not the server's certificate.
        String store = System.getProperty("javax.net.ssl.trustStore");
        // Points the default trust store at the JDK's cacerts for the upload, and the finally
        // block below restores the previous value even if the wait fails.
        System.setProperty("javax.net.ssl.trustStore", System.getProperty("java.home") + "/lib/security/cacerts");
        try {
            map.findViewById(R.id.add).performClick();
            // Stops at whichever comes first, a successful post or a toast, so a failure does not
            // make the wait run on.
            waitFor(() -> map.cF != null || ShadowToast.shownToastCount() > 0);
        } finally {
            System.setProperty("javax.net.ssl.trustStore", store);
        }
        assertEquals(null, map.cF);
        // After the failure, the chosen path and the typed text are both still in place for a
        // retry.
        assertEquals(picked, map.filePath);
        assertEquals("unsent", ((TextView) map.findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void effectsListTheFiltersAndChoosingOneSetsItOnThePicture() throws Exception {
        me("fb-fx-me", "Me Effects");
        MapPane map = openMap(18.5, 28.5);
        map.findViewById(R.id.post).performClick();
        map.findViewById(R.id.picturemetext).performClick();
        ShadowActivity.IntentForResult toGallery = shadowOf(map).getNextStartedActivityForResult();
        shadowOf(map).receiveResult(toGallery.intent, Activity.RESULT_OK,
                new Intent().putExtra("image", picture(new File(context().getCacheDir(), "fx.jpg"))));
        map.findViewById(R.id.effects).performClick();
        ShadowActivity.IntentForResult toEffects = shadowOf(map).getNextStartedActivityForResult();
        // Effects get the current file path as their "image" extra.
        assertEquals(map.filePath, toEffects.intent.getStringExtra("image"));

        ConfigurationInfo gles2 = new ConfigurationInfo();
        // 0x20000 is how ConfigurationInfo.reqGlEsVersion encodes OpenGL ES 2.0, the high 16 bits
        // holding the major version. It is set before ActivityGallery is built.
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        ActivityGallery effects = Robolectric.buildActivity(ActivityGallery.class, toEffects.intent).setup().get();
        RecyclerView list = (RecyclerView) effects.findViewById(R.id.filtersList);
        waitFor(() -> list.getChildCount() > 0);
        assertEquals("Contrast", texts(list.getChildAt(0)).get(0));
        // Also waits for the thumbnails to load as rounded drawables before tapping, so that the
        // taps land on rows that are fully bound.
        waitFor(() -> ((ImageView) list.getChildAt(0).findViewById(R.id.logo)).getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only rows laid out in the RecyclerView are searched, so the test relies on "Invert"
            // being among the visible children.
            if (texts(list.getChildAt(i)).get(0).equals("Invert")) list.getChildAt(i).performClick();
        }
        // Drawing the chosen filter (and saving the filtered picture on "done") needs OpenGL, which this host
        // lacks: the test stops at the filter being set on the picture's GPUImageView.
        assertTrue(effects.chosenFilter instanceof GPUImageColorInvertFilter);
    }

    @Test
    public void aPostsPictureOpensFullScreen() throws Exception {
        String ann = serverUser("fb-full-ann", "Ann Full", "");
        // Creates a server user and a post with a picture at the same coordinates the map then
        // opens on, so exactly one marker appears.
        picturePost(ann, "fb-full-ann", "full screen", 19.5, 29.5);
        me("fb-full-me", "Me Full");
        MapPane map = openMap(19.5, 29.5);
        waitFor(() -> map.markers.size() == 1);
        CommentsFragment cf = tapMarkerAtTarget(map);
        cf.getView().findViewById(R.id.im_photo).performClick();
        Intent open = shadowOf(map).getNextStartedActivity();
        // The full-screen screen receives the post's image URL under "urlPhoto".
        assertEquals(cf.actualPost.getPost_imageurl(), open.getStringExtra("urlPhoto"));
        ImageView_News news = Robolectric.buildActivity(ImageView_News.class, open).setup().get();
        waitFor(() -> ((ImageView) news.findViewById(R.id.image_news)).getDrawable() instanceof BitmapDrawable);
        // The loaded image is 50 wide, which is the width of the picture that picturePost
        // supplies.
        assertEquals(50, ((BitmapDrawable) ((ImageView) news.findViewById(R.id.image_news)).getDrawable()).getBitmap().getWidth());
    }
}
