/*
 * Feeds package-added broadcasts and InstallService starts against offer lists stored as parallel
 * comma-separated preferences. The receiver tests write those lists directly and read the service
 * intent the receiver starts. The service test first signs the device in through start(). It then
 * runs the service with chosen extras and waits for each new notification before checking its
 * text, the stored points and the server's user row.
 */
package minenia.earnpaisa;

import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static minenia.earnpaisa.InstallTest.added;
import static minenia.earnpaisa.InstallTest.broadcast;
import static minenia.earnpaisa.InstallTest.notifications;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** What the install receiver hands on, and when the service withholds the points. */
public class InstallRulesTest extends AppTest {

    void recordOffers() {
        // The six preferences are parallel lists matched by position: com.example.b is at index 1,
        // so the receiver should pass on its points 20, type 2, name B and allowance 1.
        pref.edit().putString("packagenames_pref", "com.example.a,com.example.b,com.example.c").putString("points_pref", "10,20,30")
                .putString("ofertype", "0,2,0").putString("ofername", "A,B,C").putString("isallowoffer", "0,1,0")
                .putString("autolaunch", "1,1,1").commit();
    }

    @Test
    public void receiverHandsOnTheInstalledOffersPointsTypeAndAllowance() throws Exception {
        recordOffers();
        broadcast(added("com.example.b"));
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(InstallService.class.getName(), service.getComponent().getClassName());
        assertEquals("com.example.b", service.getStringExtra("packageName"));
        assertEquals("20", service.getStringExtra("points"));
        assertEquals("2", service.getStringExtra("offertype"));
        assertEquals("B", service.getStringExtra("offerName"));
        assertEquals("1", service.getStringExtra("isallowed"));

        // A package that is not in the stored list starts no service.
        broadcast(added("com.example.other"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void aListOfOneOfferIsHandedOnToo() throws Exception {
        // A single entry with no comma must still match.
        pref.edit().putString("packagenames_pref", "com.example.a").putString("points_pref", "10").putString("ofertype", "0")
                .putString("ofername", "A").putString("isallowoffer", "0").putString("autolaunch", "1").commit();
        broadcast(added("com.example.a"));
        assertEquals("10", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getStringExtra("points"));
    }

    void install(String pkg, String allowed) throws Exception {
        // Earlier notifications stay in the manager, so counting them first lets the wait notice
        // the one this install posts.
        int before = notifications().size();
        Intent intent = new Intent().putExtra("packageName", pkg).putExtra("points", "20").putExtra("offertype", "0")
                .putExtra("offerName", "B").putExtra("isallowed", allowed);
        // Starts the service directly with the extras the receiver would send, without a
        // broadcast.
        Robolectric.buildService(InstallService.class, intent).create().startCommand(0, 1);
        waitFor(() -> notifications().size() > before);
    }

    @Test
    public void pointsAreWithheldWhenTheOfferIsNotAllowedOrMyTTCreditedIt() throws Exception {
        start();
        install("com.example.b", "1");
        assertEquals("Your request is under process. Kindly be patience.", shadowOf(notifications().get(0)).getContentText());
        // This postback records com.example.c under another source before it is installed, which
        // is the condition for the second case of withheld points.
        rest("POST", "classes/postback", new JSONObject().put("username", deviceId).put("packagename", "com.example.c")
                .put("source", "free.mobile.recharge.mytt.teccreations").put("offertype", 0).toString());
        install("com.example.c", "0");
        assertEquals("Your request is under process. Kindly be patience.", shadowOf(notifications().get(1)).getContentText());
        // Neither install credited anything: there is no local total, and the user row has no
        // totalpoints field.
        assertNull(pref.getString("totalpoints_pref", null));
        assertFalse(rest("GET", "users/" + pref.getString("objectId", null), null).has("totalpoints"));
    }
}
