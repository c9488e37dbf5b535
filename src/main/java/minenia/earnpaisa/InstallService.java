/*
 * Started service that records an offer install and credits it. onStartCommand copies the offer
 * from the intent into fields and calls validateMyTTPostBack. That method asks the Parse REST
 * endpoint whether a postback row for this user and package already exists under a fixed other
 * source. The reply handler sets isAllowed and sendMyTT and then calls PostBackToEarnPaisa. That
 * method looks for this app's own row through the Parse SDK and may post an extra row over REST.
 * If no row of its own exists, it creates one and then stops quietly, shows a notice only, or adds
 * the points to the user's total.
 */
package minenia.earnpaisa;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.parse.FindCallback;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import static minenia.earnpaisa.AppConstants.pref_obJectId;
import static minenia.earnpaisa.AppConstants.pref_sendpostbackmytt;
import static minenia.earnpaisa.AppConstants.pref_totalpoints;
import static minenia.earnpaisa.AppConstants.pref_username;

public class InstallService extends Service {
    SharedPreferences pref;
    /**
     * These hold the offer copied from the start intent and are read later by the asynchronous
     * callbacks. A second start before those callbacks finish overwrites the values.
     */
    String packageName, points, offerTpe;
    int pointExact, offertype, totalpoints;
String offerName;
    /**
     * Parsed from the isallowed extra, and forced to 1 when the REST lookup finds a matching row.
     * A value of 1 makes a successful save show a notice without crediting any points.
     */
    int isAllowed;
    /**
     * When this is true, PostBackToEarnPaisa also posts a postback row through the REST API before
     * checking its own query result.
     */
    boolean sendMyTT;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    private void generateNotification(String message) {
        // Casting the millisecond clock to int keeps only its low 32 bits. That is enough for a
        // request code that differs between calls, so each PendingIntent is distinct.
        int requestID = (int) System.currentTimeMillis();
        int icon = R.mipmap.ic_launcher;
        long when = System.currentTimeMillis();
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(icon, message, when);
        String title = "Congrats!!";
        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent intent = PendingIntent.getActivity(this, requestID,
                notificationIntent, 0);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);

        NotificationCompat.Builder builder = mBuilder.setContentIntent(intent).setSmallIcon(R.drawable.smallicon).setTicker("Notification By Earn Paisa").setContentTitle(title).setLargeIcon(((BitmapDrawable) getResources().getDrawable(R.mipmap.ic_launcher)).getBitmap()).setContentText(message);

