/*
 * Supplies the rows of the products widget list. On each data-set change it reloads the stored
 * widget items in their list order, and getViewAt turns one item into a row on top of the
 * size-dependent layout from the base class. Each row shows a title, an optional subtitle, an
 * optional location and either a price or a spinner. Each row also carries a fill-in intent with
 * the item's type, object id and data, which ProductsAppWidgetProvider.onItemClick reads to open
 * the matching screen.
 */
package de.rendavia.mticket.services.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.widget.RemoteViews;

import com.google.gson.JsonParseException;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.model.location.Location2;

import app.storage.GsonProvider;
import app.storage.LogUtils;
import app.storage.Ticket;
import app.storage.ViewIds2;
import app.storage.WidgetConfig;

import java.util.List;

public class ProductsRemoteViewsFactory extends BaseRemoteViewsFactory {
    private static final String TAG = ProductsRemoteViewsFactory.class.getSimpleName();

    private final AppWidgetItemPeer mDataPeer;
    private List<Ticket> mData;

    public ProductsRemoteViewsFactory(Context context, AppWidgetPeer widgetPeer,
                                      WidgetConfig data) {
        super(context, widgetPeer, data);

        mDataPeer = new AppWidgetItemPeer(context);
    }

    @Override
    public void onDataSetChanged() {
        // This must run first: it sets mSizeMode and mSpanTextDesc, which getViewAt uses.
        super.onDataSetChanged();

        BackendManager.getActiveBackend().hasFavorites();

        // The items the update service stored, in their list order; never null, so getCount can
        // call size() directly.
        mData = mDataPeer.queryAll(null, true, AppWidgetItemPeer.COLUMN_POSITION);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @TargetApi(11)
    @Override
    public RemoteViews getViewAt(int position) {
        // The base call picks the small, medium or large row layout and applies the themed button
        // background.
        final RemoteViews rv = super.getViewAt(position);

        // set value to display
        final Ticket tag = mData.get(position);
        rv.setTextViewText(ViewIds2.tv_title, tag.getTitle());

        if (tag.getSubtitle() != null) {
            final SpannableString txt = new SpannableString(tag.getSubtitle());
            // Both spans cover the whole text: SPAN_DESC shrinks it and mSpanTextDesc applies the
            // theme's description color.
            txt.setSpan(SPAN_DESC, 0, txt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            txt.setSpan(mSpanTextDesc, 0, txt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            rv.setTextViewText(ViewIds2.tv_description, txt);
            rv.setViewVisibility(ViewIds2.tv_description, View.VISIBLE);
        } else {
            rv.setViewVisibility(ViewIds2.tv_description, View.GONE);
        }

        // item carries a location
        if ((tag.getState() & 2) != 0) {
            // State is a bit set, and the bit with value 2 marks an item with a location; for
            // example, state 3 has it and state 1 does not. The location is stored as JSON, and a
            // parse failure is logged and leaves loc null.
            Location2 loc = null;
            try {
                loc = GsonProvider.getGson().fromJson(tag.getLocation(), Location2.class);
            } catch (JsonParseException
                    e) {
                LogUtils.logThrowable(TAG, e);
            }

            if (loc != null) {
                final SpannableString txt = new SpannableString(loc.getFullName());
                txt.setSpan(SPAN_DESC, 0, txt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                txt.setSpan(mSpanTextDesc, 0, txt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                rv.setTextViewText(ViewIds2.tv_location, txt);
                rv.setViewVisibility(ViewIds2.tv_location, View.VISIBLE);
                rv.setViewVisibility(ViewIds2.progress_location, View.GONE);
            } else {
                // Without a parsed location the spinner shows in its place, so a null or
                // unparseable location looks like one that is still loading.
                rv.setViewVisibility(ViewIds2.tv_location, View.GONE);
                rv.setViewVisibility(ViewIds2.progress_location, View.VISIBLE);
            }
        } else {
            // Items without the location bit hide both the text and the spinner.
            rv.setViewVisibility(ViewIds2.tv_location, View.GONE);
            rv.setViewVisibility(ViewIds2.progress_location, View.GONE);
        }

        String statusText = tag.getPrice();
        if (statusText != null) {
            rv.setTextViewText(ViewIds2.tv_status, statusText);
            rv.setViewVisibility(ViewIds2.tv_status, View.VISIBLE);
            rv.setViewVisibility(ViewIds2.progress_status, View.GONE);
        } else {
            // With no price yet, the old text is cleared and the status spinner is shown instead.
            rv.setTextViewText(ViewIds2.tv_status, null);
            rv.setViewVisibility(ViewIds2.tv_status, View.GONE);
            rv.setViewVisibility(ViewIds2.progress_status, View.VISIBLE);
        }

        // click fill-in intent
        Intent fillIn = new Intent();
        // These extras drive ProductsAppWidgetProvider.onItemClick. Type 1 opens by product id, 2
        // by relation id with data, and 3 by product identifier with data; any other type is
        // ignored there.
        fillIn.putExtra(ProductsAppWidgetProvider.EXTRA_ITEM_TYPE, tag.getType());

        fillIn.putExtra(ProductsAppWidgetProvider.EXTRA_OBJECT_ID, tag.getObjectId());
        fillIn.putExtra(ProductsAppWidgetProvider.EXTRA_DATA, tag.getData());

        // Product rows have no status image but always show the buy button, the reverse of ticket
        // rows.
        rv.setViewVisibility(ViewIds2.img_status, View.GONE);

        // setup button
        rv.setViewVisibility(ViewIds2.btn_buy, View.VISIBLE);

        // The fill-in intent is attached to the whole row, so a tap anywhere on it delivers these
        // extras to the list's click handling.
        rv.setOnClickFillInIntent(ViewIds2.tickeos_widget_listrow, fillIn);

        return rv;
    }


}
