/*
 * Opens the product tabs for a direct purchase. The buy button builds a ProductTabsFragment from
 * the ticket list's cart context and marks it with origin "direct". It then swaps the fragment in
 * with a back stack entry, so pressing back returns to the ticket list.
 */
package de.rendavia.mticket.fragment.ticketlist;

import android.view.View;

import de.rendavia.mticket.backend.BackendManager;

import app.storage.BackendConfigRegistry;
import app.storage.ProductListFragment.ProductTabsFragment;

final class BuyClickListener implements View.OnClickListener {
    private TicketListFragment2 ticketFragment;

    BuyClickListener(TicketListFragment2 ticketFragment) {
        this.ticketFragment = ticketFragment;
    }

    @Override
    public final void onClick(View v) {
        BackendConfigRegistry.getBackendConfig();
        BackendManager.getActiveBackend();

        ProductTabsFragment productTabs = new ProductTabsFragment(this.ticketFragment.getContextHolder());
        productTabs.initArguments().putString("origin", "direct");
        this.ticketFragment.getEosFragmentManager().replaceWithBackStack(productTabs, ProductTabsFragment.TAG);
    }
}
