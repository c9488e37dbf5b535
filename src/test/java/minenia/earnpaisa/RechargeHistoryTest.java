/*
 * Posts eleven redemption rows for the signed-in device: ten successes and one pending with the
 * highest transaction number. It then opens the history screen and checks that the list shows ten
 * rows, newest first. Rows are numbered from 1, with pending status in red and success in green.
 */
package minenia.earnpaisa;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class RechargeHistoryTest extends AppTest {

    static TextView cell(ListView list, int position, int id) {
        // Inflates a new row for the position on each call, so its fields come from the adapter's
        // binding.
        View row = list.getAdapter().getView(position, null, list);
        return (TextView) row.findViewById(id);
    }

    @Test
    public void showsTheLastTenRequestsPendingInRed() throws Exception {
        // After start() the preferences hold the objectId that each row uses as its userobject.
        start();
        for (int i = 0; i < 11; i++) {
            rest("POST", "classes/Redumption", new JSONObject().put("username", deviceId).put("userobject", pref.getString("objectId", null))
                    .put("source", "minenia.earnpaisa").put("transaction", "" + (1000 + i)).put("status", i == 10 ? "pending" : "success").toString());
        }
        Activity activity = Robolectric.buildActivity(RechargeHistory.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter() != null);
        // Eleven rows exist on the server, but only ten are listed.
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("1.", cell(list, 0, R.id.item_no).getText().toString());
        assertEquals("1010", cell(list, 0, R.id.item_transactionid).getText().toString());
        assertEquals("PENDING", cell(list, 0, R.id.item_status).getText().toString());
        assertEquals(activity.getResources().getColor(R.color.red), cell(list, 0, R.id.item_status).getCurrentTextColor());
        assertEquals("SUCCESS", cell(list, 1, R.id.item_status).getText().toString());
        assertEquals(activity.getResources().getColor(R.color.green), cell(list, 1, R.id.item_status).getCurrentTextColor());
    }
}
