/*
 * Forwards a click on a dialog list item to the DialogOption at the same position in the list
 * given at construction.
 */
package app.storage;

import android.content.DialogInterface;

import java.util.ArrayList;

final class ChoiceClickListener implements DialogInterface.OnClickListener {
    private ArrayList items;

    ChoiceClickListener(ArrayList actions) {
        this.items = actions;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Positions outside the list, such as the negative codes used for dialog buttons, are
        // ignored.
        if (which >= 0 && which < this.items.size()) {
            ((DialogOption) this.items.get(which)).onClick(dialog, which);
        }

    }
}
