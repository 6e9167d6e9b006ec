/*
 * Binds fiTicket items to ticket rows. Each row gets a styled name block and either a buy button
 * or a plain fare label, depending on whether the ticket is purchasable. One
 * SpannableStringBuilder is cleared and refilled for every row to build the name text.
 */
package de.allavan.uptrade.android.fahrinfo.activity.personaltimetable;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.fiTicket;

import app.storage.SpanStyles2;
import app.storage.TextUtils2;

import java.math.BigDecimal;
import java.util.List;

public class TicketAdapter extends ArrayAdapter<fiTicket> {

    @SuppressWarnings("unused")
    private final static String TAG = TicketAdapter.class
            .getSimpleName();
    private final SpannableStringBuilder reusableBuilder = new SpannableStringBuilder();

    private final int layoutRes;

    public TicketAdapter(Context context, List<fiTicket> tickets) {
        super(context, R.layout.row_ticket, tickets);
        this.layoutRes = R.layout.row_ticket;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(layoutRes, parent, false);

        }
        TextView tvName = (TextView) row.findViewById(R.id.tv_ticketname);
        TextView btnBuy = (TextView) row.findViewById(R.id.btn_buyticket);
        TextView tvFare = (TextView) row.findViewById(R.id.tv_fare);
        fiTicket ticket = getItem(position);
        // The shared builder is cleared before each row, so text and spans from the previous row
        // do not carry over.
        SpannableStringBuilder builder = SpanStyles2.clearSpannable(reusableBuilder);
        builder.append(ticket.getName());
        // start marks the end of the name, for example 6 for "Single". Everything after it is
        // secondary text.
        int start = builder.length();
        builder.setSpan(SpanStyles2.largeSpan, 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The description is trimmed, so a blank description adds no line. It is also used as the
        // buy button's content description.
        String desc = ticket.getTariffLevelDescription().trim();
        if (TextUtils2.hasText(desc)) {
            builder.append("\n");
            builder.append(desc);
        }

        BigDecimal fare;
        // A purchasable ticket with a mobile fare displays the mobile fare and lists the normal
        // fare as an extra grey line. Otherwise it displays the regular fare.
        if (ticket.isPurchasable() && ticket.hasMobileFare()) {
            fare = ticket.getMobileFare();
            builder.append("\n");
            builder.append(getContext().getString(R.string.PersonalTimetable_fare_normalfare, fiTicket.formatCurrency(ticket.getFare())));
        } else {
            fare = ticket.getFare();
        }
        // The grey span is set only when something was appended after the name. For "Single" plus
        // "\nZone 1" it covers characters 6 to 13.
        if (builder.length() > start) {
            builder.setSpan(SpanStyles2.greySpan, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        tvName.setText(builder);
        String formattedFare = fiTicket.formatCurrency(fare);
        // Purchasable rows show the fare on a visible buy button with a selector background. Other
        // rows show it as plain text with the background removed, because recycled rows may still
        // carry the other state.
        if (ticket.isPurchasable()) {
            btnBuy.setText(formattedFare);
            btnBuy.setContentDescription(desc);
            btnBuy.setVisibility(View.VISIBLE);
            tvFare.setVisibility(View.GONE);
            row.setBackgroundResource(R.drawable.list_selector);
        } else {
            btnBuy.setVisibility(View.GONE);
            tvFare.setText(formattedFare);
            tvFare.setVisibility(View.VISIBLE);
            row.setBackgroundResource(0);
        }


        return row;
    }

}
