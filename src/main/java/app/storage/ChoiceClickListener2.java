/*
 * Maps the index of a tapped list row to the ChoiceItem at that position and forwards the click to
 * that item.
 */
package app.storage;

import android.content.DialogInterface;

import java.util.ArrayList;

final class ChoiceClickListener2 implements DialogInterface.OnClickListener {
    private ArrayList items;

    ChoiceClickListener2(ArrayList itemList) {
        items = itemList;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Indices outside the list, such as negative button codes, are ignored instead of
        // throwing.
        if (which >= 0 && which < items.size()) {
            final ChoiceItem item = (ChoiceItem) items.get(which);
            item.onClick(dialog, which);
        }
    }
}
