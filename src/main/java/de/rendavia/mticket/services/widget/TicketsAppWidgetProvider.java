/*
 * Home-screen widget provider for the ticket list. Placing the first widget, a list update request
 * or the reload broadcast all lead to updateTickets, which refreshes the lists of placed ticket
 * widgets and re-arms a one-minute update broadcast. onReceive initializes LibraryManager before
 * any handling, and the reload broadcast additionally starts a ticket sync before the base class
 * sees the intent. Row taps arrive in onItemClick with the extras set by TicketsRemoteViewsFactory
 * and open either the ticket screen or the login screen. Reload and update use two separate
 * broadcast PendingIntents to this provider.
 */
package de.rendavia.mticket.services.widget;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.format.DateUtils;
import android.widget.RemoteViews;

import de.rendavia.mticket.TickeosIntentBuilder;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.resourceloader.LibraryManager;
import de.rendavia.mticket.ticket.TickeosTicketActivity;

import app.storage.StringResources;
import app.storage.ViewIds2;
import app.storage.WidgetConfig;

/**
 * App widget provider listing the user's tickets.
 */
public class TicketsAppWidgetProvider extends BaseAppWidgetProvider {
    private static final String TAG = TicketsAppWidgetProvider.class.getSimpleName();

    /**
     * The interval is one minute, so the validity countdowns in the rows advance each minute.
     */
    private static final long UPDATE_INTERVAL_MS = DateUtils.MINUTE_IN_MILLIS;
    /**
     * These are the values of EXTRA_TYPE in row fill-in intents; onItemClick ignores any other
     * value.
     */
    public static final int ITEMTYPE_LOGIN = 1;
    public static final int ITEMTYPE_TICKET = 2;
    private static final String ACTION_RELOAD_TICKETS = TicketsAppWidgetProvider.class
            .getName() + ".ACTION_RELOAD_TICKETS";
    public static final String EXTRA_TYPE = TicketsAppWidgetProvider.class
            .getName() + ".TYPE";
    public static final String EXTRA_TICKET_ID = TicketsAppWidgetProvider.class
            .getName() + ".TICKET_ID";

    public TicketsAppWidgetProvider() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Initialized on every broadcast, before the reload branch uses LibraryManager and before
        // the base class handles the intent.
        LibraryManager.init(context);

        if (ACTION_RELOAD_TICKETS.equals(intent.getAction())) {
            // For the reload action only, the list is refreshed and rescheduled first, then a
            // ticket sync is started.
            updateTickets(context);
            // start ticket sync
            LibraryManager.startTicketSync(context, true, true, false);
        }
        // Called for every intent, including the reload action, so the base class still handles
        // it.
        super.onReceive(context, intent);
    }

    @Override
    protected void onUpdateList(final Context context) {
        updateTickets(context);
    }

    @Override
    protected void onItemClick(final Context context, final Intent item) {
        // The type is -1 when the extra is missing, which falls through to the ignore branch.
        final int type = item.getIntExtra(EXTRA_TYPE, -1);

        final Intent action;
        if (type == ITEMTYPE_TICKET) {
            final String ticketId = item.getStringExtra(EXTRA_TICKET_ID);
            if (ticketId == null) {
                // damaged intent... just ignore it
                return;
            }
            action = new Intent(context, TickeosTicketActivity.class);
            // The ticket screen receives the id sent by the row, which is the ticket's purchase
            // id, under the key "ticket".
            action.putExtra("ticket", ticketId);
        } else if (type == ITEMTYPE_LOGIN) {
            action = new TickeosIntentBuilder().withLoginScreen().toIntent(context);
        } else {
            // damaged intent... just ignore it
            return;
        }

        // NEW_TASK is required when starting an activity from a receiver context. CLEAR_TOP clears
        // activities above an existing instance of the target instead of stacking another one.
        action.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(action);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // Runs when the first ticket widget is placed, so it shows content without waiting for the
        // first scheduled update.
        updateTickets(context); // do a quick refresh
    }

    @Override
    public void onDisabled(Context context) {
        // Cancels the recurring update broadcast before the base class finishes disabling.
        removeUpdates(context);

        super.onDisabled(context);
    }

    @Override
    protected RemoteViews onCreateViews(Context context, WidgetConfig data) {
        final RemoteViews rv = super.onCreateViews(context, data);

        if (Build.VERSION.SDK_INT >= 14) {
            rv.setTextViewText(ViewIds2.tickeos_tv_empty, context.getText(StringResources.tickeos_widget_empty_tickets));
        }

        return rv;
    }

    @Override
    public int getType() {
        return TYPE_TICKETS;
    }

    @Override
    protected PendingIntent createReloadPendingIntent(final Context context) {
        // Routes the base class's reload request to the ACTION_RELOAD_TICKETS broadcast, which
        // onReceive turns into a refresh plus a ticket sync.
        return createReloadPendingIntent(context, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Reloads the lists of the placed ticket widgets and schedules the next reload, so the
     * countdowns stay current.
     *
     * @param context the application context
     */
    public static void updateTickets(final Context context) {
        // Nothing is refreshed or scheduled below API 14, or when the active backend reports
        // favorites.
        if (Build.VERSION.SDK_INT < 14) {
            return;
        }
        if (BackendManager.getActiveBackend().hasFavorites()) {
            return;
        }
        // With no placed ticket widgets nothing is rescheduled, so the one-minute chain stops by
        // itself.
        if (getWidgetIds(context, TicketsAppWidgetProvider.class).length > 0) {
            refreshList(context, TicketsAppWidgetProvider.class);
            scheduleUpdate(context, UPDATE_INTERVAL_MS, createUpdatePendingIntent(context, PendingIntent.FLAG_UPDATE_CURRENT));
        }
    }

    private static void removeUpdates(final Context context) {
        if (Build.VERSION.SDK_INT < 14) {
            return;
        }
        // FLAG_NO_CREATE only looks up an existing matching PendingIntent, so removing the update
        // never creates a new one.
        removeUpdates(context, createUpdatePendingIntent(context, PendingIntent.FLAG_NO_CREATE));
    }

    /**
     * The reload and update broadcasts use different request codes and
     * actions, so neither replaces the other.
     */
    public static PendingIntent createReloadPendingIntent(final Context context, final int flags) {
        final Intent update = new Intent(context, TicketsAppWidgetProvider.class);
        update.setAction(ACTION_RELOAD_TICKETS);
        return PendingIntent.getBroadcast(context,
                PI_BTN_RELOAD | TYPE_TICKETS, update, flags | PendingIntent.FLAG_IMMUTABLE);
    }

    public static PendingIntent createUpdatePendingIntent(final Context context, final int flags) {
        final Intent update = new Intent(context, TicketsAppWidgetProvider.class);
        // ACTION_UPDATE comes from the base class; onReceive here passes every intent, including
        // this one, on to super.
        update.setAction(ACTION_UPDATE);
        return PendingIntent.getBroadcast(context,
                PI_UPDATE | TYPE_TICKETS, update, flags | PendingIntent.FLAG_IMMUTABLE);
    }
}
