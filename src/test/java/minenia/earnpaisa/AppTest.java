package minenia.earnpaisa;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.parse.ParseReset;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against the local Parse Server; each test is a new device with its own ANDROID_ID and Google account. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppTest.Installed.class)
public abstract class AppTest {
    /** The app as Android starts it once installed: with the manifest's normal permissions granted. */
    public static class Installed extends EarnPaisa {
        @Override
        public void onCreate() {
            // Granted before super.onCreate, so the permission is already held while the app's own
            // start-up runs.
            shadowOf(this).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
            super.onCreate();
        }
    }

    /**
     * Every test talks to a Parse Server running at this address.
     */
    static final String SERVER = "http://localhost:1337/parse/";
    String deviceId;
    String email;
    SharedPreferences pref;

    @Before
    public void newDevice() {
        // A dashless UUID has 32 hex characters. The first 16 are kept, the length of an
        // ANDROID_ID, and they differ for each test.
        deviceId = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        // Derived from the device id, so every test has its own account and its own user rows.
        email = deviceId + "@example.com";
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
        // DrawerTest expects this address in the drawer header.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account(email, "com.google"));
        pref = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @After
    public void resetParse() {
        // Runs after every test, so that the next test's Application can initialize Parse again.
        ParseReset.reset();
    }

    /** Idles the main looper until the condition holds, or fails after 20 s. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Deadline of 20000 ms. The condition is checked first, so one that already holds returns
        // at once.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            // The main looper is idled and the thread sleeps 50 ms, so posted callbacks and
            // background network work both move on between checks.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** Starts the app as Android does, and waits for it to open the offers list; returns that intent. */
    Intent start() throws Exception {
        // setup runs create, start and resume. MainActivity is expected to finish once it has
        // started the next screen.
        final Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.isFinishing());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    /** A REST call with the master key. */
    static JSONObject rest(String method, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(SERVER + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("X-Parse-Application-Id", "YOUR_PARSE_APPLICATION_ID");
        c.setRequestProperty("X-Parse-Master-Key", "YOUR_PARSE_MASTER_KEY");
        // Uploads under files/ are sent as PNG; every other path is sent as JSON.
        c.setRequestProperty("Content-Type", path.startsWith("files/") ? "image/png" : "application/json");
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // HttpURLConnection's getInputStream throws for status 400 and above. The error stream is
        // read instead, so Parse's error JSON is returned to the caller.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            byte[] buf = new byte[4096];
            // Reads stop at end of stream, where read returns -1.
            for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
        }
        // The body must be a single JSON object, or this throws.
        return new JSONObject(bytes.toString("UTF-8"));
    }

    static JSONArray find(String className, JSONObject where) throws Exception {
        // The where constraint is URL-encoded JSON; an empty object matches every row.
        return rest("GET", "classes/" + className + "?where=" + java.net.URLEncoder.encode(where.toString(), "UTF-8"), null)
                .getJSONArray("results");
    }

    /** An offer row as the app's admin makes it: newly enabled, opened in the browser. */
    static JSONObject offer(String pkg, int points, int type, int version, boolean global) throws Exception {
        JSONObject row = new JSONObject().put("packagename", pkg).put("points", points).put("offertype", type)
                .put("offerversion", version).put("allowglobal", global).put("newenable", true).put("autolaunch", false)
                .put("offername", "Offer " + pkg).put("offerdesc", "Install " + pkg).put("browserload", "0")
                .put("trackingurl", "http://localhost:1337/track/" + pkg);
        // The returned row carries the server's objectId, so tests can update or delete it later.
        return row.put("objectId", rest("POST", "classes/Offers", row.toString()).getString("objectId"));
    }

    /** Removes every row of a class, so that a test sees only what it made. */
    static void clear(String className) throws Exception {
        JSONArray rows = find(className, new JSONObject());
        for (int i = 0; i < rows.length(); i++) {
            rest("DELETE", "classes/" + className + "/" + rows.getJSONObject(i).getString("objectId"), null);
        }
    }
}
