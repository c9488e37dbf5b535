package minenia.earnpaisa;

import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StartTest extends AppTest {

    @Test
    public void newDeviceIsSignedUpAndOpensOffers() throws Exception {
        Intent next = start();
        assertEquals(OffersListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(deviceId, pref.getString("username_pref", null));
        assertEquals(1, find("DeviceInfo", new JSONObject().put("DeviceId", deviceId)).length());
    }
}
