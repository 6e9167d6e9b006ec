/*
 * Spinner menu item that starts hidden and is shown only while search is expanded, following each
 * onExpandedChanged call.
 */
package app.storage;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;

/**
 * Spinner that needs visibility toggle.
 */
final class SpinnerSearchItem extends SearchItem {

    SpinnerSearchItem() {
        super(R.id.spinner);
        setVisible(false);
    }

    @Override
    public final void onExpandedChanged(boolean expanded) {
        super.onExpandedChanged(expanded);

        setVisible(expanded);
    }
}
