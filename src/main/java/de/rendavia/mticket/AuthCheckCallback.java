/*
 * Decides what happens after a buy request, based on the sign-in type stored in the session. For
 * user/password or authorization sessions it clears the purchase-confirmed flag and shows an
 * unauthorized error dialog. That dialog's neutral button opens a confirmation screen through
 * AuthDialogClickListener. Any other sign-in type asks the activity to start a login instead. The
 * three fields stay package-visible because the click listener reads them.
 */
package de.rendavia.mticket;

import android.app.AlertDialog;
import android.content.Context;

import de.rendavia.mticket.fragment.context.CartContextProvider;
import de.rendavia.mticket.model.checkout.Checkout;
import de.rendavia.mticket.request.HttpResponseStatus;
import de.rendavia.mticket.sharedprefs.MobileShopAuthType;
import de.rendavia.mticket.sharedprefs.MobileShopSession;

import app.storage.ActionListener;
import app.storage.StringResources;

final class AuthCheckCallback implements ActionListener {
  final BuyFlowFragment buyFragment;
  final CartContextProvider contextFragment;
  final Checkout buyRequestBody;

  AuthCheckCallback(final BuyFlowFragment buyFragment,
                final CartContextProvider contextFrag,
                final Checkout requestBody) {

    this.buyFragment = buyFragment;
    this.contextFragment = contextFrag;
    this.buyRequestBody = requestBody;
  }

  @Override
  public void onAction() {
    final Context context = buyFragment.getContext();

    MobileShopAuthType authType = MobileShopSession.getAuthType(context);

    // Both account-based sign-in types take this branch; every other value, including null, falls
    // through to requestLogin.
    if (authType == MobileShopAuthType.USER_PASSWORD
        || authType == MobileShopAuthType.AUTHORIZATION) {
      // The confirmed flag is cleared before the dialog appears, so the purchase has to be
      // confirmed again through the screen the button opens.
      MobileShopSession.setPurchaseConfirmed(buyFragment.getActivity(), false);

      final HttpResponseStatus status = new HttpResponseStatus(HttpResponseStatus.UNAUTHORIZED);
      final AlertDialog.Builder dialog =
          ErrorDialog.createForStatus(buyFragment.getActivity(), status);
      dialog.setNeutralButton(StringResources.dialog_set,
          new AuthDialogClickListener(this));
      dialog.create().show();

    } else {
      buyFragment.mActivity.requestLogin();
    }
  }

}
