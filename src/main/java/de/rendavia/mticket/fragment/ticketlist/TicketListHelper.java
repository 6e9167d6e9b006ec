/*
 * Binds ticket list rows and works out when their status labels need a refresh. createViewHolder
 * looks up a row's views once. bindTicket then fills those views from a TicketMeta, attaches the
 * tap, long-press and action-area listeners, and picks a status text and colour from the server
 * clock. getNextUpdateDelay reads the same server clock and uses the same day, hour and minute
 * thresholds as the "valid in" countdown in bindTicket, so both agree on how far away a ticket's
 * start is.
 */
package de.rendavia.mticket.fragment.ticketlist;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.rendavia.mticket.BaseTickeosFragment;
import de.rendavia.mticket.TickeosLibrary;
import de.rendavia.mticket.ticket.TickeosTicketActivity;

import app.storage.HexUtils;
import app.storage.SyncManager;
import app.storage.StringResources;
import app.storage.TicketMeta;
import app.storage.TicketNotFoundException;
import app.storage.ViewIds2;
import app.storage.ViewUtils;

import java.util.Calendar;
import java.util.List;

/**
 * Helper methods for binding and updating ticket list rows.
 */
public class TicketListHelper {

    private static final String TAG = TicketListHelper.class.getSimpleName();

    private TicketListHelper() {
        // no instances
    }

    /**
     * Calculates and returns the time in millis when the next update check will be needed. The returned value does not
     * always suggest the next full minute only.
     * 
     * @param context
     * @param list
     * @return delay in millis until the next status label update, or -1 if no update is needed
     */
    public static long getNextUpdateDelay(Context context, List<TicketMeta> list) {
        // -1 means no ticket needs a timed refresh, which is the result for an empty list or when
        // no ticket qualifies.
        long delay = -1;
        // Server time rather than the device clock, matching the time bindTicket uses for the
        // countdown label.
        long now = SyncManager.getServerTimeMillis(context);

        for (TicketMeta ticket : list) {
            // Only tickets that could show the countdown are counted: not loading, with a
            // template, and not yet displayed as valid or expired.
            if (!ticket.isDisplayValidExpiredAt(now) && !ticket.isLoading() && ticket.isHasTemplate()) {
                long localDelay = ticket.getValidityBegin() - now;
                // A validity begin that has already passed contributes no delay.
                if (localDelay > 0) {
                    // Only the remainder below the label's unit is kept. Example: 50 h left is
                    // 180,000,000 ms, and 180,000,000 % 86,400,000 = 7,200,000, so this ticket
                    // asks for a refresh in two hours. An exact multiple of the unit yields 0.
                    if (localDelay >= 86_400_000L) { // >= one day -> next update every day
                        localDelay %= 86_400_000L;

                    } else if (localDelay >= 3_600_000L) { // >= one hour -> next update every hour
                        localDelay %= 3_600_000L;
                    } else {
                        // Below one hour, for example, 150,000 ms gives 150,000 % 60,000 = 30,000
                        // ms.
                        localDelay %= 60_000L; // alles andere -> next update every minute
                    }
                    // The smallest delay over all qualifying tickets is returned, so the nearest
                    // due refresh wins.
                    if (delay == -1 || localDelay < delay) {
                        delay = localDelay;
                    }
                }
            }
        }
        return delay;
    }

