package de.rendavia.mticket.options.items;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import de.rendavia.mticket.options.BaseOptionFragment;

/**
 * Option item that opens the mail app with a new mail to the receiver, with the subject filled in.
 */
public class EmailOptionItem extends BaseOptionItem {

    private String receiver;
    private String subject;

    public EmailOptionItem(final Context context) {
        super(context);
    }

    public void setReceiver(final String receiver) {
        this.receiver = receiver;
    }

    public void setSubject(final String subject) {
        this.subject = subject;
    }

    @Override
    public void onAction(final BaseOptionFragment fragment) {
        final Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", receiver != null ? receiver : "", null));
        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        fragment.startActivity(intent);
    }
}
