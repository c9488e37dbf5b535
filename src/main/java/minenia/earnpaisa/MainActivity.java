package minenia.earnpaisa;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.ironsource.mobilcore.MobileCore;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.parse.SignUpCallback;
import com.startapp.android.publish.StartAppSDK;

/**
 * Splash screen that signs the device in with its ANDROID_ID as both username and password. On the
 * first launch it creates that account instead. It then opens OffersListActivity.
 */
public class MainActivity extends AppCompatActivity {

    ActionBar actionbar;
    SharedPreferences pref;
    TelephonyManager mgr_phone;
    ConnectivityManager connManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both ad SDKs start on every launch, before the emulator and network checks run.
        MobileCore.init(this, "YOUR_MOBILECORE_DEV_HASH", MobileCore.LOG_TYPE.PRODUCTION, MobileCore.AD_UNITS.INTERSTITIAL);
        StartAppSDK.init(this, "YOUR_STARTAPP_DEVELOPER_ID", "YOUR_STARTAPP_APP_ID", true);
        setContentView(R.layout.splash);
        actionbar = getSupportActionBar();
        // This assumes the theme supplies an action bar; hide() would throw if getSupportActionBar
        // returned null.
        actionbar.hide();
        pref = PreferenceManager.getDefaultSharedPreferences(this);


