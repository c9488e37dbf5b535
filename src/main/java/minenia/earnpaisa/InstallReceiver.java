/*
 * Reacts to package broadcasts by matching the package against offer data kept in default shared
 * preferences. That data is stored as comma-separated strings, one string per field. Each string
 * is split into its own list, and the entries at the same index across those lists describe one
 * offer. When an added package is in the list, the receiver may open that app. It then starts
 * InstallService with that offer's points, type, name and allowed flag, all as string extras.
 */
package minenia.earnpaisa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.StringTokenizer;

import static minenia.earnpaisa.AppConstants.pref_allow;
import static minenia.earnpaisa.AppConstants.pref_autoLaunch;
import static minenia.earnpaisa.AppConstants.pref_offerName;
import static minenia.earnpaisa.AppConstants.pref_offertype;
import static minenia.earnpaisa.AppConstants.pref_package_points;
import static minenia.earnpaisa.AppConstants.pref_packagenames;

public class InstallReceiver extends BroadcastReceiver {
    SharedPreferences pref;
    /**
     * These are parallel lists: index i in each list belongs to the same offer, so a lookup by
     * package index depends on every list being written in the same order.
     */
    ArrayList<String> offerList = new ArrayList<String>();
    ArrayList<String> pointsList = new ArrayList<String>();
    ArrayList<String> offerTypeList = new ArrayList<String>();
    ArrayList<String> offerNameList = new ArrayList<String>();
    ArrayList<String> isAllowedList=new ArrayList<>();
    ArrayList<String> AutoLaunchList=new ArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        } else {
            pref = PreferenceManager.getDefaultSharedPreferences(context);
            // Package broadcasts carry a URI of the form package:name. Cutting after the first
            // colon leaves the bare name, so package:com.example.app becomes com.example.app.
            String currentInstalledPkg = intent.getData().toString();
            currentInstalledPkg = currentInstalledPkg.substring(currentInstalledPkg.indexOf(':') + 1);
            String pkg = pref.getString(pref_packagenames, null);
            String points = pref.getString(pref_package_points, null);
            String offertype = pref.getString(pref_offertype, null);
            String offerName = pref.getString(pref_offerName, null);
String isallowed=  pref.getString(pref_allow, null);
            String autoLaunch=  pref.getString(pref_autoLaunch, null);



            // Parsing runs only once a package list has been saved. Without one, every list stays
            // empty and the install branch below does nothing.
            if (pkg != null) {
                // StringTokenizer skips empty fields, so "a,,b" gives two tokens, not three. The
                // lists stay aligned by index only when no stored field is empty.
                StringTokenizer packageToken = new StringTokenizer(pkg, ",");
                StringTokenizer pointsToken = new StringTokenizer(points, ",");
                StringTokenizer offerTypeToken = new StringTokenizer(offertype, ",");
                StringTokenizer offerNameToken = new StringTokenizer(offerName, ",");
                StringTokenizer isAllowedToken=new StringTokenizer(isallowed,",");
                StringTokenizer isAutoLaunchToken=new StringTokenizer(autoLaunch, ",");




                while (packageToken.hasMoreElements()) {

                    offerList.add((String) packageToken.nextElement());

                }

                while (pointsToken.hasMoreElements()) {

                    pointsList.add((String) pointsToken.nextElement());

                }
                while (offerTypeToken.hasMoreElements()) {

                    offerTypeList.add((String) offerTypeToken.nextElement());

                }
                while (offerNameToken.hasMoreElements()) {

                    offerNameList.add((String) offerNameToken.nextElement());

                }
                try {
                    while (isAllowedToken.hasMoreElements()) {

                        isAllowedList.add((String) isAllowedToken.nextElement());

                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }


                try
                {
                    while (isAutoLaunchToken.hasMoreElements())
                    {
                        AutoLaunchList.add((String) isAutoLaunchToken.nextElement());

                    }

                }catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
            // Only package-added broadcasts lead to any action. For other actions the lists are
            // parsed and the method simply returns.
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                if (offerList.size() > 0) {
                    if (offerList.contains(currentInstalledPkg)) {
                        String packageName = intent.getData().toString();
                        packageName = packageName.substring(packageName.indexOf(':')
                                + 1);
                        Log.i("Auto Launch", "Inside**" + autoLaunch);

                        String pointExact = "";
                        String offertypeexact = "";
                        String offerNamExact = "";
                        String isAllowedExact="";
                        String autoLaunchExact="";

                        // Takes the first index whose package matches and copies that offer's
                        // fields. Points, type and name are read directly, so those lists must be
                        // at least as long as the package list. The allowed and auto-launch reads
                        // are wrapped, so a shorter list leaves those values as empty strings
                        // instead of ending the method.
                        for (int i = 0; i < offerList.size(); i++) {
                            if (packageName.equals(offerList.get(i))) {
                                pointExact = pointsList.get(i);
                                offertypeexact = offerTypeList.get(i);
                                offerNamExact = offerNameList.get(i);
                                try{
                                    isAllowedExact = isAllowedList.get(i);
                                    autoLaunchExact = AutoLaunchList.get(i);
                                }catch (Exception e)
                                {
                                   e.printStackTrace();
                                }
                                break;
                            }

                        }
                        Log.i("Hello", autoLaunchExact + "---");

                        // An auto-launch value of "0" opens the installed app, unless the
                        // application's isOpen flag is set. A missing launch intent or any other
                        // error is swallowed, and the service is still started below.
                        if(autoLaunchExact.equalsIgnoreCase("0"))
                        {
                            try
                            {
                                if(!((EarnPaisa)context.getApplicationContext()).isOpen) {
                                    Intent LaunchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                                    LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(LaunchIntent);

                                }

                            }catch (Exception e)
                            {

                            }

                        }




                        // The auto-launch value is not forwarded. Every value travels as a string,
                        // for example points "50", and InstallService parses the numbers itself.
                        context.startService(new Intent(context, InstallService.class).putExtra("packageName", packageName).putExtra("points", pointExact).putExtra("offertype", offertypeexact).putExtra("offerName", offerNamExact).putExtra("isallowed",isAllowedExact));
                    }
                }
            }


        }
    }
}
