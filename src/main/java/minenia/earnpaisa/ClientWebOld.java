/*
 * Loads ordinary links into the same WebView and hands market links to an outside app through a
 * view intent. It reports to the NotifyCallBacks listener once a market link has been handled and
 * again each time a page finishes loading.
 */
package minenia.earnpaisa;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ClientWebOld extends WebViewClient {

    NotifyCallBacks notify;

    public  ClientWebOld(NotifyCallBacks notify)
    {
        this.notify=notify;

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if(url.startsWith("market://")) {
            Log.i(getClass().getSimpleName(),  url);
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // notifyState(true) is sent whether or not any activity accepts the link, so the
            // listener still hears back when no store app is installed.
            try {
                webView.getContext().startActivity(i);
                notify.notifyState(true);
            } catch (ActivityNotFoundException e) {
                notify.notifyState(true);

            }

        }
        else webView.loadUrl(url);
        return true;
    }


    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view,url,favicon);

    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // This fires for every finished page, including pages reached through the loadUrl branch
        // above.
        notify.notifyState(true);
    }


}
