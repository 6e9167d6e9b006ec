/*
 * Handles the save-favorite dialog's button. A valid typed name closes the dialog and shows the
 * saved dialog; an invalid one shows the save dialog again with the typed text. With no activity,
 * it only dismisses.
 */
package app.storage;

import android.content.DialogInterface;
import android.widget.EditText;

final class SaveNameClickListener implements DialogInterface.OnClickListener {

	private EditText input;
	private ProductFragment fragment;

	SaveNameClickListener(ProductFragment productFragment, EditText editText) {
		fragment = productFragment;
		input = editText;
	}


	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		// Without an attached activity, no dialog can be shown, so only the dismiss runs.
		if (fragment.getActivity() != null) {
			String name = input.getText().toString();
			if (fragment.isFavoriteNameValid(name)) {
				dialog.dismiss();
				fragment.showFavoriteSavedDialog(name);
			} else {
				fragment.showSaveFavoriteDialog(name);
			}
		} else {
			dialog.dismiss();
		}
	}
}