    /**
     * Creates a new TicketRowHolder for the given ticket row view.
     */
    public static TicketRowHolder createViewHolder(View row) {
        // Field names differ from the view IDs. validityText holds the ticket-number view and
        // later gets the purchase ID, rightText holds the validity view, and divider holds the
        // progress-bar view.
        TicketRowHolder holder = new TicketRowHolder();
        holder.root = row;
        holder.leftText = (TextView) row.findViewById(ViewIds2.tickeos_row_ticket_name);
        holder.rightText = (TextView) row.findViewById(ViewIds2.tickeos_row_ticket_validity);
        holder.validityText = (TextView) row.findViewById(ViewIds2.tickeos_row_ticket_nr);
        holder.descriptionText = (TextView) row.findViewById(ViewIds2.tickeos_row_ticket_desc);
        holder.footerText = (TextView) row.findViewById(ViewIds2.tickeos_row_ticket_status);
        holder.topContainer = (ViewGroup) row.findViewById(ViewIds2.tickeos_row_ticket_status_background);
        holder.bottomContainer = (ViewGroup) row.findViewById(ViewIds2.tickeos_ticket_row_status_icon_area);
        holder.badge = row.findViewById(ViewIds2.tickeos_row_ticket_arrow);
        holder.divider = row.findViewById(ViewIds2.tickeos_ticket_row_progressbar);
        holder.actionButton = row.findViewById(ViewIds2.tickeos_ticket_row_image_button);


        return holder;
    }

