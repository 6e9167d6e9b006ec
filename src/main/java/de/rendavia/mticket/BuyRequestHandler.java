/*
 * Runs the confirmed purchase request as a ServiceRequestTask that yields a CheckoutContext, and
 * routes its outcomes back to the BuyFlowFragment that built it. On success, the result and the
 * stored provider and checkout go to handleProductBuyInfo. The finish hook opens a
 * ConfirmPurchaseFragment for the same checkout, and the reset hook closes the progress dialog and
 * re-enables navigation.
 */
package de.rendavia.mticket;

import android.content.Context;

import de.rendavia.mticket.fragment.context.CartContextProvider;
import de.rendavia.mticket.model.checkout.Checkout;
import de.rendavia.mticket.model.checkout.CheckoutContext;

import app.storage.ActionListener;
import app.storage.ConfirmPurchaseFragment;
import app.storage.ResponseStatusListener;

final class BuyRequestHandler extends ServiceRequestTask<CheckoutContext> {

  private BuyFlowFragment buyFragment;
  private CartContextProvider contextFragment;
  private Checkout buyRequestBody;

  BuyRequestHandler(BuyFlowFragment buyFrag, Context context,
                ActionListener successCallback,
                ResponseStatusListener errorCallback, CartContextProvider conFrag,
                Checkout requestBody) {

    super(context, successCallback, errorCallback);
    this.buyFragment = buyFrag;
    this.contextFragment = conFrag;
    this.buyRequestBody = requestBody;
  }

  @Override
  protected void onSuccess(final CheckoutContext checkoutContext) {
    // Passes the provider and body captured at construction, not the fragment's current ones, so
    // routing uses the checkout that was sent.
    buyFragment.handleProductBuyInfo(contextFragment, buyRequestBody, checkoutContext);
  }

  @Override
  protected void onFinished() {
    // Starts a confirmation screen for the same provider and checkout.
    final ConfirmPurchaseFragment frag =
        new ConfirmPurchaseFragment(contextFragment, buyRequestBody);
    buyFragment.startFragment(frag, null);
  }

  @Override
  protected void onReset() {
    // The dialog is closed first, then onPostRequest re-enables navigation.
    buyFragment.triggerPurchaseDialog(false);
    buyFragment.onPostRequest();
  }
}
