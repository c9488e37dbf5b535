/*
 * Application subclass whose onCreate sets up the Parse SDK once per process, taking the server
 * URL from the parse_server string resource before any activity starts.
 */
package minenia.earnpaisa;

import android.app.Application;

import com.parse.Parse;

public class EarnPaisa extends Application {

    public boolean isOpen;

    @Override
    public void onCreate() {
        super.onCreate();
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId("YOUR_PARSE_APPLICATION_ID")
                .clientKey("YOUR_PARSE_CLIENT_KEY")
                .server(getString(R.string.parse_server))
                .build());
    }
}
