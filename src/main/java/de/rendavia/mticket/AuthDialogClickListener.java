/*
 * When the dialog button is clicked, opens a ConfirmPurchaseFragment for the cart provider and
 * checkout body held by its AuthCheckCallback; which button was clicked is ignored.
 */
package de.rendavia.mticket;

import android.content.DialogInterface;

import app.storage.ConfirmPurchaseFragment;

final class AuthDialogClickListener implements DialogInterface.OnClickListener {
  private AuthCheckCallback authCheck;

  AuthDialogClickListener(AuthCheckCallback check) {
    this.authCheck = check;
  }

  @Override
  public void onClick(final DialogInterface dialog, final int which) {
    final ConfirmPurchaseFragment frag =
        new ConfirmPurchaseFragment(authCheck.contextFragment, authCheck.buyRequestBody);
    authCheck.buyFragment.startFragment(frag, null);
  }
}
