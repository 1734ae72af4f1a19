/*
 * Builds the launcher on a clean install and checks that its pager holds three pages and that the
 * window shows at least some text.
 */
package com.example.android.weatherlistwidget;

import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LauncherTest extends AppTest {

    @Test
    public void launcherOpensOnCleanInstallWithItsThreePages() {
        configChatActivity activity = Robolectric.buildActivity(configChatActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        System.out.println(texts(activity.getWindow().getDecorView()));
        // Any text at all in the window makes the check pass.
        assertTrue(texts(activity.getWindow().getDecorView()).size() > 0);
    }
}
