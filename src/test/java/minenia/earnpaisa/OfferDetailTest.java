/*
 * Checks the offer detail screen in three ways. Tapping a listed offer opens the screen with its
 * image URL, and the screen's button opens the tracking URL in a browser. The browserload extra
 * picks which WebView client loads the tracking page. A contact-type offer inserts a contact.
 * detail() builds the screen from hand-made extras and taps its button. Contacts is registered
 * under the contacts authority and records every insert.
 */
package minenia.earnpaisa;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OfferDetailTest extends AppTest {

    @Test
    public void tappingAnOfferOpensItsDetailWhoseButtonOpensTheTrackingUrl() throws Exception {
        clear("Offers");
        JSONObject offer = offer("com.example.app", 90, 0, 1, true);
        // AppTest sends paths under files/ as image/png. The returned name links the file to the
        // offer, and the returned url is what the detail intent should carry.
        JSONObject file = rest("POST", "files/offer.png", "image");
        rest("PUT", "classes/Offers/" + offer.getString("objectId"), new JSONObject()
                .put("offerimage", new JSONObject().put("__type", "File").put("name", file.getString("name"))).toString());
        Activity list = Robolectric.buildActivity(OffersListActivity.class, start()).setup().get();
        RecyclerView offers = (RecyclerView) list.findViewById(R.id.my_recycler_view);
        waitFor(() -> offers.getAdapter() != null);
        // Only one offer exists, so the row at position 0 is this offer.
        offers.getAdapter().getView(0, null, offers).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(OfferItemDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals(file.getString("url"), detail.getStringExtra("offerImage"));

        Activity activity = Robolectric.buildActivity(OfferItemDetail.class, detail).setup().get();
        Button install = (Button) activity.findViewById(R.id.installButton);
        // The button label carries the offer's 90 points.
        assertEquals("Install And Get 90 Points", install.getText().toString());
        install.performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://localhost:1337/track/com.example.app", browser.getDataString());
    }

    static Activity detail(int type, String browserload) {
        // The tracking URL holds a phone number and package holds a display name, which the
        // contact offer saves; the browserload test uses only the type and browserload.
        Intent intent = new Intent().putExtra("offerName", "Chat").putExtra("offerType", type).putExtra("points", 50)
                .putExtra("browserload", browserload).putExtra("trackingurl", "9876543210").putExtra("package", "Chat Team");
        Activity activity = Robolectric.buildActivity(OfferItemDetail.class, intent).setup().get();
        activity.findViewById(R.id.installButton).performClick();
        return activity;
    }

    /** Loads an ordinary page through the screen's WebView client; returns whether a progress dialog still shows. */
    static boolean dialogAfterPage(WebView web) {
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onLoadResource(web, "http://localhost:1337/page.png");
        client.onPageFinished(web, "http://localhost:1337/page");
        // ShadowDialog.getLatestDialog returns null when no dialog was ever shown, so this also
        // requires that the screen showed one.
        return ShadowDialog.getLatestDialog().isShowing();
    }

    @Test
    public void browserloadPicksTheWebViewClient() {
        WebView web = (WebView) detail(0, "1").findViewById(R.id.webView1);
        // browserload "1" sets ClientWebOld and loads the tracking URL straight into the WebView.
        assertTrue(shadowOf(web).getWebViewClient() instanceof ClientWebOld);
        assertEquals("9876543210", shadowOf(web).getLastLoadedUrl());
        assertFalse(dialogAfterPage(web));
        web = (WebView) detail(0, "2").findViewById(R.id.webView1);
        // browserload "2" sets MyWebViewClient instead.
        assertTrue(shadowOf(web).getWebViewClient() instanceof MyWebViewClient);
        assertFalse(dialogAfterPage(web));
    }

    /** The phone's contacts, as far as a test needs them. */
    public static class Contacts extends ContentProvider {
        /**
         * The list is static so that the test can read what the provider instance that the
         * framework created received.
         */
        static final ArrayList<ContentValues> rows = new ArrayList<ContentValues>();

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // Appends the 1-based row count to the URI, so the third insert gets .../3.
            return Uri.withAppendedPath(uri, "" + rows.size());
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void contactOfferSavesTheContact() {
        // Registering this provider under ContactsContract.AUTHORITY sends the screen's contact
        // inserts to it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Activity activity = detail(2, "0");
        assertEquals("Add To Contact", ((Button) activity.findViewById(R.id.installButton)).getText().toString());
        // Three inserts are made; the display name is read from the second and the number from the
        // third.
        assertEquals(3, Contacts.rows.size());
        assertEquals("Chat Team", Contacts.rows.get(1).getAsString(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME));
        assertEquals("9876543210", Contacts.rows.get(2).getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER));
    }
}
