/*
 * Neutral-button handler of the 404 dialog: it empties the cart through the owning handler's
 * CartContextProvider and then pops the navigator back to the ProductListFragment entry.
 */
package app.storage;

import android.content.DialogInterface;

import de.rendavia.mticket.FragmentNavigator;
import de.rendavia.mticket.backend.BackendManager;

final class NotFoundClickListener implements DialogInterface.OnClickListener {
    private HttpErrorHandler owner;

    NotFoundClickListener(HttpErrorHandler httpErrorHandler) {
        owner = httpErrorHandler;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        owner.contextHolder.clearCart();
        BackendManager.getActiveBackend();

        FragmentNavigator navigator = owner.navigator;

        navigator.popTo(ProductListFragment.TAG);
    }
}
