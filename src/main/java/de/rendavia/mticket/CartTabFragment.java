package de.rendavia.mticket;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import de.rendavia.mticket.fragment.ticketlist.TicketListFragment2;

import app.storage.CartSummaryFragment;
import app.storage.ProductFragment;

/**
 * The cart "tabs" of the buy flow: the product form and the cart summary, which live on the
 * navigator's back stack of the activity. A tab is activated by popping back to it; a new screen
 * of the flow is pushed on top.
 */
public final class CartTabFragment {

    private final FragmentManager fragmentManager;
    private final FragmentNavigator navigator;

    public CartTabFragment(final FragmentManager fragmentManager, final FragmentNavigator navigator) {
        this.fragmentManager = fragmentManager;
        this.navigator = navigator;
    }

    /**
     * @return the product form of the cart, or null when none is on the back stack
     */
    public final ProductFragment getCartFragment() {
        final Fragment found = fragmentManager.findFragmentByTag(ProductFragment.TAG);
        return found instanceof ProductFragment ? (ProductFragment) found : null;
    }

    /**
     * @return the cart summary, or null when none is on the back stack
     */
    public final CartSummaryFragment getSummaryFragment() {
        final Fragment found = fragmentManager.findFragmentByTag(CartSummaryFragment.TAG);
        return found instanceof CartSummaryFragment ? (CartSummaryFragment) found : null;
    }

    /**
     * Brings the screen with the given tag to the front by closing everything above it.
     */
    public final void showTab(final String tag) {
        navigator.popTo(tag);
    }

    public final void showFragment(final Fragment fragment, final String tag) {
        navigator.replaceWithBackStack(fragment, tag);
    }

    /**
     * The purchase is done: the buy flow is closed and the ticket list shows the new tickets.
     */
    public final void onPurchaseFinished() {
        navigator.popToRoot();
        if (fragmentManager.findFragmentByTag(TicketListFragment2.SIMPLE_NAME) == null) {
            navigator.show(new TicketListFragment2(), new Bundle(), TicketListFragment2.SIMPLE_NAME);
        }
    }
}
