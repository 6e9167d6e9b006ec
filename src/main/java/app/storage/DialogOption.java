/*
 * Base for a labeled dialog choice; subclasses supply the click action, and the package reads
 * label when building dialogs.
 */
package app.storage;

import android.content.DialogInterface;

public abstract class DialogOption implements DialogInterface.OnClickListener {
    CharSequence label;

    public DialogOption(CharSequence label) {
        this.label = label;
    }

    @Override
    public abstract void onClick(DialogInterface dialogInterface, int which);
}
