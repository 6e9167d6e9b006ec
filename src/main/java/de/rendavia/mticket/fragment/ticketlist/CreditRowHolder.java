package de.rendavia.mticket.fragment.ticketlist;

import android.view.View;
import android.widget.TextView;

import app.storage.ViewIds2;

/**
 * A definition of all values which need to be cached by the view holder pattern.
 */
final class CreditRowHolder {
    TextView leftText;
    TextView rightText;
    TextView descriptionText;

    /**
     * Looks up the three text views once per inflated row. The ids must exist in the row layout,
     * or the fields stay null.
     */
    public CreditRowHolder(View view) {
        leftText = ((TextView) view.findViewById(ViewIds2.tv_left));
        rightText = ((TextView) view.findViewById(ViewIds2.tv_right));
        descriptionText = ((TextView) view.findViewById(ViewIds2.tv_description));
    }

}