    /**
     * Fills one row for a ticket; ticketLoader is passed unchanged to the long-press and action
     * listeners. The listeners are replaced on each call, so they always refer to the ticket bound
     * last.
     */
    public static void bindTicket(BaseTickeosFragment fragment, TicketRowHolder holder, TicketMeta ticket, String ticketLoader) {

        Context context = fragment.getContext();

        holder.root.setOnClickListener(new TicketClickListener(context, ticket));

        holder.root.setOnLongClickListener(new TicketLongClickListener(fragment, ticket, ticketLoader));

        holder.leftText.setText(ticket.getTitle());

        //Ticket
        String rightTopText = ticket.getPurchaseId();

        //if PRINT
        if (ticket.getDistributionMethod() != null) {
            // The print label in parentheses is appended only for distribution method "print" and
            // only when the localized print label is not empty. The method is null-checked first
            // because equals is called on it.
            if (ticket.getDistributionMethod().equals("print") && context.getResources().getString(StringResources.ticket_distribution_print).length() > 0)
                rightTopText = rightTopText + " (" + context.getResources().getString(StringResources.ticket_distribution_print) + ")";
        }
        //set Ticketnumber
        holder.validityText.setText(rightTopText);

        //DataLabel
        String rightBottomText = null;

        // A ticket's own validity text is used unless it is null or has no visible characters
        // (TextUtils.isGraphic). In that case the range is built from validityBegin and
        // validityEnd.
        if (ticket.getValidDatetimeString() == null || !TextUtils.isGraphic(ticket.getValidDatetimeString())) {
            Calendar calendarFrom = Calendar.getInstance();
            calendarFrom.setTimeInMillis(ticket.getValidityBegin());

            // The pattern has five conversions that each read one argument, so the same calendar
            // is passed five times. Calendar.getInstance() uses the device's default time zone.
            String validityStart = HexUtils.formatCalendars("%td.%tm.%ty %tH:%tM", calendarFrom, calendarFrom, calendarFrom, calendarFrom, calendarFrom) + " ";

            Calendar calendarTo = Calendar.getInstance();
            calendarTo.setTimeInMillis(ticket.getValidityEnd());

            String validityUntil = HexUtils.formatCalendars("%td.%tm.%ty %tH:%tM", calendarTo, calendarTo, calendarTo, calendarTo, calendarTo) + " ";

            // ticket_validity is a format string whose two placeholders receive the start and end
            // texts, and each piece ends with a space.
            rightBottomText = String.format(context.getResources().getString(StringResources.ticket_validity), validityStart, validityUntil) + " ";
        } else {
            rightBottomText = ticket.getValidDatetimeString() + " ";
        }

        holder.rightText.setText(rightBottomText);

        Context fragmentContext = fragment.getContext();
        // label.count holds a theme attribute, not a number: it becomes the status area's
        // background colour below. label.label carries the text, coloured through a second
        // attribute.
        TicketCountLabel label = new TicketCountLabel();

        long serverTime = SyncManager.getServerTimeMillis(context);
        // The status is chosen in priority order: expired template, loading, no template (download
        // error or not yet loaded), start still ahead, then valid. An expired template therefore
        // shows as invalid even while the ticket is loading.
        if (ticket.isTemplateExpiredAt(serverTime)) {
            label.label = fragmentContext.getText(StringResources.tickeos_ticketstatus_invalid);
            label.count = R.attr.tickeos_text_color_loading;
            int newColor = R.attr.tickeos_text_color_ticket_list_disabled;
            // A span over the whole text colours it with the theme colour resolved from the
            // attribute; every branch repeats this pattern.
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(label.label);
            ForegroundColorSpan span = new ForegroundColorSpan(ViewUtils.getThemeColor(fragmentContext, newColor));
            builder.setSpan(span, 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            label.label = builder;
        } else if (ticket.isLoading())
        //laden
        {
            label.label = fragmentContext.getText(StringResources.tickeos_ticketstatus_loading);
            label.count = R.attr.tickeos_text_color_loading;
            int newColor = R.attr.tickeos_text_color_ticket_list_loading;
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(label.label);
            ForegroundColorSpan span = new ForegroundColorSpan(ViewUtils.getThemeColor(fragmentContext, newColor));
            builder.setSpan(span, 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            label.label = builder;
        } else if (!ticket.isHasTemplate()) {

            if (ticket.isHasDownloadError()) {
                label.label = fragmentContext.getText(StringResources.tickeos_ticketstatus_load_error);
                label.count = R.attr.tickeos_text_color_error;
                int newColor = R.attr.tickeos_text_color_ticket_list_error;
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(label.label);
                ForegroundColorSpan span = new ForegroundColorSpan(ViewUtils.getThemeColor(fragmentContext, newColor));
                builder.setSpan(span, 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                label.label = builder;
                // Only this branch sets the action button background.
                holder.actionButton.setBackgroundResource(R.drawable.tickeos_ic_action_overflow_light_horizontal_error);

            } else {
                TicketMeta.initBackend();
                label.label = fragmentContext.getText(StringResources.tickeos_ticketstatus_not_yet_loaded);
                label.count = R.attr.tickeos_text_color_loading;
                int newColor = R.attr.tickeos_text_color_ticket_list_loading;
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(label.label);
                ForegroundColorSpan span = new ForegroundColorSpan(ViewUtils.getThemeColor(fragmentContext, newColor));
                builder.setSpan(span, 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                label.label = builder;
            }
        } else {
            long startMillis = serverTime;
            // Time left until validity begins, on the server clock; zero or less means the start
            // has been reached.
            long deltaMillis = ticket.getValidityBegin() - startMillis;
            if (deltaMillis > 0) {
                String msg;
                // Counts are floored. Example: 200,000,000 ms is at least 172,800,000, so days =
                // 200,000,000 / 86,400,000 = 2. Anything from one day up to just under two days
                // gets the single-day text.
                if (deltaMillis >= 86_400_000L) {
                    if (deltaMillis < 172_800_000L) {
                        msg = fragmentContext.getString(StringResources.tickeos_ticketstatus_valid_in_one_day);
                    } else {
                        String days = String.valueOf(deltaMillis / 86_400_000L);
                        msg = fragmentContext.getString(StringResources.tickeos_ticketstatus_valid_in_days, days);
                    }
                } else if (deltaMillis >= 3_600_000L) {
                    // Hours follow the same rule: 10,000,000 ms gives 10,000,000 / 3,600,000 = 2
                    // hours.
                    if (deltaMillis < 7_200_000L) {
                        msg = fragmentContext.getString(StringResources.tickeos_ticketstatus_valid_in_one_hour);
                    } else {
                        String hours = String.valueOf(deltaMillis / 3_600_000L);
                        msg = fragmentContext.getString(StringResources.tickeos_ticketstatus_valid_in_hours, hours);
                    }
                } else {
                    // Under 120,000 ms the label shows one minute. Above that, minutes are floored
                    // like hours and days: 150,000 ms gives 150,000 / 60,000 = 2.
                    if (deltaMillis < 120_000L) {
                        msg = fragmentContext.getString(StringResources.tickeos_ticketstatus_validity_in_one_minute);
                    } else {
                        long minutes = deltaMillis / 60_000L;
                        String minutesStr = String.valueOf(minutes);
                        msg = fragmentContext.getString(StringResources.tickeos_ticketstatus_validity_in_minutes, minutesStr);
                    }
                }
                // The unit phrase is inserted into the "valid in" template, which yields a plain
                // String that gets its colour span below.
                label.label = fragmentContext.getString(StringResources.tickeos_ticketstatus_valid_in, msg);
                label.count = R.attr.tickeos_text_color_loading;
                int newColor = R.attr.tickeos_text_color_ticket_list_loading;
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(label.label);
                ForegroundColorSpan span = new ForegroundColorSpan(ViewUtils.getThemeColor(fragmentContext, newColor));
                builder.setSpan(span, 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                label.label = builder;
            } else {
                // The start has been reached and the template has not expired, so the ticket shows
                // as valid in the success colours.
                label.label = fragmentContext.getText(StringResources.tickeos_ticketstatus_valid);
                label.count = R.attr.tickeos_text_color_success;
                int newColor = R.attr.tickeos_text_color_ticket_list_success;
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(label.label);
                ForegroundColorSpan span = new ForegroundColorSpan(ViewUtils.getThemeColor(fragmentContext, newColor));
                builder.setSpan(span, 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                label.label = builder;
            }
        }


        // The attribute chosen in the branch above is resolved against the fragment's theme for
        // the status area background.
        int color = ViewUtils.getThemeColor(fragment.getContext(), label.count);
        holder.topContainer.setBackgroundColor(color);

        holder.footerText.setText(label.label);

        if (ticket.isHasTemplate()) {
            holder.badge.setVisibility(View.VISIBLE); //True -> The dialog to show the ticket content could be opened
        } else {
            // INVISIBLE, unlike GONE, keeps the badge's space, so the row layout does not shift
            // between tickets with and without a template.
            holder.badge.setVisibility(View.INVISIBLE);
        }

        if (ticket.hasGraphicDescription()) {
            holder.descriptionText.setText(ticket.getDescription());
            holder.descriptionText.setVisibility(View.VISIBLE);
        } else {
            // GONE collapses the description line entirely when the ticket has no visible
            // description.
            holder.descriptionText.setVisibility(View.GONE);
        }

        // While loading, the divider view shows and the action area gets no listener. A tap there
        // does nothing until the row is bound again.
        if (ticket.isLoading()) {
            holder.divider.setVisibility(View.VISIBLE);
            holder.actionButton.setVisibility(View.GONE);
            holder.bottomContainer.setOnClickListener(null);
        } else {
            holder.divider.setVisibility(View.GONE);
            holder.actionButton.setVisibility(View.VISIBLE);
            holder.bottomContainer.setOnClickListener(new TicketActionClickListener(fragment, ticket, ticketLoader));
        }

    }

    /**
     * Action area of a row: a ticket whose download failed offers the download again, any other
     * ticket gets the same choice dialog as a long click on the row.
     */
    static void handleTicketAction(BaseTickeosFragment host, TicketMeta ticket) {
        if (ticket.isHasDownloadError()) {
            TickeosLibrary.buildDownloadFailedDialog(host.getContext(), ticket).show();
        } else {
            // onLongClick does not read its view argument, so passing null opens the same choice
            // dialog as a real long press.
            new TicketLongClickListener(host, ticket, null).onLongClick(null);
        }
    }

    /**
     * Opens the ticket chosen in the row dialog; a ticket that is gone or has no template is not
     * opened.
     */
    static void handleTicketConfirm(Context context, TicketMeta ticket) {
        try {
            TickeosTicketActivity.start(context, ticket.getPurchaseId());
        } catch (TicketNotFoundException e) {
            // ticket could not be opened, nothing to show
        }
    }
}
