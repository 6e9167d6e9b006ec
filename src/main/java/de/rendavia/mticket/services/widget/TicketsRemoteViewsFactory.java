/*
 * Supplies the rows of the ticket widget list. On each data-set change it updates the circle
 * drawer's size from the base class's size mode and loads the active tickets that begin within the
 * next day of server time, limited by MAX_ITEMS. getViewAt maps a list position to either an
 * optional login-hint row or a ticket row. A ticket row shows the title, description and validity
 * text, a countdown label and a status icon. For tickets with a template, it also carries a
 * fill-in intent that TicketsAppWidgetProvider.onItemClick uses to open the ticket.
 */
package de.rendavia.mticket.services.widget;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.SpannedString;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.RemoteViews;

import de.rendavia.mticket.backend.BackendManager;

import app.storage.SpanStyles;
import app.storage.SyncManager;
import app.storage.TicketCircleDrawer;
import app.storage.TicketDatabase;
import app.storage.TicketMeta;
import app.storage.TicketMetaColumn;
import app.storage.TicketMetaTable;
import app.storage.ViewIds2;
import app.storage.WidgetConfig;

import java.util.Collections;
import java.util.List;

public class TicketsRemoteViewsFactory extends BaseRemoteViewsFactory {
    private static final String TAG = TicketsRemoteViewsFactory.class.getSimpleName();

    /**
     * The row cap, which is handed to the ticket query as a string.
     */
    public static final int MAX_ITEMS = 10;

    /**
     * Reused for every row's description and cleared at the start of each use.
     */
    private final SpannableStringBuilder mSpanBuilder = new SpannableStringBuilder();

    /**
     * When true, an extra login row sits at position 0 and every ticket shifts down by one;
     * onDataSetChanged resets it to false.
     */
    private boolean mLoginHint;
    private TicketMetaTable mTicketPeer;
    private List<TicketMeta> mData;
    private TicketCircleDrawer mVisual;

    public TicketsRemoteViewsFactory(Context context, AppWidgetPeer widgetPeer,
                                     WidgetConfig data) {
        super(context, widgetPeer, data);

        mTicketPeer = new TicketMetaTable(mContext, TicketDatabase.getInstance(mContext));
    }


    @Override
    public void onDataSetChanged() {
        super.onDataSetChanged();

        // Created lazily because the size mode is only known after super.onDataSetChanged(); later
        // refreshes only switch its large flag.
        if (mVisual == null) {
            mVisual = new TicketCircleDrawer(mContext, mSizeMode >= SIZE_LARGE);
        } else {
            mVisual.setLarge(mSizeMode >= SIZE_LARGE);
        }

        BackendManager.getActiveBackend().hasFavorites();

        mData = queryTickets(mContext, mTicketPeer);
        mLoginHint = false;
    }

    public static List<TicketMeta> queryTickets(final Context context,
                                                final TicketMetaTable peer) {
        final long oneDay = DateUtils.DAY_IN_MILLIS;

        // The cut-off is server time plus one day, so a ticket beginning up to 24 hours ahead is
        // listed too; for server time T, begins up to T + 86,400,000 ms are included.
        final long valid = SyncManager.getServerTimeMillis(context) + oneDay;

        return peer.queryActive(TicketMetaColumn.VALIDITY_BEGIN.columnName + " <= " + valid,
                null, Integer.toString(MAX_ITEMS), null);
    }

    @Override
    public int getCount() {
        // Before the first data load, getCount reports zero instead of failing on a null list.
        if (mData == null) {
            mData = Collections.emptyList();
        }

        final int ticketSize = mData.size();
        // The login row adds one to the count.
        return (mLoginHint ? ticketSize + 1 : ticketSize);
    }

    @Override
    public int getViewTypeCount() {
        // One more view type, for the login layout, on top of the base class's two.
        return super.getViewTypeCount() + 1;
    }