        // This must be set before makeUserLoggedIn, because the sign-up path reads it through
        // getPhoneType, getNetworkOperatorName and isRoaming.
        mgr_phone = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        // On an emulator nothing happens: no login and no message, so the splash stays on screen.
        if (!isEmulator()) {
            if (isUserConnected()) {

                makeUserLoggedIn();

            } else {
                // The activity is not finished here, so there is no retry until it is created
                // again.
                Toast.makeText(this, "Seems Like there is a problem with your internet connection", Toast.LENGTH_SHORT).show();
            }

        }


    }

    /**
     * Any single match counts as an emulator. The early returns only skip the remaining checks, so
     * the result equals one OR of every test.
     */
    public static boolean isEmulator() {
        boolean result = Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion");
        if (result)
            return true;
        // Brand and device must both start with "generic"; either one alone does not count.
        result |= Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic");
        if (result)
            return true;
        result |= "google_sdk".equals(Build.PRODUCT);
        return result;
    }

    private Account getAccount(AccountManager accountManager) {
        // Only Google accounts are considered. When there are several, the first one returned is
        // used.
        Account[] accounts = accountManager.getAccountsByType("com.google");
        Account account;
        if (accounts.length > 0) {
            account = accounts[0];
        } else {
            account = null;
        }
        return account;
    }


    /**
     * Returns null when there is no Google account and "" when the lookup throws. Callers test
     * only for null, so "" still reaches setEmail.
     */
    public String getUserEmail(Context context) {
        String email = "";
        try {
            AccountManager accountManager = AccountManager.get(context);
            Account account = getAccount(accountManager);

            if (account == null) {
                return null;
            } else {
                return account.name;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return email;
        }
    }

    /**
     * Used as both username and password, so the account belongs to whatever ANDROID_ID the device
     * reports.
     */
    String getAndroidID() {
        return Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * True as soon as any network reports CONNECTED; CONNECTING does not count here.
     */
    public boolean isUserConnected() {
        boolean isUser = false;
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo netInfo[] = connectivityManager.getAllNetworkInfo();
            if (netInfo != null) {
                for (int i = 0; i < netInfo.length; i++) {
                    if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        isUser = true;
                        break;
                    }
                }
            }
        }
        return isUser;
    }

    String getBuidBRAND() {
        return Build.BRAND;
    }

    String getBuidManufacturer() {
        return Build.MANUFACTURER;
    }

    String getBuidMODEL() {
        return Build.MODEL;
    }

    int getBuidVersionSDK_INT() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Phone types not listed below stay "NA".
     */
    String getPhoneType() {
        String PhoneType = "NA";
        switch (mgr_phone.getPhoneType()) {
            case (TelephonyManager.PHONE_TYPE_CDMA):
                PhoneType = "PHONE_TYPE_CDMA";
                break;
            case (TelephonyManager.PHONE_TYPE_GSM):
                PhoneType = "PHONE_TYPE_GSM";
                break;
            case (TelephonyManager.PHONE_TYPE_NONE):
                PhoneType = "PHONE_TYPE_NONE";
                break;
            case (TelephonyManager.PHONE_TYPE_SIP):
                PhoneType = "PHONE_TYPE_SIP";
                break;
        }
        return PhoneType;
    }

    /**
     * Null and empty are both turned into "NA", so the stored field is never blank.
     */
    public String getNetworkOperatorName() {
        String NetworkOperatorName = "NA";
        NetworkOperatorName = mgr_phone.getNetworkOperatorName();
        if (NetworkOperatorName == null) {
            NetworkOperatorName = "NA";
        } else if (NetworkOperatorName.length() == 0) {
            NetworkOperatorName = "NA";
        }
        return NetworkOperatorName;
    }

    boolean isRoaming() {
        return mgr_phone.isNetworkRoaming();
    }

    /**
     * Wi-Fi wins over mobile, and CONNECTING counts as well as CONNECTED.
     */
    String wifiOrMobile() {
        String wifiOrMobile = "NA";
        try {
            connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            // getNetworkInfo returns null for a network type the device lacks. A Wi-Fi-only device
            // therefore throws here and lands in the catch below.
            NetworkInfo.State mobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
            NetworkInfo.State wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();

            if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
                wifiOrMobile = "TYPE_WIFI";
            } else if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING) {
                wifiOrMobile = "TYPE_MOBILE";
            }


        } catch (Exception ex1) {
            // Fallback that checks Wi-Fi alone. Any failure here leaves "NA".
            try {
                NetworkInfo.State wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
                if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
                    wifiOrMobile = "TYPE_WIFI";
                }
            } catch (Exception ex2) {
                wifiOrMobile = "NA";
            }
        }
        return wifiOrMobile;

    }

    /**
     * A successful login caches the profile and opens the offers list only if allowuser is set.
     * OBJECT_NOT_FOUND means this device has no account yet, so it signs up, logs in again and
     * uploads a DeviceInfo record.
     */
    void makeUserLoggedIn() {
        ParseUser.logInInBackground(getAndroidID(), getAndroidID(), new LogInCallback() {
            @Override
            public void done(ParseUser parseUser, ParseException e) {
                if (parseUser != null) {
                    if (pref != null) {
                        // Each line opens its own editor and commits synchronously, so every field
                        // is a separate disk write.
                        pref.edit().putString("objectId", parseUser.getObjectId()).commit();
                        pref.edit().putString("name_pref", parseUser.getString("name")).commit();
                        pref.edit().putString("username_pref", parseUser.getUsername()).commit();
                        pref.edit().putString("phone_pref", parseUser.getString("phone")).commit();
                        pref.edit().putString("circle_pref", parseUser.getString("circle")).commit();
                        pref.edit().putString("operator_pref", parseUser.getString("operator")).commit();
                        // Points are cached as the strings read from the user record.
                        pref.edit().putString("totalpoints_pref", parseUser.getString("totalpoints")).commit();
                        pref.edit().putString("redeempoints_pref", parseUser.getString("redeempoints")).commit();
                        pref.edit().putString("redeempoints_pref", parseUser.getString("redeempoints")).commit();
                        pref.edit().putString("email_pref", parseUser.getString("email")).commit();
                        pref.edit().putBoolean("allow300_pref", parseUser.getBoolean("allow300")).commit();
                    }

                    // Users without allowuser are not forwarded, but the activity still finishes,
                    // so the app simply closes.
                    if (parseUser.getBoolean("allowuser")) {

                        Intent intObj = new Intent(MainActivity.this, OffersListActivity.class);
                        try {
                            // Any "message" extra that launched this screen is passed on to the
                            // offers list.
                            if (getIntent().hasExtra("message")) {
                                intObj.putExtra("message", getIntent().getStringExtra("message"));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        startActivity(intObj);
                    }
                    finish();
                } else if (e.getCode() != ParseException.OBJECT_NOT_FOUND) {
                    // The login failed, and not for an unknown device
                    Toast.makeText(MainActivity.this, "There was an error occured. Kindly try again", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // New accounts get allowuser and allow300 set to true, so they pass the check
                    // above on later launches.
                    ParseUser user = new ParseUser();
                    user.setUsername(getAndroidID());
                    user.setPassword(getAndroidID());
                    // Declared final so the nested callbacks can read it. Null means no email is
                    // stored anywhere.
                    final String email = getUserEmail(MainActivity.this);
                    if (email != null) user.setEmail(email);
                    user.put("allowuser", true);
                    user.put("allow300", true);
                    user.signUpInBackground(new SignUpCallback() {
                        @Override
                        public void done(ParseException e) {
                            if (e == null) {

                                // Logs in again with the same credentials before reading the
                                // user's fields.
                                ParseUser.logInInBackground(getAndroidID(), getAndroidID(), new LogInCallback() {
                                    @Override
                                    public void done(ParseUser parseUser, ParseException e) {
                                        if (parseUser != null) {
                                            pref.edit().putString("name_pref", parseUser.getString("name")).commit();
                                            pref.edit().putString("objectId", parseUser.getObjectId()).commit();
                                            pref.edit().putString("username_pref", parseUser.getUsername()).commit();
                                            pref.edit().putString("phone_pref", parseUser.getString("phone")).commit();
                                            pref.edit().putString("circle_pref", parseUser.getString("circle")).commit();
                                            pref.edit().putString("operator_pref", parseUser.getString("operator")).commit();
                                            pref.edit().putString("totalpoints_pref", parseUser.getString("totalpoints")).commit();
                                            pref.edit().putBoolean("redeempoints_pref", parseUser.getBoolean("reddempoints")).commit();
                                            pref.edit().putString("redeempoints_pref", parseUser.getString("redeempoints")).commit();
                                            pref.edit().putString("email_pref", parseUser.getString("email")).commit();
                                            pref.edit().putBoolean("allow300_pref", parseUser.getBoolean("allow300")).commit();

                                            //Putting DeviceInformation of New Users
                                            ParseObject deviceInfoObj = new ParseObject("DeviceInfo");
                                            deviceInfoObj.put("DeviceId", getAndroidID());
                                            if (email != null) deviceInfoObj.put("email", email);
                                            // The "" + concatenation stores every value as a
                                            // string, and a null becomes "null".
                                            deviceInfoObj.put("BuidBRAND", "" + getBuidBRAND());
                                            deviceInfoObj.put("BuidManufacturer", "" + getBuidManufacturer());
                                            deviceInfoObj.put("BuidMODEL", "" + getBuidMODEL());
                                            deviceInfoObj.put("BuidVersionSDKINT", "" + getBuidVersionSDK_INT());
                                            deviceInfoObj.put("PhoneType", "" + getPhoneType());
                                            deviceInfoObj.put("NetworkOperatorName", "" + getNetworkOperatorName());
                                            deviceInfoObj.put("isRoaming", "" + isRoaming());
                                            deviceInfoObj.put("wifiOrMobile", "" + wifiOrMobile());
                                            // A failed save does not block the user: both branches
                                            // open the offers list and finish.
                                            deviceInfoObj.saveInBackground(new SaveCallback() {
                                                @Override
                                                public void done(ParseException error) {
                                                    if (error == null) {
                                                        Intent intObj = new Intent(MainActivity.this, OffersListActivity.class);
                                                        try {
                                                            if (getIntent().hasExtra("message")) {
                                                                intObj.putExtra("message", getIntent().getStringExtra("message"));
                                                            }
                                                        } catch (Exception ex) {
                                                            ex.printStackTrace();
                                                        }
                                                        startActivity(intObj);
                                                        finish();
                                                    } else {
                                                        error.printStackTrace();
                                                        Intent intObj = new Intent(MainActivity.this, OffersListActivity.class);
                                                        try {
                                                            if (getIntent().hasExtra("message")) {
                                                                intObj.putExtra("message", getIntent().getStringExtra("message"));
                                                            }
                                                        } catch (Exception ex) {
                                                            ex.printStackTrace();
                                                        }
                                                        startActivity(intObj);
                                                        finish();
                                                    }
                                                }
                                            });
                                        } else {
                                            Toast.makeText(MainActivity.this, "There was an error occured. Kindly try again", Toast.LENGTH_SHORT).show();
                                            finish();
                                        }
                                    }
                                });

                            } else {
                                e.printStackTrace();
                                Toast.makeText(MainActivity.this, "There was an error occured. Kindly try again", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        }
                    });
                }
            }
        });
    }


}
