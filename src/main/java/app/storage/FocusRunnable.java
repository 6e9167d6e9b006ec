/*
 * Runnable that moves the input focus to a stored view and asks the input method service to show
 * the keyboard for that view.
 */
package app.storage;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Gives the view the focus and opens the soft keyboard for it.
 */
final class FocusRunnable implements Runnable {
    private View view;

    FocusRunnable(View view) {
        this.view = view;
    }

    @Override
    public final void run() {
        // The keyboard is requested only if the view actually took the focus.
        if (view.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // If the service is unavailable, nothing more happens.
            if (imm != null) {
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }
}
