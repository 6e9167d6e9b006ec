/*
 * Requests the contacts permission when a button on the contacts explanation dialog is clicked.
 * Which button was clicked is not checked.
 */
package app.storage;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;

final class ContactsRationaleClickListener implements DialogInterface.OnClickListener {
  private Fragment fragment;

  ContactsRationaleClickListener(Fragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    PermissionUtils2.requestContactsPermissionNow(fragment);
  }
}
