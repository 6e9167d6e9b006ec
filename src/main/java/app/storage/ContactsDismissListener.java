/*
 * Requests the contacts permission as soon as the explanation dialog this listener is attached to
 * closes.
 */
package app.storage;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;

final class ContactsDismissListener implements DialogInterface.OnDismissListener {

  private Fragment fragment;

  ContactsDismissListener(Fragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onDismiss(DialogInterface dialog) {
    // Stores the contacts-asked flag first, then asks the system with request code 1111.
    PermissionUtils2.requestContactsPermissionNow(fragment);
  }
}
