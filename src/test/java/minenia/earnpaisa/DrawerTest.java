/*
 * Drives the offers screen's navigation drawer under Robolectric. One test opens the drawer
 * through the toolbar button and taps each item, checking the screen or intent it starts. It then
 * checks that a first back press closes the drawer and a second finishes the screen. The other
 * test checks how the recharge item routes by the stored wallet points and registration fields.
 * The pick and openDrawer helpers simulate the taps.
 */
package minenia.earnpaisa;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DrawerTest extends AppTest {

    /** Taps the drawer item, waits out its delay, and returns what it started. */
    static Intent pick(Activity activity, int id) {
        NavigationView nav = (NavigationView) activity.findViewById(R.id.nav_view);
        // Scans the NavigationView's adapter positions for the menu item with this id and clicks
        // every match, so an id that is not found clicks nothing.
        for (int i = 0; i < nav.getCount(); i++) {
            Object item = nav.getItemAtPosition(i);
            if (item instanceof MenuItem && ((MenuItem) item).getItemId() == id) nav.performItemClick(null, i, 0);
        }
        // This much virtual looper time must cover the item's delayed handling, or the intent read
        // next has not been started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return shadowOf(activity).getNextStartedActivity();
    }

    static void openDrawer(Activity activity) {
        ViewGroup toolbar = (ViewGroup) activity.findViewById(R.id.toolbar);
        // The drawer toggle is the toolbar's ImageButton child, and every ImageButton found is
        // clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
    }

    @Test
    public void drawerItemsOpenTheirScreensAndBackClosesIt() throws Exception {
        // Building from the intent that start() returned opens the list as it opens after launch.
        Activity activity = Robolectric.buildActivity(OffersListActivity.class, start()).setup().get();
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        View list = activity.findViewById(R.id.my_recycler_view), nav = activity.findViewById(R.id.nav_view);
        assertTrue(list.isShown());
        assertFalse(nav.isShown());
        openDrawer(activity);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(nav.isShown());
        // The header shows the Google account that newDevice added for this test.
        assertEquals(email, ((TextView) activity.findViewById(R.id.txtEmail)).getText().toString());

        Intent wallet = pick(activity, R.id.wallet);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(CustomDialog.class.getName(), wallet.getComponent().getClassName());
        // A new device has no stored points, so the wallet message reports 0.
        assertEquals("Your Current Wallet Balance is 0 Points. Download apps and earn more", wallet.getStringExtra("messagedisplay"));
        assertEquals(RechargeHistory.class.getName(), pick(activity, R.id.redeemHistory).getComponent().getClassName());
        // Support, feedback and share each start an intent that wraps another under EXTRA_INTENT,
        // and that inner intent carries the subject or text.
        Intent support = pick(activity, R.id.support).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("EarnPaisa-Support", support.getStringExtra(Intent.EXTRA_SUBJECT));
        Intent feedback = pick(activity, R.id.feedback).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("EarnPaisa-Feedback", feedback.getStringExtra(Intent.EXTRA_SUBJECT));
        Intent share = pick(activity, R.id.share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=minenia.earnpaisa", share.getStringExtra(Intent.EXTRA_TEXT));

        openDrawer(activity);
        // While the drawer is open, back only closes it and the screen stays; the second press
        // below finishes the screen.
        activity.onBackPressed();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(nav.isShown());
        assertTrue(list.isShown());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rechargeGoesByPointsAndRegistration() {
        Activity activity = Robolectric.buildActivity(OffersListActivity.class).setup().get();
        // Each tap reads the preferences as they stand at that moment. 90 points is under the 100
        // minimum. 150 points with a name and circle but no phone opens Register. Adding a phone
        // then opens PointsRedumption.
        pref.edit().putString("totalpoints_pref", "90").commit();
        assertEquals("You need to have minimum 100 Points in your wallet to recharge.",
                pick(activity, R.id.recharge).getStringExtra("messagedisplay"));
        pref.edit().putString("totalpoints_pref", "150").putString("name_pref", "Asha").putString("circle_pref", "Delhi NCR").commit();
        assertEquals(Register.class.getName(), pick(activity, R.id.recharge).getComponent().getClassName());
        pref.edit().putString("phone_pref", "9876543210").commit();
        assertEquals(PointsRedumption.class.getName(), pick(activity, R.id.recharge).getComponent().getClassName());
    }
}
