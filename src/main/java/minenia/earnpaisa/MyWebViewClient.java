package minenia.earnpaisa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows one progress dialog per load and hands Play Store links, load errors and SSL errors to an
 * external app. The host activity is finished afterwards only when shouldFinish is set.
 */
public class MyWebViewClient extends WebViewClient {
    private static final String TAG = MyWebViewClient.class.getSimpleName();
    Activity mActivity;
    ProgressDialog dialog;
    /**
     * Once true, no further dialogs appear and no second Play Store hand-off happens.
     */
    boolean isredirected = false;
    boolean shouldFinish=false;

    public MyWebViewClient(Activity activity,boolean shouldfinish) {
        mActivity = activity;
        shouldFinish=shouldfinish;
    }

    void dismissDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Cleared only when the dialog was showing. A dialog that never showed stays
                // referenced and prevents a new one from being created.
                dialog = null;
            }
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        try {

            // This fires for every resource, and the null check keeps it to a single dialog.
            if (!isredirected) {
                if (dialog == null) {
                    dialog = new ProgressDialog(mActivity);
                    dialog.setMessage("Please wait...");
                    dialog.show();
                }
            }
        } catch (Exception e) {
            //Ignore
        }
    }

    @Override
    public void onPageFinished(WebView view, final String url) {
        super.onPageFinished(view, url);

        // Page has finished loading; close the dialog and hand Play Store links over to the system once
        dismissDialog();
        if (!isredirected && (url.startsWith("market://") || url.contains("play.google.com"))) {
            isredirected = true;
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                mActivity.startActivity(intent);
                if (shouldFinish) mActivity.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        dismissDialog();
        isredirected = true;
        startBrowser(failingUrl);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The superclass cancels the load. The original URL then opens externally.
        super.onReceivedSslError(view, handler, error);
        dismissDialog();
        isredirected = true;
        startBrowser(view.getOriginalUrl());

    }

    void startBrowser(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            mActivity.startActivity(intent);
            if (shouldFinish) mActivity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
