package app.storage;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;

final class DialogFocusListener implements View.OnFocusChangeListener {

    private Dialog dialog;

    DialogFocusListener(Dialog dialog2) {
        dialog = dialog2;
    }

    @Override
    public final void onFocusChange(View view, boolean z) {
        // Only gaining focus changes the soft input mode; losing focus leaves it as set.
        if (z) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
