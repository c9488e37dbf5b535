/*
 * Each test starts with only com.example.keep on the server and with stored username, objectId and
 * allow300 preferences. It then sets the logic row, adds offers and opens the list screen.
 * listed() returns the package list the screen recorded, highest points first. The cases cover the
 * following offers: one with a postback, one whose package is installed, a newer version, a
 * non-global offer (listed once the SIM country is IN), types 1 and 2 under the allow300 rules,
 * and the isallowoffer flags when allow is false.
 */
package minenia.earnpaisa;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Which offers the list keeps for a user. */
public class OffersRulesTest extends AppTest {

    @Before
    public void user() throws Exception {
        clear("Offers");
        clear("logic");
        // This objectId is made up locally and only has to match the userobject of the postback
        // below.
        pref.edit().putString("username_pref", deviceId).putString("objectId", "obj" + deviceId).putBoolean("allow300_pref", true).commit();
        offer("com.example.keep", 10, 0, 1, true);
    }

    static void logic(boolean allow, boolean restrict300) throws Exception {
        // Clearing first leaves exactly one logic row.
        clear("logic");
        rest("POST", "classes/logic", new JSONObject().put("allow", allow).put("allow300_restrict", restrict300).toString());
    }

    /** Opens the offers list and returns the packages that it recorded. */
    String listed() throws Exception {
        // Built without a launch intent, so the screen reads the preferences set in the @Before
        // method.
        OffersListActivity activity = Robolectric.buildActivity(OffersListActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.my_recycler_view);
        waitFor(() -> list.getAdapter() != null);
        return pref.getString("packagenames_pref", null);
    }

    @Test
    public void dropsCreditedInstalledNewerNonGlobalAndOtherTypes() throws Exception {
        logic(true, true);
        offer("com.example.credited", 90, 0, 1, true);
        rest("POST", "classes/postback", new JSONObject().put("username", deviceId).put("userobject", "obj" + deviceId)
                .put("source", "minenia.earnpaisa").put("offertype", 0).put("packagename", "com.example.credited").toString());
        offer("com.example.installed", 80, 0, 1, true);
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        // Version 2 where every other offer is 1; the test expects it to be dropped.
        offer("com.example.newer", 70, 0, 2, true);
        offer("com.example.india", 60, 0, 1, false);
        offer("com.example.typeone", 50, 1, 1, true);
        offer("com.example.contact", 40, 2, 1, true);
        // Of the six offers added here, only the type-2 offer stays, next to keep.
        assertEquals("com.example.contact,com.example.keep", listed());

        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // With the SIM country set to IN, the non-global offer is listed in its place by 60
        // points.
        shadowOf(phone).setSimCountryIso("IN");
        assertEquals("com.example.india,com.example.contact,com.example.keep", listed());
    }

    @Test
    public void contactOffersFollowTheAllow300Rules() throws Exception {
        offer("com.example.contact", 40, 2, 1, true);
        logic(true, true);
        // 120 points with the restriction on hides the contact offer, turning the restriction off
        // shows it, and setting allow300_pref to false hides it again.
        pref.edit().putString("totalpoints_pref", "120").commit();
        assertEquals("com.example.keep", listed());
        logic(true, false);
        assertEquals("com.example.contact,com.example.keep", listed());
        pref.edit().putBoolean("allow300_pref", false).commit();
        assertEquals("com.example.keep", listed());
    }

    @Test
    public void withoutEntryOneOfTheFirstThreeGivesNoPoints() throws Exception {
        logic(false, true);
        // Adds offers worth 11, 12 and 13 points, so with keep at 10 the order is more3, more2,
        // more1, keep.
        for (int i = 1; i <= 3; i++) offer("com.example.more" + i, 10 + i, 0, 1, true);
        listed();
        String[] allowed = pref.getString("isallowoffer", "").split(",");
        // Exactly one of the top three flags is 1, and keep at index 3 gets 0.
        assertEquals(1, Collections.frequency(Arrays.asList(allowed).subList(0, 3), "1"));
        assertEquals("0", allowed[3]);
    }
}
