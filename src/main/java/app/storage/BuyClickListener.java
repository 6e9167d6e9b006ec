/*
 * Handles a tap on the summary's navigation button by passing the stored fragment to
 * CartSummaryFragment.confirmPurchase.
 */
package app.storage;

import android.view.View;

final class BuyClickListener implements View.OnClickListener {
    private CartSummaryFragment cartFragment;

    BuyClickListener(CartSummaryFragment cartFragment) {
        this.cartFragment = cartFragment;
    }

    @Override
    public final void onClick(View v) {
        BackendConfigRegistry.getBackendConfig();
        CartSummaryFragment.confirmPurchase(cartFragment);
    }
}
