/*
 * Dialog button handler that, whichever button it is attached to is pressed, saves the name
 * captured at construction as a favorite through ProductFragment.saveFavorite.
 */
package app.storage;

import android.content.DialogInterface;

final class ActionClickListener implements DialogInterface.OnClickListener {

    private String name;
    private ProductFragment fragment;

    ActionClickListener(ProductFragment productFragment, String name) {
        fragment = productFragment;
        this.name = name;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        fragment.saveFavorite(name);
    }
}
