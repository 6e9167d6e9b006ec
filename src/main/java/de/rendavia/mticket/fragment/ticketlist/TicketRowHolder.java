package de.rendavia.mticket.fragment.ticketlist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A definition of all values which need to be cached by the view holder pattern.
 */
public final class TicketRowHolder {
    /**
     * TicketListAdapter stores instances as the row view's tag, so a recycled row can skip
     * repeated view lookups.
     */
    public View root;

    public View badge;
    public TextView leftText;
    public TextView rightText;
    public View divider;

    public TextView descriptionText;
    public TextView validityText;
    public View actionButton;

    public ViewGroup topContainer;
    public TextView footerText;
    public ViewGroup bottomContainer;
}
