/*
 * Activity that fills its webview from the launching Intent's extras; each of the two extras is
 * optional and is applied on its own.
 */
package de.allavan.uptrade.android.fahrinfo.activity.webview;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;

/**
 * Shows the page given by the "url" extra in a webview, titled by the "title" extra.
 */
@Deprecated
public class WebViewActivity extends AppCompatActivity {
    private static final String TAG = WebViewActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain a WebView with id webview, or the later loadUrl call fails on a
        // null view.
        setContentView(R.layout.activity_webview);

        WebView webView = (WebView) findViewById(R.id.webview);

        Bundle extras = getIntent().getExtras();

        // With no extras, or an empty bundle, neither the title nor a page is set and the webview
        // stays blank.
        if (extras != null && !extras.isEmpty()) {
            if (extras.containsKey("title")) {
                getSupportActionBar().setTitle(extras.getString("title"));
            }

            if (extras.containsKey("url")) {
                webView.loadUrl(extras.getString("url"));
            }
        }
    }
}
