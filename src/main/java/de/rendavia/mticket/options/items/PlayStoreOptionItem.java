package de.rendavia.mticket.options.items;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import de.rendavia.mticket.options.BaseOptionFragment;

/**
 * Option item that opens its URL in the Play Store; without a URL, the store page of this app.
 */
public class PlayStoreOptionItem extends BaseOptionItemUrl {

    public PlayStoreOptionItem(final Context context) {
        super(context);
    }

    @Override
    public void onAction(final BaseOptionFragment fragment) {
        final String target = url != null ? url : "market://details?id=" + getContext().getPackageName();
        fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(target)));
    }
}
