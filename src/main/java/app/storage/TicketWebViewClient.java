package app.storage;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web view client of the shop's web screens: http(s) pages load in the view, other links (mailto:,
 * tel:, market:, ...) are handed to the system, and load errors go to the error handler.
 */
public final class TicketWebViewClient extends WebViewClient {

    private static final String TAG = TicketWebViewClient.class.getSimpleName();

    private final Activity activity;
    private WebErrorHandler errorHandler;

    public TicketWebViewClient(Activity activity) {
        this.activity = activity;
    }

    public final void setErrorHandler(WebErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        final Uri uri = Uri.parse(url);
        final String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return false;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            LogUtils.logErrorMessage(TAG, "no activity for " + url);
        }
        return true;
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (errorHandler != null) {
            errorHandler.onWebError(errorCode);
        }
    }
}
