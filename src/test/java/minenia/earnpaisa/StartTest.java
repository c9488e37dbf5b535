/*
 * Robolectric tests of the launch through MainActivity, where start() runs that launch and returns
 * the intent it started. A new device is signed up under its device id and lands on
 * OffersListActivity, with or without a Google account. A known device logs in and copies its
 * server fields into preferences. When allowuser is false the screen closes, and with no network a
 * toast shows and the screen stays open.
 */
package minenia.earnpaisa;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    @Test
    public void newDeviceIsSignedUpAndOpensOffers() throws Exception {
        Intent next = start();
        assertEquals(OffersListActivity.class.getName(), next.getComponent().getClassName());
        // The device id doubles as the username stored in preferences.
        assertEquals(deviceId, pref.getString("username_pref", null));
        // Sign-up records exactly one DeviceInfo row for the device.
        assertEquals(1, find("DeviceInfo", new JSONObject().put("DeviceId", deviceId)).length());
    }

    @Test
    public void deviceWithoutAGoogleAccountIsSignedUpToo() throws Exception {
        // With no accounts on the device, sign-up must still complete.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).removeAllAccounts();
        assertEquals(OffersListActivity.class.getName(), start().getComponent().getClassName());
        assertEquals(1, find("DeviceInfo", new JSONObject().put("DeviceId", deviceId)).length());
    }

    @Test
    public void knownDeviceLogsInWithItsFieldsUnlessNotAllowed() throws Exception {
        start();
        String user = "users/" + pref.getString("objectId", null);
        rest("PUT", user, new JSONObject().put("name", "Asha").put("totalpoints", "120").toString());
        // The second start() finds the existing user and copies name and totalpoints into
        // preferences, without adding another DeviceInfo row.
        assertEquals(OffersListActivity.class.getName(), start().getComponent().getClassName());
        assertEquals("Asha", pref.getString("name_pref", null));
        assertEquals("120", pref.getString("totalpoints_pref", null));
        assertEquals(1, find("DeviceInfo", new JSONObject().put("DeviceId", deviceId)).length());

        rest("PUT", user, new JSONObject().put("allowuser", false).toString());
        final Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The blocked login completes asynchronously, so the test polls until MainActivity
        // finishes; no next screen may be started.
        waitFor(() -> main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void noNetworkShowsAToastAndStays() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Mobile and Wi-Fi are both reported as disconnected, so no network is available.
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, type, 0, false, NetworkInfo.State.DISCONNECTED));
        }
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Seems Like there is a problem with your internet connection", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }
}
