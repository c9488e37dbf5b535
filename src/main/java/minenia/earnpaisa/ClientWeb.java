/*
 * Keeps navigation inside the WebView: market links are only logged and never opened, and any
 * other URL is loaded into the same view.
 */
package minenia.earnpaisa;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ClientWeb extends WebViewClient{
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if(url.startsWith("market://"))
        {

            Log.i(getClass().getSimpleName(), "URL Is: " +url);
        }
        else
        {
            Log.i(getClass().getSimpleName(), "It is shown here");
            view.loadUrl(url);
        }

        // Returning true marks every URL as handled by this client, so a market link ends at the
        // log line and the page stays where it was.
        return true;


    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view,url,favicon);

    }
}
