/*
 * Exercises the install path end to end. Offers are created on the server and the list screen
 * loads them. A package-added broadcast then reaches both the screen's receiver and the manifest's
 * receivers, and the InstallService that was started is run by hand. The test checks the
 * notification, the local and server totals, the postback rows, and that destroying the screen
 * leaves none of its receivers registered. The static helpers are shared with InstallRulesTest.
 */
package minenia.earnpaisa;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class InstallTest extends AppTest {

    static Intent added(String pkg) {
        return new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg));
    }

    /** Sends the broadcast to the open screens' receivers and, as Android does, to the manifest's. */
    static void broadcast(Intent intent) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(intent);
        // Each manifest receiver is created by reflection through its no-argument constructor and
        // called directly with the same intent.
        for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, intent);
        }
        // Idling runs the work the receivers posted before the caller checks the results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the InstallService that the receiver started, as Android does. */
    static void runStartedService() {
        // Takes the oldest started-service intent that has not been read yet, so it must be called
        // after the broadcast that started the service.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(InstallService.class, service).create().startCommand(0, 1);
    }

    static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void installingAnOfferedAppCreditsItsPoints() throws Exception {
        clear("Offers");
        offer("com.example.one", 30, 0, 1, true);
        offer("com.example.two", 20, 0, 1, true);
        ActivityController<OffersListActivity> screen = Robolectric.buildActivity(OffersListActivity.class, start()).setup();
        OffersListActivity activity = screen.get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.my_recycler_view);
        waitFor(() -> list.getAdapter() != null);

        broadcast(added("com.example.two"));
        // Two offers were listed, and the installed one drops out, leaving 1.
        assertEquals(1, list.getAdapter().getCount());
        runStartedService();
        waitFor(() -> notifications().size() == 1);
        assertEquals("20 Points Credited.", shadowOf(notifications().get(0)).getContentText());
        assertEquals("20", pref.getString("totalpoints_pref", null));
        JSONObject user = rest("GET", "classes/_User/" + pref.getString("objectId", null), null);
        assertEquals("20", user.getString("totalpoints"));
        JSONObject postback = new JSONObject().put("username", deviceId).put("packagename", "com.example.two").put("source", "minenia.earnpaisa");
        // Polls the server until two postback rows exist for this user, package and source.
        waitFor(() -> find("postback", postback).length() == 2);
        screen.destroy();
        // After destroy, no receiver registered for a package-added intent may be the screen's
        // PackageInstalledReceiver.
        for (BroadcastReceiver receiver : shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(added("com.example.one"))) {
            assertFalse(receiver instanceof OffersListActivity.PackageInstalledReceiver);
        }
    }
}
