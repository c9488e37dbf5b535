/*
 * Checks the offers list against a server that is reset before each test to one logic row and two
 * offers. It expects the stored package and points lists in descending order of points, the first
 * row's text, and a toolbar points badge of 0. It then adds a third offer, and a pull-to-refresh
 * must reload all three in order.
 */
package minenia.earnpaisa;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;
import android.widget.Toolbar;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class OffersListTest extends AppTest {

    @Before
    public void offers() throws Exception {
        clear("Offers");
        clear("logic");
        rest("POST", "classes/logic", new JSONObject().put("allow", true).put("allow300_restrict", true).toString());
        offer("com.example.small", 20, 0, 1, true);
        offer("com.example.big", 90, 0, 1, true);
    }

    static String row(RecyclerView list, int position, int id) {
        // Binds a new row view for each call, so the text comes from the adapter and not from
        // whatever is on screen.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void listsOffersHighestPointsFirstAndRefreshesOnPull() throws Exception {
        Intent next = start();
        final OffersListActivity activity = Robolectric.buildActivity(OffersListActivity.class, next).setup().get();
        // The package list preference appears once the offers have loaded, so it marks the load as
        // done.
        waitFor(() -> pref.getString("packagenames_pref", null) != null);
        assertEquals("com.example.big,com.example.small", pref.getString("packagenames_pref", null));
        assertEquals("90,20", pref.getString("points_pref", null));
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.my_recycler_view);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Offer com.example.big", row(list, 0, R.id.offername));
        // The points and their label share one view on two lines.
        assertEquals("90\nPOINTS", row(list, 0, R.id.pointstxt));
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // The menu item is not there right after setup, so the test waits for it.
        waitFor(() -> toolbar.getMenu().findItem(R.id.pointsOfferList) != null);
        TextView points = (TextView) toolbar.getMenu().findItem(R.id.pointsOfferList).getActionView().findViewById(R.id.layoutPoints);
        assertEquals("0 Points", points.getText().toString());

        offer("com.example.new", 50, 0, 1, true);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_refresh_layout);
        long t = SystemClock.uptimeMillis();
        // A down, two moves that travel 390 pixels down in all, and an up together make a pull
        // gesture.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 400, 0));
        waitFor(() -> list.getAdapter().getCount() == 3);
        // The new 50-point offer sorts between 90 and 20.
        assertEquals("com.example.big,com.example.new,com.example.small", pref.getString("packagenames_pref", null));
    }
}
