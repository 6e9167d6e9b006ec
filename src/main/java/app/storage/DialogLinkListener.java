/*
 * Dialog button handler that closes the dialog first and then sends the user to the store page of
 * the given external app, using the context kept from construction.
 */
package app.storage;

import android.content.Context;
import android.content.DialogInterface;

final class DialogLinkListener implements DialogInterface.OnClickListener {

    private ExternalApp provider;
    private Context context;

    DialogLinkListener(ExternalApp provider, Context context) {
        this.provider = provider;
        this.context = context;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        this.provider.openInPlayStore(this.context);
    }
}
