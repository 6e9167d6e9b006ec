/*
 * Adds parameters to a value map only for the keys "done_url", "cancel_url" and "magnes_guid" when
 * the selected method's layout blocks declare a field with that key; other entries are left
 * unchanged.
 */
package de.rendavia.mticket.buyticket.payment;

import de.rendavia.mticket.BrowserUriPair;
import de.rendavia.mticket.TickeosActivity;
import de.rendavia.mticket.model.catalog.LayoutField;
import de.rendavia.mticket.model.items.PaymentMethod;

import app.storage.DefaultValues;
import app.storage.TicketParameterFinder;

import java.util.Map;

public final class PaymentUrlHelper {
    public static void addReturnUrls(TickeosActivity activity, PaymentMethod selected, Map<String, String> values) {
        if (activity == null) {
            throw new IllegalArgumentException("activity == null");
        }

        // A null method returns without changes, but a null activity throws first.
        if (selected == null) return;

        LayoutField doneUrl = TicketParameterFinder.findFirstMatch(selected.getLayoutBlocks(), "done_url");
        LayoutField cancelUrl = TicketParameterFinder.findFirstMatch(selected.getLayoutBlocks(), "cancel_url");
        // Browser URIs are created at most once, and only when a done or cancel field exists; put
        // overwrites any existing entry for the same key.
        if (doneUrl != null || cancelUrl != null) {
            BrowserUriPair pair = activity.createBrowserUris();
            if (doneUrl != null) {
                String uri = pair.getBrowserDoneUri().toString();
                values.put("done_url", uri);
            }
            if (cancelUrl != null) {
                String uri = pair.getBrowserCancelUri().toString();
                values.put("cancel_url", uri);
            }
        }


        LayoutField magnesGuid = TicketParameterFinder.findFirstMatch(selected.getLayoutBlocks(), "magnes_guid");
        if (magnesGuid != null) {
            // State is cleared first, and then the current placeholder string is stored as the
            // value.
            DefaultValues.clearState();
            String uri = DefaultValues.getPlaceholder();
            values.put("magnes_guid", uri);

        }
    }
}
