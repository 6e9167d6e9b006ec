/*
 * Closes the dialog on a click, whichever button was pressed.
 */
package app.storage;

import android.content.DialogInterface;

final class DismissClickListener4 implements DialogInterface.OnClickListener {
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
