/*
 * Focus listener for the rename dialog that asks its window to keep the soft keyboard visible when
 * the edit box gains focus.
 */
package app.storage;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;

final class RenameDialogFocusListener implements View.OnFocusChangeListener {

	private Dialog dialog;

	RenameDialogFocusListener(Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
	}
}
