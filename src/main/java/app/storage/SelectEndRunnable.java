/*
 * Moves the EditText cursor to the end of its current text; ViewUtils posts it to a handler after
 * focusing the field.
 */
package app.storage;

import android.widget.EditText;

final class SelectEndRunnable implements Runnable {
    private EditText editText;

    SelectEndRunnable(EditText editText) {
        this.editText = editText;
    }

    @Override
    public final void run() {
        editText.setSelection(this.editText.getText().length());
    }
}
