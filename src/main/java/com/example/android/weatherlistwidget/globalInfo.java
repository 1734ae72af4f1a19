/*
 * Gathers helpers used across screens: message type codes, a random number for local message ids,
 * toasts, analytics screen hits, a colour list for dialog buttons and a connectivity check. All of
 * these are static. The Play Services check is the one instance method, and it needs an Activity
 * so that it can show its dialog.
 */
package com.example.android.weatherlistwidget;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.afollestad.materialdialogs.util.DialogUtils;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.Random;

/**
 * Helpers shared by the screens: message types, errors, analytics, connectivity and Play Services.
 */
public class globalInfo {
    // Message types, as the push extra "type" and ChatModel.type carry them.
    public static final int ID_MESSAGEi = 1;
    public static final int ID_NUDGEi = 2;
    public static final int ID_IMGi = 3;

    /**
     * Request code passed to the Play Services error dialog, which the activity receives back with
     * the dialog's result.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private static final Random randomGenerator = new Random();

    /**
     * A random prefix for locally made message ids, 0 to 99999.
     */
    public static int random() {
        // A single Random serves all callers, and java.util.Random is safe to call from several
        // threads.
        return randomGenerator.nextInt(100000);
    }

    public static void showError(String text, Context context) {
        // As with any Toast, this must be called on a thread with a Looper, normally the main
        // thread.
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /**
     * Sends a screen view hit on the app tracker.
     */
    public static void track(String screen) {
        Tracker tracker = UILApplication.getInstance().getTracker(UILApplication.TrackerName.APP_TRACKER);
        tracker.setScreenName(screen);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Text colours for a dialog action button: the colour itself, and the same at 40% alpha when
     * disabled. A colour of 0 falls back to the theme's primary text colour.
     */
    public static ColorStateList getActionTextStateList(Context context, int color) {
        if (color == 0) color = DialogUtils.resolveColor(context, android.R.attr.textColorPrimary);
        // ColorStateList picks the first entry that matches. The disabled entry must therefore
        // come before the empty set, which matches every state.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_enabled}, // disabled
                new int[]{} // enabled
        };
        int[] colors = new int[]{
                DialogUtils.adjustAlpha(color, 0.4f),
                color
        };
        return new ColorStateList(states, colors);
    }

    public static boolean checkInternetz(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network. A network that exists but is still
        // connecting also counts as offline here.
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * True when Google Play Services is usable. When it is missing or outdated and the user can
     * fix that, the system dialog to do so is shown.
     */
    public boolean checkPlayServices(Activity activity) {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, activity,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
            // Returns false whether or not a dialog was shown. An error the user cannot fix shows
            // nothing.
            return false;
        }
        return true;
    }
}
