/*
 * Dialog button handler that does nothing; the button only closes the dialog.
 */
package app.storage;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {

    NoOpClickListener() {
    }


    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
    }
}
