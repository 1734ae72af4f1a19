/*
 * Signs in, opens the launcher activity, waits for the server's user id, then renders the first
 * screen to a PNG and prints what it shows.
 */
package com.example.android.weatherlistwidget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start, not a test (its name keeps it out of the test run): with the server stand-in up,
 * it opens the manifest's launcher activity under Robolectric the way Android does, prints what the
 * first screen shows and saves it as target/start.png. Run: mvn -q test -Dtest=StartApp
 * The signed-in Facebook id and name come from a Facebook login that is not part of this app: they
 * are given here as that login would store them (-Dfbid, -Dfbname).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        signIn(System.getProperty("fbid", "1000001"), System.getProperty("fbname", "Demo User"));
        configChatActivity activity = Robolectric.buildActivity(configChatActivity.class).setup().get();
        // An empty user id means the server has not answered the sign-in yet; the screen is drawn
        // only once the id is set.
        waitFor(() -> !PreferencesStorage.getUserID().isEmpty());
        View screen = activity.getWindow().getDecorView();
        // The bitmap has the decor view's laid-out size; createBitmap throws
        // IllegalArgumentException when the width or height is 0.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and try-with-resources closes the stream
        // even when compress throws.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // The quality argument of 100 is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("User id from the server: " + PreferencesStorage.getUserID());
        System.out.println("First screen shows: " + texts(screen));
        System.out.println("Screenshot: target/start.png");
    }
}
