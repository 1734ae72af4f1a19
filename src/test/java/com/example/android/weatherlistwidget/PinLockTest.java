/*
 * Checks that a passcode set in LockManager makes ShareActivity start CustomPinActivity, and that
 * the pad lets the user through only with the right code. The helper type sends a touch down and a
 * touch up to each digit key, then lets queued work run before the next digit.
 */
package com.example.android.weatherlistwidget;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.github.orangegangsters.lollipin.lib.managers.LockManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** With a PIN set, the share screen asks for it first. */
public class PinLockTest extends AppTest {

    static final int[] DIGITS = {R.id.pin_code_button_0, R.id.pin_code_button_1, R.id.pin_code_button_2,
            R.id.pin_code_button_3, R.id.pin_code_button_4, R.id.pin_code_button_5, R.id.pin_code_button_6,
            R.id.pin_code_button_7, R.id.pin_code_button_8, R.id.pin_code_button_9};

    /** Taps the keys of the PIN pad. */
    static void type(Activity pin, String digits) {
        for (char c : digits.toCharArray()) {
            // c - '0' turns a digit character into its index in DIGITS; any other character would
            // fall outside the array.
            View key = pin.findViewById(DIGITS[c - '0']);
            long t = SystemClock.uptimeMillis();
            // Down and up share one timestamp and the point (5, 5) inside the key, which makes
            // each press a plain tap.
            key.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
            key.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
            waitFor(() -> true);
        }
    }

    @Test
    public void shareScreenAsksForThePinAndOnlyTheRightOneLetsTheUserIn() throws Exception {
        me("fb-p10", "Pia Ten");
        LockManager.getInstance().getAppLock().setPasscode("2580");
        // The lock keeps its real-time clock across the JVM's tests: a short timeout, and away longer.
        LockManager.getInstance().getAppLock().setTimeout(1000);
        // Sleeps past the 1000 ms timeout, so the lock counts the app as away long enough to ask
        // for the PIN again.
        Thread.sleep(1100);
        ActivityController<ShareActivity> share = Robolectric.buildActivity(ShareActivity.class,
                new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "hi")).setup();
        Intent lock = shadowOf((android.app.Application) context()).getNextStartedActivity();
        assertEquals(CustomPinActivity.class.getName(), lock.getComponent().getClassName());

        Activity pin = Robolectric.buildActivity(CustomPinActivity.class, lock).setup().get();
        type(pin, "1111");
        assertFalse(pin.isFinishing());
        type(pin, "2580");
        // The wrong code leaves the pad open, while the right one finishes it and leaves the share
        // screen running.
        assertTrue(pin.isFinishing());
        assertFalse(share.get().isFinishing());
    }
}
