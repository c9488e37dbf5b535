/*
 * Robolectric tests of the points redemption screen and the dialog it opens, checked against the
 * Parse backend through find and rest. A test seeds the balance and phone in shared preferences,
 * builds PointsRedumption, picks an amount in the pointsnumber spinner and clicks savelist. The
 * screen then starts CustomDialog, writes a pending Redumption row, and lowers totalpoints both
 * locally and on the server. When the dialog returns result code 1, the screen finishes.
 */
package minenia.earnpaisa;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.parse.ParseUser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RechargeTest extends AppTest {

    static Spinner amounts(Activity activity) {
        return (Spinner) activity.findViewById(R.id.pointsnumber);
    }

    @Test
    public void redeemingCreatesARequestAndTakesThePoints() throws Exception {
        // start() runs the launch flow, so a signed-up user exists and its objectId is in
        // preferences for the backend checks below.
        start();
        pref.edit().putString("totalpoints_pref", "250").putString("phone_pref", "9876543210")
                .putString("operator_pref", "Airtel").putString("circle_pref", "Delhi NCR").commit();
        final Activity activity = Robolectric.buildActivity(PointsRedumption.class).setup().get();
        assertEquals("9876543210", ((TextView) activity.findViewById(R.id.numberis)).getText().toString());
        // With a balance of 250 the spinner holds "100" and "200", so index 1 redeems 200 points.
        amounts(activity).setSelection(1);
        activity.findViewById(R.id.savelist).performClick();
        // The redemption completes asynchronously, so the test polls until the dialog activity has
        // been started.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent dialog = shadowOf(activity).getNextStartedActivity();
        assertEquals("Your recharge is under process. Kindly wait for 24 hours.", dialog.getStringExtra("messagedisplay"));
        // 250 - 200 = 50 points left, passed to the dialog and written back to totalpoints_pref.
        assertEquals(50, dialog.getIntExtra("finalpoints", 0));
        assertEquals("50", pref.getString("totalpoints_pref", null));

        String userId = pref.getString("objectId", null);
        // The request is found by userobject, the user's objectId, and stores the amount as the
        // string "200".
        JSONArray requests = find("Redumption", new JSONObject().put("userobject", userId));
        assertEquals(1, requests.length());
        assertEquals("200", requests.getJSONObject(0).getString("points"));
        assertEquals("pending", requests.getJSONObject(0).getString("status"));
        JSONObject user = rest("GET", "classes/_User/" + userId, null);
        assertEquals("50", user.getString("totalpoints"));
        assertEquals("200", user.getString("redeempoints"));

        // Hands back what the dialog returns after a recharge (result code 1 with finalpoints),
        // which makes the screen finish.
        shadowOf(activity).receiveResult(dialog, 1, new Intent().putExtra("finalpoints", 50));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedPointsUpdateWithdrawsTheRequest() throws Exception {
        start();
        pref.edit().putString("totalpoints_pref", "250").putString("phone_pref", "9876543210").commit();
        String userId = pref.getString("objectId", null);
        // Replaces the user's ACL with public read and no write entry, so the app's save of the
        // lowered balance is refused and the failure path runs.
        rest("PUT", "users/" + userId, new JSONObject().put("ACL", new JSONObject().put("*", new JSONObject().put("read", true))).toString());
        Activity activity = Robolectric.buildActivity(PointsRedumption.class).setup().get();
        activity.findViewById(R.id.savelist).performClick();
        // The button is enabled again once the failed attempt is over, so the toast is read only
        // after this wait.
        waitFor(() -> activity.findViewById(R.id.savelist).isEnabled());
        assertEquals("There was an error occured. Kindly try again", ShadowToast.getTextOfLatestToast());
        // After the failure the request row is deleted rather than left pending; the deletion is
        // polled because it completes asynchronously.
        waitFor(() -> find("Redumption", new JSONObject().put("userobject", userId)).length() == 0);
        // None of the new balance is kept: the cached user has no totalpoints, and the local
        // balance is still 250.
        assertNull(ParseUser.getCurrentUser().getString("totalpoints"));
        assertEquals("250", pref.getString("totalpoints_pref", null));
    }

    @Test
    public void offersAmountsByBalance() {
        pref.edit().putString("totalpoints_pref", "50").commit();
        Activity low = Robolectric.buildActivity(PointsRedumption.class).setup().get();
        // Below 100 points the spinner holds only a "0" placeholder, and clicking savelist then
        // starts nothing.
        assertEquals("0", amounts(low).getItemAtPosition(0));
        low.findViewById(R.id.savelist).performClick();
        assertNull(shadowOf(low).getNextStartedActivity());
        pref.edit().putString("totalpoints_pref", "150").commit();
        Spinner spinner = amounts(Robolectric.buildActivity(PointsRedumption.class).setup().get());
        assertEquals(1, spinner.getCount());
        assertEquals("100", spinner.getItemAtPosition(0));
        pref.edit().putString("totalpoints_pref", "250").commit();
        spinner = amounts(Robolectric.buildActivity(PointsRedumption.class).setup().get());
        assertEquals(2, spinner.getCount());
        assertEquals("200", spinner.getItemAtPosition(1));
    }

    @Test
    public void dialogHandsFinalPointsBackOnlyAfterARecharge() {
        Intent recharged = new Intent().putExtra("messagedisplay", "Your recharge is under process. Kindly wait for 24 hours.")
                .putExtra("finalpoints", 40);
        Activity dialog = Robolectric.buildActivity(CustomDialog.class, recharged).setup().get();
        // With the recharge message, the no button returns result code 1 and the 40 points, then
        // closes the dialog.
        dialog.findViewById(R.id.no).performClick();
        assertEquals(1, shadowOf(dialog).getResultCode());
        assertEquals(40, shadowOf(dialog).getResultIntent().getIntExtra("finalpoints", 0));
        assertTrue(dialog.isFinishing());

        Intent wallet = new Intent().putExtra("messagedisplay", "Your Current Wallet Balance is 40 Points.").putExtra("finalpoints", 40);
        // The finalpoints value is the same, but with a wallet message the dialog closes without
        // handing the points back.
        dialog = Robolectric.buildActivity(CustomDialog.class, wallet).setup().get();
        dialog.findViewById(R.id.no).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(dialog).getResultCode());
        assertTrue(dialog.isFinishing());
    }
}
