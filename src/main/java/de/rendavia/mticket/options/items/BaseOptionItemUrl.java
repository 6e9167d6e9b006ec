package de.rendavia.mticket.options.items;

import android.content.Context;

/**
 * Option item that opens a URL, given by the "url" of its JSON entry.
 */
public abstract class BaseOptionItemUrl extends BaseOptionItem {

    protected String url;

    public BaseOptionItemUrl(final Context context) {
        super(context);
    }

    public void setUrl(final String url) {
        this.url = url;
    }
}