        notification = builder.build();
        // Tapping the notification opens MainActivity, through the content intent, and also
        // removes the notification.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // The id also comes from the clock, so each credit posts a separate notification instead
        // of replacing the previous one.
        notificationManager.notify((int) Calendar.getInstance().getTimeInMillis(), notification);
    }

    /**
     * Runs a REST GET on the postback class, filtered by username, package, the fixed other source
     * and offer type 0. A missing username is sent as "NA". The 120-second timeout bounds how long
     * the wait for responseHandlerCheck can last.
     */
    void validateMyTTPostBack() {

        try {

            AsyncHttpClient asyncHttpParse = new AsyncHttpClient();

            asyncHttpParse.setTimeout(120000);
            asyncHttpParse.addHeader("X-Parse-Application-Id", "YOUR_PARSE_APPLICATION_ID");
            asyncHttpParse.addHeader("X-Parse-REST-API-Key", "YOUR_PARSE_REST_API_KEY");
            JSONObject json = new JSONObject();
            json.put("username", pref.getString(pref_username, "NA"));
            json.put("packagename", packageName);
            json.put("source", "free.mobile.recharge.mytt.teccreations");
            json.put("offertype",0);

            RequestParams p = new RequestParams();
            // Parse REST expects the where filter as a JSON string in a query parameter, not as a
            // request body.
            p.put("where", json.toString());
            asyncHttpParse.get(this, getString(R.string.parse_server) + "classes/postback", p, responseHandlerCheck);

        } catch (Exception e) {
e.printStackTrace();
        }

    }

    /**
     * Creates a postback row over REST, with a JSON body holding this app's package as the source
     * and the current offer fields.
     */
    void PostMyTTPostBack() {

        try {

            AsyncHttpClient asyncHttpParse = new AsyncHttpClient();

            asyncHttpParse.setTimeout(120000);
            JSONObject json = new JSONObject();
            json.put("source", getPackageName());
            json.put("username", pref.getString(pref_username, "NA"));
            json.put("userobject", pref.getString(pref_obJectId, "NA"));
            json.put("packagename", packageName);
            json.put("points", pointExact);
            json.put("offertype", offertype);
            json.put("offername", offerName);
            asyncHttpParse.addHeader("X-Parse-Application-Id", "YOUR_PARSE_APPLICATION_ID");
            asyncHttpParse.addHeader("X-Parse-REST-API-Key", "YOUR_PARSE_REST_API_KEY");
            asyncHttpParse.addHeader("Content-Type","application/json");
            StringEntity entity = new StringEntity(json.toString());
            asyncHttpParse.post(this,getString(R.string.parse_server) + "classes/postback",entity,null,responseHandlerMyTT);

        } catch (Exception e) {
e.printStackTrace();
        }

    }

    /**
     * The body is decoded but not used, and failures are ignored. The outcome of this post
     * therefore never changes the rest of the flow.
     */
    AsyncHttpResponseHandler responseHandlerMyTT = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

            try {
                String responseStr = new String(responseBody, "UTF-8");

            } catch (Exception e)

            {
e.printStackTrace();

            }

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {


        }
    };
    /**
     * A non-empty results array means a matching row already exists. In that case isAllowed
     * becomes 1, and the extra post is queued only if the pref_sendpostbackmytt flag is set. An
     * empty array always queues the extra post. Either way PostBackToEarnPaisa runs, and on a
     * request failure it also runs, with both flags left as they were.
     */
    AsyncHttpResponseHandler responseHandlerCheck = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

            try {
                String responseStr = new String(responseBody, "UTF-8");
                JSONObject object = new JSONObject(responseStr);
                JSONArray jr = new JSONArray(object.getJSONArray("results").toString());
                if (jr != null && jr.length() > 0) {

                 isAllowed = 1;
                    if(pref.getBoolean(pref_sendpostbackmytt,false))
                    {
                        sendMyTT = true;
                    }
                  PostBackToEarnPaisa();

                } else {

                    sendMyTT = true;
                    PostBackToEarnPaisa();
                }

            } catch (Exception e) {
e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            try {

                PostBackToEarnPaisa();
            } catch (Exception e)

            {
e.printStackTrace();


            }

        }
    };
    /**
     * Filters on five fields: username, user object, package, this app's package as source, and
     * offer type. The callback gets its result asynchronously and decides everything from the size
     * of that result.
     */
    void PostBackToEarnPaisa() {

        ParseQuery<ParseObject> query = ParseQuery.getQuery("postback");

        query.whereEqualTo("username", pref.getString(pref_username, "NA"));
        query.whereEqualTo("userobject", pref.getString(pref_obJectId,"NA"));
        query.whereEqualTo("packagename", packageName);
        query.whereEqualTo("source", getPackageName());
        query.whereEqualTo("offertype",offertype);

        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> list, com.parse.ParseException e) {
                if (sendMyTT) PostMyTTPostBack(); // after the check, so that its row is not taken for our own
                // Only a query that returns no error and an empty list creates a row. An error, or
                // a row that already exists, stops the service with nothing credited.
                if (e == null && list != null && list.size() == 0) {

                    final ParseObject object = new ParseObject("postback");
                    object.put("source", getPackageName());
                    object.put("username", pref.getString(pref_username, "NA"));
                    object.put("userobject", pref.getString(pref_obJectId, "NA"));
                    object.put("packagename", packageName);
                    object.put("points", pointExact);
                    object.put("offertype", offertype);
                    object.put("offername",offerName);
                    object.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(com.parse.ParseException e2) {

                            if (e2 == null) {

                                // If the app is open, the service stops without a notice or a
                                // credit. Otherwise isAllowed 1 gives only a notice, and any other
                                // value adds the points.
                                if(((EarnPaisa)getApplicationContext()).isOpen)
                                {
                                    stopSelf();
                                }
                                else if(isAllowed==1)
                                {
                                    generateNotification("Your request is under process. Kindly be patience.");
                                    stopSelf();
                                }
                                else
                                {
                                    ParseUser user = ParseUser.getCurrentUser();
                                    // The total is kept as a string both in preferences and on the
                                    // user. For example, a stored "120" plus pointExact 30 gives
                                    // 150, which is saved as "150".
                                    totalpoints = Integer.valueOf(pref.getString(pref_totalpoints, "0"));
                                    totalpoints = totalpoints + pointExact;

                                    user.put("totalpoints", "" + totalpoints);
                                    user.saveInBackground(new SaveCallback() {
                                        @Override
                                        public void done(com.parse.ParseException e) {

                                            if (e == null) {
                                                // Preferences are updated only after the user save
                                                // succeeds. On a failure the local total keeps its
                                                // old value.
                                                pref.edit().putString(pref_totalpoints, "" + totalpoints).commit();
                                                String message = pointExact + " Points Credited.";
                                                try {

                                                    generateNotification(message);

                                                    stopSelf();

                                                } catch (Exception ex)

                                                {
ex.printStackTrace();

                                                }
                                            } else {
                                                stopSelf();
                                            }
                                        }
                                    });
                                }
                            } else {
                                stopSelf();
                            }
                        }
                    });
                } else {
                    stopSelf();
                }
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Both the packageName and points extras are needed. Without them the service stops, and
        // no lookup is made.
        if (intent != null && intent.hasExtra("packageName") && intent.hasExtra("points")) {
            pref = PreferenceManager.getDefaultSharedPreferences(this);
            packageName = intent.getStringExtra("packageName");
            points = intent.getStringExtra("points");
            offerTpe = intent.getStringExtra("offertype");
            offerName = intent.getStringExtra("offerName");
            // An empty points string skips parsing, so pointExact, offertype and isAllowed keep
            // their previous values, which are 0 on a fresh service. The lookup still runs
            // afterwards.
            if (points.length() > 0) {

                pointExact = Integer.valueOf(points);
                offertype = Integer.valueOf(offerTpe);

// Integer.valueOf throws NumberFormatException for null or for "", which the receiver sends when
// its list is short. In that case isAllowed keeps its previous value.
try
{
    isAllowed = Integer.valueOf(intent.getStringExtra("isallowed"));

}catch (NumberFormatException e)
{
  e.printStackTrace();
}



            }


            validateMyTTPostBack();

        } else stopSelf();
        // Returns the Service default. If the system restarts the service with a null intent, that
        // start goes to the stopSelf branch above.
        return super.onStartCommand(intent, flags, startId);
    }
}
