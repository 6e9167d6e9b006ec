/*
 * Shows ticket rows. A layout is inflated only when no recycled view is given, and a holder from
 * TicketListHelper is cached in the view tag. All binding is delegated to TicketListHelper,
 * together with the hosting fragment and one subtitle shared by every row.
 */
package de.rendavia.mticket.fragment.ticketlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import de.rendavia.mticket.BaseTickeosFragment;

import app.storage.TicketMeta;

import java.util.List;

/**
 * This adapter is used to show a list of tickets.
 */
public class TicketListAdapter extends ArrayAdapter<TicketMeta> {

    private static final String TAG = TicketListAdapter.class.getSimpleName();

    private BaseTickeosFragment host;
    private int layoutResId;

    private String subtitle;

    public TicketListAdapter(BaseTickeosFragment host, int layoutResId,
                             List<TicketMeta> tickets, String subtitle) {
        super(host.getContext(), layoutResId, tickets);
        this.host = host;
        this.layoutResId = layoutResId;
        this.subtitle = subtitle;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TicketMeta ticket = getItem(position);

        TicketRowHolder row;
        View view = convertView;

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(this.getContext());
            view = inflater.inflate(layoutResId, parent, false);

            row = TicketListHelper.createViewHolder(view);
            view.setTag(row);
        } else {
            // A recycled view is expected to carry the holder that was set when it was inflated.
            row = (TicketRowHolder) view.getTag();
        }

        // A null item or holder leaves a recycled row showing whatever it was last bound to.
        if (ticket != null && row != null) {
            TicketListHelper.bindTicket(this.host, row, ticket, this.subtitle);
        }
        return view;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Every row is selectable, so clicks reach the list's item listener at every position.
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        // every row is enabled
        return true;
    }
}
