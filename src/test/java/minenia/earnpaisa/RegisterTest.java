package minenia.earnpaisa;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class RegisterTest extends AppTest {

    /**
     * A 10-digit number starting with 9, fixed per deviceId; adding 100000000 keeps at least nine
     * digits for substring. Hash 12345 gives "9100012345".
     */
    String phone() {
        return "9" + Long.toString(Math.abs(deviceId.hashCode()) + 100000000L).substring(0, 9);
    }

    /**
     * Opens a fresh Register screen, enters name and number and presses save, leaving operator and
     * circle at their defaults.
     */
    static Activity fill(String name, String number) {
        Activity activity = Robolectric.buildActivity(Register.class).setup().get();
        ((EditText) activity.findViewById(R.id.name)).setText(name);
        ((EditText) activity.findViewById(R.id.number)).setText(number);
        activity.findViewById(R.id.savelist).performClick();
        return activity;
    }

    @Test
    public void registeringSavesTheUserAndOpensRecharge() throws Exception {
        start();
        Activity activity = Robolectric.buildActivity(Register.class).setup().get();
        ((EditText) activity.findViewById(R.id.name)).setText("Asha");
        ((EditText) activity.findViewById(R.id.number)).setText(phone());
        ((Spinner) activity.findViewById(R.id.spinnerOperator)).setSelection(1);
        ((Spinner) activity.findViewById(R.id.spinnercircle)).setSelection(2);
        activity.findViewById(R.id.savelist).performClick();
        // Registration is asynchronous; the screen finishing marks its end.
        waitFor(() -> activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PointsRedumption.class.getName(), next.getComponent().getClassName());
        JSONObject user = rest("GET", "classes/_User/" + pref.getString("objectId", null), null);
        assertEquals(phone(), user.getString("phone"));
        assertEquals("Asha", user.getString("name"));
        assertEquals(((Spinner) activity.findViewById(R.id.spinnerOperator)).getSelectedItem(), user.getString("operator"));
        assertEquals(user.getString("circle"), pref.getString("circle_pref", null));
    }

    @Test
    public void refusesEmptyNameShortNumberAndTakenNumber() throws Exception {
        Activity activity = fill("", "9876543210");
        assertEquals("Please enter your name", ((EditText) activity.findViewById(R.id.name)).getError().toString());
        // Five digits count as no valid number; the name error is absent since the name is filled.
        activity = fill("Asha", "98765");
        assertNull(((EditText) activity.findViewById(R.id.name)).getError());
        assertEquals("Please enter your mobile number", ((EditText) activity.findViewById(R.id.number)).getError().toString());

        // Another user already holds this phone, so registering it must be refused: the screen
        // finishes with a toast and opens nothing.
        rest("POST", "users", new JSONObject().put("username", "other" + deviceId).put("password", "x").put("phone", phone()).toString());
        Activity taken = fill("Asha", phone());
        waitFor(() -> taken.isFinishing());
        assertEquals("Your Mobile Number is already registered", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(taken).getNextStartedActivity());
    }
}