    @TargetApi(11)
    @Override
    public RemoteViews getViewAt(int position) {
        if (mLoginHint) {
            // Shifts past the login row: position 0 becomes -1, the login row, and position 3
            // becomes ticket index 2.
            position -= 1;
        }

        final RemoteViews rv;
        if (mLoginHint && position == -1) {
            // login hint item
            rv = new RemoteViews(mContext.getPackageName(), R.layout.tickeos_row_widget_login);

            final Intent login = new Intent();
            login.putExtra(TicketsAppWidgetProvider.EXTRA_TYPE, TicketsAppWidgetProvider.ITEMTYPE_LOGIN);

            // A click on the login row carries ITEMTYPE_LOGIN, which the provider turns into the
            // login screen.
            rv.setOnClickFillInIntent(ViewIds2.tv_content, login);
        } else {
            // ticket row
            rv = super.getViewAt(position);
            final TicketMeta tag = mData.get(position);

            rv.setTextViewText(ViewIds2.tv_title, tag.getTitle());

            if (tag.getDescription() == null && tag.getValidDatetimeString() == null) {
                rv.setViewVisibility(ViewIds2.tv_description, View.GONE);
            } else {
                // The description and the validity text are joined with a newline only when both
                // exist.
                final SpannableStringBuilder txt = SpanStyles.clearBuilder(mSpanBuilder);
                if (tag.getDescription() != null) {
                    txt.append(tag.getDescription());
                }
                if (tag.getValidDatetimeString() != null) {
                    if (tag.getDescription() != null) {
                        txt.append("\n");
                    }
                    txt.append(tag.getValidDatetimeString());
                }
                txt.setSpan(SPAN_DESC, 0, txt.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                txt.setSpan(mSpanTextDesc, 0, txt.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Copied into a SpannedString because mSpanBuilder is cleared and refilled for the
                // next row.
                rv.setTextViewText(ViewIds2.tv_description, new SpannedString(txt));
                rv.setViewVisibility(ViewIds2.tv_description, View.VISIBLE);
            }

            // setup progress by units timeframe
            final long progress;
            final long serverTime = SyncManager.getServerTimeMillis(mContext);
            // Tickets that are not yet valid count down to their start and show the future icon.
            // Valid tickets count down to their end and show a rendered circle.
            if (tag.getValidityBegin() > serverTime) {
                // ticket is not yet valid
                progress = (tag.getValidityBegin() - serverTime);
                final CharSequence label = mVisual.formatDuration(progress, false);
                rv.setTextViewText(ViewIds2.tv_status, label);
                rv.setImageViewResource(ViewIds2.img_status, R.drawable.tickeos_ic_future_ticket);
            } else {
                // ticket is valid trigger counter
                progress = (tag.getValidityEnd() - serverTime);
                // perc is the elapsed share of the validity window. For example, begin 0, end
                // 3,600,000 and server time 900,000 give progress 2,700,000 and perc 0.25.
                float perc = 1f - (float) progress / (tag.getValidityEnd() - tag.getValidityBegin());
                BackendManager.getActiveBackend().hasBanner();
                final CharSequence label = mVisual.formatDuration(progress, true);
                rv.setTextViewText(ViewIds2.tv_status, label);
                rv.setImageViewBitmap(ViewIds2.img_status, mVisual.renderIcon(perc));
            }

            rv.setViewVisibility(ViewIds2.img_status, View.VISIBLE);
            // Ticket rows show the status image and hide the buy button, the opposite of product
            // rows.
            rv.setViewVisibility(ViewIds2.btn_buy, View.GONE);

            // Only tickets with a template get a fill-in intent, and the purchase id travels as
            // EXTRA_TICKET_ID.
            if (tag.isHasTemplate()) {
                final Intent action = new Intent();
                action.putExtra(TicketsAppWidgetProvider.EXTRA_TYPE,
                        TicketsAppWidgetProvider.ITEMTYPE_TICKET);
                action.putExtra(TicketsAppWidgetProvider.EXTRA_TICKET_ID, tag.getPurchaseId());
                rv.setOnClickFillInIntent(ViewIds2.tickeos_widget_listrow, action);
            }
        }

        return rv;
    }
}
