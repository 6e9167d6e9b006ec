package app.storage;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;

final class RenameDialogFocusListener implements View.OnFocusChangeListener {

	private Dialog dialog;

	RenameDialogFocusListener(Dialog dialog2) {
		this.dialog = dialog2;
	}

	@Override
	public final void onFocusChange(View view, boolean z) {
		// Only gaining focus changes the soft input mode.
		if (z) {
			dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
	}
}
