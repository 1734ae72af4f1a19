/*
 * Shared base for the Robolectric tests. A custom runner keeps the app's own org.apache.http
 * classes, a class-level hook starts StubServer, and an after-each hook drains Volley's in-flight
 * set so no request outlives its test. The sign-in helpers write the same obscured preferences
 * file the app reads; me also registers the user through post and stores the returned server id.
 * realm opens the database with the app's schema version and Migration. waitFor is the loop every
 * asynchronous step rests on: it idles the main looper, checks a condition, and sleeps until
 * fifteen seconds have passed.
 */
package com.example.android.weatherlistwidget;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.android.volley.RequestQueue;
import com.example.android.weatherlistwidget.controller.Migration;

import org.json.JSONObject;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.Callable;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: the app's server stand-in runs once per JVM and is reached through the
 * code's own URLs (hosts file and trust store set in the pom); helpers sign the user in the way the
 * app keeps it, let the main looper and the network run, and read what a screen shows.
 */
@RunWith(AppTest.Runner.class)
public abstract class AppTest {

    /**
     * Robolectric's android-all still holds the framework's old org.apache.http classes, which a device
     * the app targets no longer has on its boot class path; the app bundles HttpClient 4.3 (MapPane's
     * uploads), so that package is taken from the class path, as on the device.
     */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            // Wraps the configuration Robolectric would build anyway and only adds the exclusion,
            // so every other instrumentation rule stays as it was.
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquirePackage("org.apache.http").build();
        }
    }

    @BeforeClass
    public static void startServer() {
        // Runs before the first test of each subclass, so the server is reachable before any
        // request a test or screen makes.
        StubServer.start();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Lets the main looper deliver every answer still in flight: Volley parks a request while one of
     * the same URL is unfinished, and an answer left undelivered when a test ends would park all later
     * ones of that URL for the rest of the JVM.
     */
    @After
    public void settleVolley() throws Exception {
        // mCurrentRequests is RequestQueue's private set of requests that were added but are not
        // yet finished, so it is reached by reflection.
        Field f = RequestQueue.class.getDeclaredField("mCurrentRequests");
        f.setAccessible(true);
        // Reads the set held by the app's single queue, the one every app request goes through, so
        // an empty set means nothing of the app is in flight.
        Set<?> current = (Set<?>) f.get(VolleySingleton.getInstance(context()).getRequestQueue());
        waitFor(() -> {
            // Locked on the set itself because the queue's threads add and remove entries while
            // this check runs.
            synchronized (current) {
                return current.isEmpty();
            }
        });
    }

    /** Keeps the signed-in Facebook id and name where the app reads them. */
    protected static void signIn(String facebookId, String name) {
        // Written through the app's own wrapper so the values are stored the way the app reads
        // them; commit writes synchronously, so the values are in place before a screen is opened.
        new ObscuredSharedPreferences(context(), context().getSharedPreferences("fastwidgetz", Context.MODE_PRIVATE))
                .edit().putString("id", facebookId).putString("namefb", name).commit();
    }

    /** A user on the server (made when new, as that user's phone would ask): its server id. */
    protected static String serverUser(String facebookId, String name, String gcm) throws Exception {
        // The answer is a JSON object whose idUser is the server id; if the key is missing,
        // getString throws and the test fails here.
        return new JSONObject(post("https://chat-server.example/fastmessenger/getUserId_v1.php",
                "facebookid", facebookId, "name", name, "gcmid", gcm)).getString("idUser");
    }

    /** Signs in a user known to the server and keeps its id where the app keeps it after the lookup. */
    protected static String me(String facebookId, String name) throws Exception {
        signIn(facebookId, name);
        // The gcm id is derived from the sign-in id, e.g. fb-send gets gcm-fb-send, so each test's
        // user has a distinct one.
        String id = serverUser(facebookId, name, "gcm-" + facebookId);
        new ObscuredSharedPreferences(context(), context().getSharedPreferences("fastwidgetz", Context.MODE_PRIVATE))
                .edit().putString("idUser", id).commit();
        // The returned id is ignored; the call only runs the app's own read of the id just
        // written.
        PreferencesStorage.getMyUserId(context());
        return id;
    }

    /** The app's Realm, opened as the app opens it. */
    protected static Realm realm() {
        // Builds the configuration afresh on each call; schema version 3 and Migration must agree
        // with what the app uses on the same default file.
        return Realm.getInstance(new RealmConfiguration.Builder(context()).schemaVersion(3).migration(new Migration()).build());
    }

    /** Leaves the app's Realm file with a column its RoomModel lacks, so opening it needs a migration. */
    protected static void needMigration() throws Exception {
        Realm realm = realm();
        // getTable is private in Realm, so it is fetched by reflection to reach the low-level
        // table behind RoomModel.
        java.lang.reflect.Method table = Realm.class.getDeclaredMethod("getTable", Class.class);
        table.setAccessible(true);
        // Adding a column to a Table changes the schema and needs a write transaction.
        realm.beginTransaction();
        ((io.realm.internal.Table) table.invoke(realm, com.example.android.weatherlistwidget.models.RoomModel.class))
                .addColumn(io.realm.internal.ColumnType.STRING, "extra");
        realm.commitTransaction();
        // Closed so no instance stays open on the changed file when the app opens it next.
        realm.close();
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    protected static void waitFor(Callable<Boolean> condition) {
        // Fifteen-second budget; with a 20 ms sleep per round this allows at most about 750
        // checks, fewer when idling takes time.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                // Idles first, so main-thread work queued by other threads, such as Volley
                // delivering a response, runs before the condition is checked.
                shadowOf(Looper.getMainLooper()).idle();
                // Boolean.TRUE.equals treats a null result as not yet met instead of throwing.
                if (Boolean.TRUE.equals(condition.call())) return;
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // Any exception from the condition or the sleep ends the wait at once as a failure
            // that keeps the cause.
            throw new AssertionError(e);
        }
        // Reached only when the time ran out without the condition ever holding.
        fail("condition not met in time");
    }

    /** A form POST to the server, as another user's phone would send it. */
    protected static String post(String url, String... fields) throws Exception {
        StringBuilder body = new StringBuilder();
        // Fields come as name and value pairs; an odd count makes fields[i + 1] throw. Only values
        // are URL-encoded, e.g. name and Bob Lee become name=Bob+Lee.
        for (int i = 0; i < fields.length; i += 2) {
            if (body.length() > 0) body.append('&');
            body.append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // The \A delimiter makes next() return the whole stream as one token; an empty body has no
        // token and gives "".
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    /** Texts of the shown TextViews under a view, in layout order. */
    protected static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A view that is not VISIBLE skips its whole subtree, so text under a hidden row never
        // counts.
        if (v.getVisibility() != View.VISIBLE) return;
        // Empty texts are left out; order is depth-first, a view before its children and children
        // in index order.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
