/*
 * Builds a drawer screen that lists app-install offers fetched from Parse. It also keeps that list
 * in step with apps the device installs. On create and on every swipe refresh, checkEnable copies
 * flags from the "logic" class into shared preferences and then always calls getOffersList.
 * getOffersList first gathers the package names the user already has "postback" rows for, then
 * queries "Offers" without them, filters each row on the device, and may mark random offers as
 * giving no points. It stores the result as comma-joined lists in preferences and binds a new
 * adapter. A PACKAGE_ADDED receiver, registered in onCreate and unregistered in onDestroy, drops a
 * just-installed offer from the shared list.
 */
package minenia.earnpaisa;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.ironsource.mobilcore.CallbackResponse;
import com.ironsource.mobilcore.MobileCore;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class OffersListActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,SwipeRefreshLayout.OnRefreshListener {

    /**
     * Pull-to-refresh container; its spinner is switched on at start-up and switched off at each
     * end of the getOffersList query chain.
     */
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only listens while the activity
     * exists.
     */
    private BroadcastReceiver mReceiver;
    /**
     * Matches PACKAGE_ADDED broadcasts with a package: data URI.
     */
    private IntentFilter mIntentFilter;
    /**
     * Typeface loaded from assets and applied to the toolbar title through a span.
     */
    Typeface tff;
    /**
     * Offer list, laid out vertically with divider decorations.
     */
    private RecyclerView myrecyclerView;
    private RecyclerView.LayoutManager myLayoutManager;
    /**
     * Points counter inside the toolbar action view; it stays null until onCreateOptionsMenu runs,
     * which is why every writer checks it first.
     */
    private TextView points;
    /**
     * Header views in the navigation drawer, filled with the Google account email and the stored
     * name.
     */
    CustomTextView txtName,txtEmail;
    /**
     * Starts true and is overwritten from the "entry" preference after checkEnable succeeds; when
     * false, getOffersList marks up to four random offers as giving no points.
     */
    private boolean isEntry=true;
    /**
     * Replaced by a new adapter on every completed fetch; it is null until the first one, so the
     * install receiver checks it before use.
     */
    MyRecyclerViewAdapter adapter;
    /**
     * Current offers, rebuilt on each fetch and passed to the new adapter; updateAdapter removes
     * entries from it in place and then notifies the adapter.
     */
    private ArrayList<OfferDataObject> offers;
    /*----------Method to check GMail Account exists in mobile-------*/

    private Account getAccount(AccountManager accountManager) {
        Account[] accounts = accountManager.getAccountsByType("com.google");
        Account account;
        if (accounts.length > 0) {
            account = accounts[0];
        } else {
            account = null;
        }
        return account;
    }

    /*------- Method to get the user GMail accounts email address-------*/

    public String getUserEmail(Context context) {
        String email = "";
        try {
            AccountManager accountManager = AccountManager.get(context);
            Account account = getAccount(accountManager);

            if (account == null) {
                return null;
            } else {
                email = account.name;
            }
        }catch (Exception e){e.printStackTrace();}
        return email;
    }

    // Positions of offers that give no points
    int first,second,third,fourth;

    /**
     * Default shared preferences, set in onCreate; they hold the points total, user name and ids,
     * the server flags and the recorded offer lists.
     */
    SharedPreferences pref;

    /**
     * Wires the toolbar, drawer, header and list, registers the install receiver, shows an
     * interstitial and starts the first fetch; pref is assigned early because the drawer listener
     * and header read it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_offers_list);
        ((EarnPaisa)getApplicationContext()).isOpen = false;
        pref= PreferenceManager
                .getDefaultSharedPreferences(OffersListActivity.this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        tff=Typeface.createFromAsset(getAssets(),"Arvo-Regular.ttf");
        // The span covers the whole "Offers" string, from 0 to its length, so the entire title
        // uses the custom typeface.
        SpannableString s = new SpannableString("Offers");
        s.setSpan(new CustomActionBarTitle("", tff), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        toolbar.setTitle(s);
        setSupportActionBar(toolbar);



        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Drawer toggle whose close handler re-reads totalpoints_pref, so the toolbar counter
        // shows the stored total each time the drawer shuts.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerStateChanged(int newState) {
                super.onDrawerStateChanged(newState);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                if(points!=null) points.setText(pref.getString("totalpoints_pref", "0") + " Points");
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        Log.i(getClass().getSimpleName(),"one");
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        View view=navigationView.inflateHeaderView(R.layout.nav_header_offers_list);
        txtName=(CustomTextView)view.findViewById(R.id.txtName);
        txtEmail=(CustomTextView)view.findViewById(R.id.txtEmail);
        // The email is set only when a Google account exists; otherwise the header keeps its
        // layout text.
        if(getUserEmail(this) !=null)txtEmail.setText(getUserEmail(this));
        // Falls back to "Guest" when no name has been stored.
        txtName.setText(pref.getString("name_pref","Guest"));


        // Layout manager and decoration go on before any adapter is set; getOffersList supplies
        // the adapter later, asynchronously.
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        myLayoutManager = new LinearLayoutManager(this);
        myrecyclerView = (RecyclerView) drawer.findViewById(R.id.my_recycler_view);
        myrecyclerView.setHasFixedSize(true);
        myrecyclerView.setLayoutManager(myLayoutManager);
        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        myrecyclerView.addItemDecoration(itemDecoration);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The spinner is switched on through post, so it runs after onCreate returns and the view
        // is attached rather than during setup.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });
        try{
        // The filter needs the "package" data scheme because PACKAGE_ADDED carries a package: URI;
        // without the scheme the filter would never match.
        mReceiver = new PackageInstalledReceiver();
        mIntentFilter = new IntentFilter("android.intent.action.PACKAGE_ADDED");
        mIntentFilter.addDataScheme("package");
        registerReceiver(mReceiver, mIntentFilter);


        }catch(Exception e){e.printStackTrace();}
        Log.i(getClass().getSimpleName(),"two");
        // Shows an interstitial on entry without a completion callback.
        MobileCore.showInterstitial(this,null);
        try{
            Log.i(getClass().getSimpleName(),"Before Check Enable");
        // Starts the asynchronous chain checkEnable, then getOffersList, that fills the list and
        // turns the spinner off.
        checkEnable();
        }catch(Exception e){e.printStackTrace();}

    }

    /**
     * Receiver for newly installed packages; it acts only once offers and an adapter exist and the
     * offer list is non-empty.
     */
    class PackageInstalledReceiver extends BroadcastReceiver  {

        @Override
        public void onReceive(Context context, Intent intent) {
            try{
            if(adapter!=null && offers!=null && offers.size() > 0){
                for(int i=0; i < offers.size(); i++ ){
                    OfferDataObject offerObj = offers.get(i);
                    // Matching uses contains on the whole URI string, so "package:com.example.app"
                    // matches an offer whose package is "com.example.app".
                    if(intent.getData().toString().contains(offerObj.getPackageName())){
                        try{
                        String currentInstalledPkg = "";
                        if(intent!=null){
                            currentInstalledPkg = intent.getData().toString();
                            // Keeps the text after the first colon, so "package:com.example.app"
                            // becomes "com.example.app", the form updateAdapter compares with
                            // equals.
                            currentInstalledPkg = currentInstalledPkg.substring(currentInstalledPkg.indexOf(':') + 1);
                        }
                        updateAdapter(currentInstalledPkg);
                            // The loop stops after the first match; updateAdapter itself removes
                            // every offer with that exact package name.
                            break;

                        }catch(Exception e){e.printStackTrace(); return;}
                    }
                }
            }
            }catch(Exception e){e.printStackTrace();}
        }
    }
    /**
     * Removes, through the iterator, every offer whose package name equals the argument and then
     * refreshes the adapter. The iterator's remove avoids a ConcurrentModificationException during
     * the loop. It runs on the main thread because the receiver was registered without a handler.
     */
    void updateAdapter(String currentInstalPackage){
        ArrayList<OfferDataObject> offersSub =   offers;
        int count=0;
        Iterator<OfferDataObject> iterate = offersSub.iterator();
        while(iterate.hasNext()) {
            OfferDataObject offer = iterate.next();
            if (offer.getPackageName().equals(currentInstalPackage)){
                iterate.remove();
            }
            count++;
        }
        adapter.notifyDataSetChanged();


    }

    /**
     * Re-reads the points total and the user name from preferences each time the screen returns to
     * the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if(points!=null) points.setText(pref.getString("totalpoints_pref", "0") + " Points");
        try{

            // Wrapped in its own try so a failure here does not stop onResume.
            txtName.setText(pref.getString("name_pref","Guest"));
        }catch(Exception e){e.printStackTrace();}

    }

    /**
     * Unregisters the install receiver; the catch covers the IllegalArgumentException thrown when
     * registration in onCreate had failed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try{
        unregisterReceiver(mReceiver);
        }catch(Exception e){e.printStackTrace();}
    }

    /**
     * A first back press closes an open drawer; otherwise an interstitial is shown and the
     * activity finishes only when its callback confirms.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            MobileCore.showInterstitial(this, new CallbackResponse() {
                @Override
                public void onConfirmation(TYPE type) {
                    finish();
                }
            });
        }
    }

    /**
     * Reads the first row of the Parse class "logic" in the background. It stores its "allow"
     * value as "entry" and "allow300_restrict" as "allow_logic_300_restrict", then reloads
     * isEntry. getOffersList runs on success, on an exception and on a query error alike, so a
     * failed read leaves isEntry and the stored flags as they were.
     */
    void checkEnable(){
        Log.i(getClass().getSimpleName(),"Check Enable Front");

        Log.i("Hello", "check Enable before Try");
        ParseQuery<ParseObject> query = ParseQuery.getQuery("logic");

        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> results, ParseException e) {
                Log.i("Hello", "check Enable Try");
                if (e == null) {
                    try{
                        // results.get(0) throws when the class has no rows; the catch below then
                        // skips the flags but still loads the offers.
                        pref.edit().putBoolean("entry", results.get(0).getBoolean("allow")).commit();
                        pref.edit().putBoolean("allow_logic_300_restrict",results.get(0).getBoolean("allow300_restrict")).commit();
                        // Read back from preferences, so the default of true applies only if
                        // "entry" was never stored.
                        isEntry = pref.getBoolean("entry", true);
                        Log.i(getClass().getSimpleName(),"isEntry: "+isEntry);
                        getOffersList();

                    }catch(Exception ex){
                        Log.i(getClass().getSimpleName(),"checkEnable");
                        getOffersList();
                    }
                } else {
                    Log.i(getClass().getSimpleName(),"checkEnable else");
                    getOffersList();
                }
            }
        });
    }
    /**
     * Returns a lowercase two-letter country code. The SIM's code comes first, then the network's
     * code on non-CDMA phones, and otherwise null. For example, a SIM reporting "IN" gives "in".
     * Any exception also yields null.
     */
    public String getRealUserCountry(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(this.TELEPHONY_SERVICE);
            // Query first getSimCountryIso()
            final String simCountry = tm.getSimCountryIso();
            if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
                return simCountry.toLowerCase(Locale.US);
            } else if (tm.getPhoneType() != tm.PHONE_TYPE_CDMA) { // Network country is only used on non-CDMA phones
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
                    return networkCountry.toLowerCase(Locale.US);
                }
            }
        } catch (Exception e) {


        }
        return null;
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, so reaching
     * the next line means the package exists.
     */
    public static boolean isAppInstalled(Context ctx, String packageName) {
        boolean app_installed = false;
        PackageManager pm = ctx.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (Exception e) {
            app_installed = false;
        }
        return app_installed;
    }


    /**
     * Returns this app's versionCode, or -1 if the lookup throws; getOffersList hides any offer
     * whose offerversion exceeds it.
     */
    public int getVersionCode(){
        PackageInfo mPackageInfo;
        int mVersionNumber=-1;

        try {
            String pkg = getPackageName();
                mPackageInfo = this.getPackageManager().getPackageInfo(pkg, 0);
                mVersionNumber = mPackageInfo.versionCode;

        } catch (PackageManager.NameNotFoundException ex) {
        } catch (Exception e) {

        }

        return mVersionNumber;
    }

    /**
     * Runs two chained background queries. The first collects package names from the user's type-0
     * postback rows. The second fetches the enabled offers not among them, best points first, and
     * builds the list on the device. Every branch of the chain ends by switching the spinner off.
     */
    void getOffersList(){

        Log.i(getClass().getSimpleName(),"In the OffersList------------");
        final ArrayList<String> installedPackages=new ArrayList<String>();
        ParseQuery<ParseObject> query = ParseQuery.getQuery("postback");
        // Missing user ids fall back to "NA", which then acts as a literal filter value in the
        // query.
        query.whereEqualTo("username", pref.getString("username_pref", "NA"));
        query.whereEqualTo("userobject", pref.getString("objectId", "NA"));
        query.whereEqualTo("source",getPackageName());
        query.whereEqualTo("offertype", 0);


        query.findInBackground(new FindCallback<ParseObject>() {
            // Holds the second query, which is chosen inside done from the device's country.
            ParseQuery<ParseObject> query=null;
            public void done(List<ParseObject> results, ParseException e) {
                if(e==null){
                Log.i("Hello","Check inside done");
                    // Every postback row adds its package name, so offers already recorded for
                    // this user are excluded below.
                    for(int i=0; i<results.size();i++){
                        installedPackages.add(results.get(i).getString("packagename"));
                    }


                // Devices reporting "in" get every enabled offer; any other country, or an unknown
                // one (null), also requires allowglobal to be true.
                if (getRealUserCountry(OffersListActivity.this) != null && getRealUserCountry(OffersListActivity.this).equalsIgnoreCase("in")) {
                    query = ParseQuery.getQuery("Offers");
                    query.whereNotContainedIn("packagename", installedPackages);
                    query.whereEqualTo("newenable", true);
                }else{
                    query = ParseQuery.getQuery("Offers");
                    query.whereNotContainedIn("packagename", installedPackages);
                    query.whereEqualTo("newenable", true);
                    query.whereEqualTo("allowglobal", true);
                }

                    Log.i("Hello", "Check After inside done");
                    // The descending points order fixes list positions, so the random no-points
                    // slots below fall by points rank.
                    query.addDescendingOrder("points");
                    query.findInBackground(new FindCallback<ParseObject>() {
                        public void done(List<ParseObject> results, ParseException e) {
                            if (e == null) {
                                //Fetching the offers and checking the offer types
                                Log.i("Hello","Check After In the inside done");
                                // A new list replaces the old one on every fetch; the receiver
                                // edits whichever list is current.
                                offers=new ArrayList<OfferDataObject>();
                                        for (int i = 0; i < results.size(); i++) {
                                            OfferDataObject offer = new OfferDataObject();

                                            String srcPackageName=results.get(i).getString("packagename");

                                            // An offer is kept only if it is not installed and
                                            // this app's version is at least its offerversion. A
                                            // type-2 offer also needs allow300_pref true, plus
                                            // either empty totalpoints_pref and redeempoints_pref
                                            // or allow_logic_300_restrict false. So a type-2 offer
                                            // with totalpoints "50" and the restriction on is
                                            // skipped.
                                            if(!isAppInstalled(OffersListActivity.this,srcPackageName) && getVersionCode() >= (Integer) results.get(i).getNumber("offerversion") && ((Integer) results.get(i).getNumber("offertype") != 2 || (pref.getBoolean("allow300_pref",false) && ((pref.getString("totalpoints_pref","").length()<=0 && pref.getString("redeempoints_pref","").length()<=0) || !pref.getBoolean("allow_logic_300_restrict", true))))){
                                            offer.setEnable(results.get(i).getBoolean("newenable"));
                                            offer.setOfferDesc(results.get(i).getString("offerdesc"));
                                            ParseFile postImage = results.get(i).getParseFile("offerimage");
                                            if (postImage != null) {
                                                offer.setOfferImage(postImage.getUrl());

                                            }
                                            offer.setOfferName(results.get(i).getString("offername"));
                                            offer.setPackageName(results.get(i).getString("packagename"));
                                            offer.setTrackingurl(results.get(i).getString("trackingurl"));
                                            offer.setPoints((Integer)results.get(i).getNumber("points"));
                                            offer.setOfferType((Integer)results.get(i).getNumber("offertype"));
                                            // Every kept offer starts as giving points; the random
                                            // selection below may clear this.
                                            offer.setGivePoints(true);
                                                offer.setAutoLaunch(results.get(i).getBoolean("autolaunch"));
                                            try{
                                            // Kept in its own try, so a failure reading
                                            // browserload leaves that field unset but still lists
                                            // the offer.
                                            offer.setBrowserload(results.get(i).getString("browserload"));
                                            }catch(Exception ex){ex.printStackTrace();}
                                            // Only offer types 0 and 2 reach the list; any other
                                            // type is built and then dropped here.
                                            if (offer.getOfferType() == 0 || offer.getOfferType() == 2) {
                                                offers.add(offer);
                                            }
                                        }
                                }
                                //--------------------------------------------------------------------------------------
                                try {
                                    // With isEntry false and at least 4 offers, picks one-based
                                    // positions: first in 1..3, second in 4..6 at 7 or more, third
                                    // in 7..9 at 10 or more, fourth in 10..12 at 13 or more. A
                                    // position left at 0 never matches, since i is never -1. With
                                    // 8 offers, first=2 and second=5 clear indexes 1 and 4.
                                    if(!isEntry) {
                                        first = second = third = fourth = 0;
                                        if (offers != null && offers.size() >= 4) {
                                            int Low = 1;
                                            Random r = new Random();
                                            first = r.nextInt(3) + Low;
                                            if (offers.size() >= 7) {
                                                int Low1 = 4;
                                                Random r1 = new Random();
                                                second = r1.nextInt(3) + Low1;
                                            }
                                            if (offers.size() >= 10) {
                                                int Low1 = 7;
                                                Random r1 = new Random();
                                                third = r1.nextInt(3) + Low1;
                                            }
                                            if (offers.size() >= 13) {
                                                int Low1 = 10;
                                                Random r1 = new Random();
                                                fourth = r1.nextInt(3) + Low1;
                                            }
                                            for (int i = 0; i < offers.size(); i++) {
                                                // Positions are one-based, hence the minus one when
                                                // comparing with the zero-based index.
                                                if (i == first - 1) {

                                                    offers.get(i).setGivePoints(false);

                                                }
                                                if (i == second - 1) {

                                                    offers.get(i).setGivePoints(false);

                                                }
                                                if (i == third - 1) {

                                                    offers.get(i).setGivePoints(false);

                                                }
                                                if (i == fourth - 1) {
                                                    offers.get(i).setGivePoints(false);
                                                }
                                            }

                                        }
                                    }
                                }catch(Exception ex){ex.printStackTrace();}

                                //----------------------------------------------------------------------------------------
                                //-------------Record the OfferList in the SharedPreferences

                                Log.i("Hello","Check After Before offer size inside done");
                                // Builds comma-joined lists in list order. Note that "0" stands
                                // for true and "1" for false in both flag lists. For example, two
                                // offers a.b and c.d, the second marked no-points, give
                                // packagenames "a.b,c.d" and isallowoffer "0,1".
                                if (offers != null && offers.size() > 0) {

                                    String packageNames = offers.get(0).getPackageName();
                                    String points = offers.get(0).getPoints() + "";
                                    String offerType = offers.get(0).getOfferType() + "";
                                    String offerName = offers.get(0).getOfferName();
                                    String isallowed = offers.get(0).isGivePoints() ? "0" : "1";

                                    String autolaunch = offers.get(0).isAutoLaunch() ? "0" : "1";


                                    for (int j = 1; j < offers.size(); j++) {

                                        packageNames = packageNames + "," + offers.get(j).getPackageName();
                                        points = points + "," + offers.get(j).getPoints();
                                        offerType = offerType + "," + offers.get(j).getOfferType();
                                        offerName = offerName + "," + offers.get(j).getOfferName();
                                        autolaunch = autolaunch + "," + (offers.get(j).isAutoLaunch() ? "0" : "1");
                                        try{
                                        String allowed = (offers.get(j).isGivePoints() ? "0" : "1");
                                        isallowed=isallowed+","+allowed;
                                        }catch(Exception ex){ex.printStackTrace();}
                                    }

                                    // Each key is removed and then rewritten, with a blocking
                                    // commit per edit.
                                    if (pref != null) {
                                        pref.edit().remove("packagenames_pref").commit();
                                        pref.edit().remove("points_pref").commit();
                                        pref.edit().remove("ofertype").commit();
                                        pref.edit().remove("ofername").commit();
                                        pref.edit().remove("isallowoffer").commit();
                                        pref.edit().remove("autolaunch").commit();
                                        pref.edit().putString("packagenames_pref", packageNames).commit();
                                        pref.edit().putString("points_pref", points).commit();
                                        pref.edit().putString("ofertype", offerType).commit();
                                        pref.edit().putString("ofername", offerName).commit();
                                        pref.edit().putString("isallowoffer", isallowed).commit();
                                        pref.edit().putString("autolaunch", autolaunch).commit();
                                    }
                                    //------------Record finished
                                    try {
                                        Log.i("Hello", "Before the Adapter"+autolaunch);
                                        // A new adapter wraps the freshly built list each time,
                                        // replacing any earlier one.
                                        adapter = new MyRecyclerViewAdapter(offers);
                                        myrecyclerView.setAdapter(adapter);
                                    }catch(Exception ex){ex.printStackTrace();}

                                    try {
                                        mSwipeRefreshLayout.setRefreshing(false);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                } else {
                                    // No offers left: drop the recorded ones and show the empty list
                                    pref.edit().remove("packagenames_pref").commit();
                                    // In this branch offers is an empty list, not null, since it
                                    // was created before the loop. Only packagenames_pref is
                                    // removed; the other recorded lists keep their earlier values.
                                    adapter = new MyRecyclerViewAdapter(offers);
                                    myrecyclerView.setAdapter(adapter);
                                }
                                Log.i("Hello", "Check After Offer Size inside done");
                                try {
                                    if (getIntent().hasExtra("message")) {
                                        String messagedisplay=getIntent().getStringExtra("message");
                                    }
                                }catch(Exception ex){ex.printStackTrace();}
                                try {
                                    // Switches the spinner off on every successful path, including
                                    // the empty one.
                                    mSwipeRefreshLayout.setRefreshing(false);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                 //Fetch finished
                            } else {
                                // The offers query failed: the old list and adapter stay, and only
                                // the spinner is stopped.
                                e.printStackTrace();
                                try {
                                    mSwipeRefreshLayout.setRefreshing(false);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    });


                }else{
                    // The postback query failed, so the offers query never runs; the spinner is
                    // stopped and the list is left as it was.
                    try {
                        mSwipeRefreshLayout.setRefreshing(false);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Inflates the menu and takes the points TextView from the action view; until this runs,
     * points is null.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.offers_list, menu);
        MenuItem item=menu.findItem(R.id.pointsOfferList);
        points= (TextView) MenuItemCompat.getActionView(item).findViewById(R.id.layoutPoints);
        points.setText(pref.getString("totalpoints_pref", "0") + " Points");

        return true;
    }


    /**
     * Selecting the points item is consumed here; other items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        return (id == R.id.points) || super.onOptionsItemSelected(item);

    }

    /**
     * Each drawer item posts two 400 ms runnables, one closing the drawer and one opening the
     * target screen or chooser; the method always returns true.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        final int id = item.getItemId();
        if (id == R.id.recharge) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                    if (drawer.isDrawerOpen(GravityCompat.START)) {
                        drawer.closeDrawer(GravityCompat.START);
                    }

                }
            }, 400);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Recharging needs a stored total of at least 100. The user goes to Register
                    // if circle, phone or name is empty, and to PointsRedumption otherwise. For
                    // example, "120" with no phone opens Register; "80" opens the dialog.
                    if (Integer.valueOf(pref.getString("totalpoints_pref", "0")) >= 100) {
                        if (pref.getString("circle_pref", "").length() == 0 || pref.getString("phone_pref", "").length() == 0 || pref.getString("name_pref", "").length() == 0) {

                            Intent nextIntent = new Intent(OffersListActivity.this, Register.class);
                            startActivity(nextIntent);
                        } else {

                            Intent nextIntent = new Intent(OffersListActivity.this, PointsRedumption.class);
                            startActivity(nextIntent);
                        }
                    } else {
                        int i=Integer.parseInt(pref.getString("totalpoints_pref", "0"))-100;
                        Intent nextIntent = new Intent(OffersListActivity.this, CustomDialog.class);
                        nextIntent.putExtra("messagedisplay", "You need to have minimum 100 Points in your wallet to recharge.");
                        startActivity(nextIntent);
                    }

                }
            }, 400);

        } else if (id == R.id.redeemHistory) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                    if (drawer.isDrawerOpen(GravityCompat.START)) {
                        drawer.closeDrawer(GravityCompat.START);
                    }

                }
            }, 400);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    // Opens the recharge history screen.
                    Intent nextIntent = new Intent(OffersListActivity.this, RechargeHistory.class);
                    startActivity(nextIntent);

                }
            }, 400);

        } else if (id == R.id.wallet) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                    if (drawer.isDrawerOpen(GravityCompat.START)) {
                        drawer.closeDrawer(GravityCompat.START);
                    }

                }
            }, 400);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Shows the stored points total in the dialog screen.
                    int i=Integer.parseInt(pref.getString("totalpoints_pref", "0"))-100;
                    Intent nextIntent = new Intent(OffersListActivity.this, CustomDialog.class);
                    nextIntent.putExtra("messagedisplay", "Your Current Wallet Balance is " + pref.getString("totalpoints_pref", "0") + " Points. Download apps and earn more");
                    startActivity(nextIntent);
                }
            }, 400);

        } else if (id == R.id.support) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                    if (drawer.isDrawerOpen(GravityCompat.START)) {
                        drawer.closeDrawer(GravityCompat.START);
                    }

                }
            }, 400);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    // Opens a mail chooser addressed to the support inbox with a support subject.
                    Intent emailIntentreportproblem = new Intent(Intent.ACTION_SEND);
                    emailIntentreportproblem.setType("plain/text");
                    emailIntentreportproblem.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@offers-app.example"});
                    emailIntentreportproblem.putExtra(Intent.EXTRA_SUBJECT, "EarnPaisa-Support");
                    startActivity(Intent.createChooser(emailIntentreportproblem, "Send mail..."));
                }
            }, 400);

        } else if (id == R.id.share) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                    if (drawer.isDrawerOpen(GravityCompat.START)) {
                        drawer.closeDrawer(GravityCompat.START);
                    }

                }
            }, 400);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    // Shares the app's store listing link through a text chooser.
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    String shareBody = "https://play.google.com/store/apps/details?id=minenia.earnpaisa";
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "EarnPaisa: Free Recharge");
                    startActivity(Intent.createChooser(sharingIntent, "Share EarnPaisa"));
                }
            }, 400);
        } else if (id == R.id.feedback) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                    if (drawer.isDrawerOpen(GravityCompat.START)) {
                        drawer.closeDrawer(GravityCompat.START);
                    }

                }
            }, 400);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Same mail chooser as support, with a feedback subject.
                    Intent emailIntentreportproblem = new Intent(Intent.ACTION_SEND);
                    emailIntentreportproblem.setType("plain/text");
                    emailIntentreportproblem.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@offers-app.example"});
                    emailIntentreportproblem.putExtra(Intent.EXTRA_SUBJECT, "EarnPaisa-Feedback");
                    startActivity(Intent.createChooser(emailIntentreportproblem, "Send mail..."));
                }
            }, 400);
        }

        return true;
    }

    /**
     * Pull-to-refresh reruns the whole checkEnable and getOffersList chain, whose callbacks switch
     * the spinner off.
     */
    @Override
    public void onRefresh() {
        try{
            Log.i(getClass().getSimpleName(),"in onRefresh");
        checkEnable();
        }catch(Exception e){e.printStackTrace();}
    }


}
