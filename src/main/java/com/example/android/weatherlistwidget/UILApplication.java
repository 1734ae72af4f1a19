/*
 * Application subclass that sets up process-wide services once at startup: it enables the lollipin
 * PIN lock with CustomPinActivity as the lock screen, records the longer screen side in maxsize,
 * and configures the shared Universal Image Loader. It also keeps a static reference to itself and
 * hands out lazily created Google Analytics trackers.
 */
package com.example.android.weatherlistwidget;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.github.orangegangsters.lollipin.lib.managers.AppLock;
import com.github.orangegangsters.lollipin.lib.managers.LockManager;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.HashMap;

public class UILApplication extends Application {
    /**
     * Set in onCreate, so getInstance returns null if called before the application has been
     * created.
     */
    private static UILApplication instance;
    public final String event = "Events";
    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();
    public static Integer maxsize;

    public enum TrackerName {
        APP_TRACKER, // Tracker used only in this app.

    }

    @Override
    public void onCreate() {
        super.onCreate();
        LockManager<CustomPinActivity> lockManager = LockManager.getInstance();
        // Registers CustomPinActivity as the screen shown when the app lock triggers; the logo is
        // set on the lock afterwards.
        lockManager.enableAppLock(this, CustomPinActivity.class);
        final AppLock appLock = lockManager.getAppLock();
        appLock.setLogoId(R.drawable.logo_small);

        instance = this;
        DisplayMetrics displaymetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager)   getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displaymetrics);
        // The larger display dimension in pixels, independent of orientation; for example a 1080
        // by 1920 screen gives 1920.
        maxsize = Math.max(displaymetrics.widthPixels, displaymetrics.heightPixels);
        initImageLoader(getApplicationContext());
    }

    public static UILApplication getInstance() { return instance; }
    public static void initImageLoader(Context context) {

        // Caps the memory cache at 2 MB (2,097,152 bytes) and the disk cache at 30 MB, keeps one
        // size per image in memory, names cached files by MD5 hash, and processes the newest load
        // requests first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY)
                .memoryCacheSize(2 * 1024 * 1024)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheSize(30 * 1024 * 1024)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
// Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

    /**
     * Builds a tracker from R.xml.app_tracker on the first request for a key and returns the
     * cached one afterwards; synchronized so that concurrent callers cannot create two trackers
     * for the same key.
     */
    synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t = analytics.newTracker(R.xml.app_tracker);
            mTrackers.put(trackerId, t);

        }
        return mTrackers.get(trackerId);
    }

}
