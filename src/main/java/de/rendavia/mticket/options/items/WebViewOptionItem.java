/*
 * Option list entry that shows its URL inside the app. The URL is normalised once when set, and on
 * click it is loaded in a web fragment titled with the information headline.
 */
package de.rendavia.mticket.options.items;

import android.content.Context;

import de.rendavia.mticket.TickeosActivity;
import de.rendavia.mticket.options.BaseOptionFragment;

import app.storage.StringResources;
import app.storage.UriHelper;
import app.storage.UrlWebFragment;

/**
 * Option item that opens its URL in a web view fragment.
 */
public class WebViewOptionItem extends BaseOptionItemUrl {

    public WebViewOptionItem(Context context) {
        super(context);
    }

    @Override
    public void setUrl(String url) {
        // Formatting here means onAction() always receives the already formatted value.
        this.url = UriHelper.formatUrl(url);
    }

    @Override
    public void onAction(BaseOptionFragment fragment) {
        if (!(fragment.getActivity() instanceof TickeosActivity)) {
            throw new IllegalStateException("Couldn't perform Action without TickeosActivity");
        }

        TickeosActivity tickeosActivity = (TickeosActivity) fragment.getActivity();
        String title = tickeosActivity.getResources().getString(StringResources.headline_information);

        // Uses the url field as last set by setUrl(); the title is always the same headline,
        // whatever page is loaded.
        UrlWebFragment contentFragment = new UrlWebFragment(url, title);

        tickeosActivity.getFragmentNavigator().replaceFragment(contentFragment, null, true, UrlWebFragment.TAG);
    }
}
