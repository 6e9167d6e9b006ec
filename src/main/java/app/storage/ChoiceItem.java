/*
 * Base class for one dialog choice: title is the list row or button text, and subclasses supply
 * the click action.
 */
package app.storage;

import android.content.DialogInterface;

public abstract class ChoiceItem implements DialogInterface.OnClickListener {
    CharSequence title;

    public ChoiceItem(CharSequence aTitle) {
        title = aTitle;
    }

    /**
     * Returns null by default, so a single-item dialog shows no message.
     */
    public CharSequence getLabel() {
        return null;
    }

    @Override
    public abstract void onClick(DialogInterface dialog, int which);
}
