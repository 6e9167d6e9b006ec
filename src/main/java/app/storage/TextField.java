/*
 * A dialog field that edits one text value in an AutoCompleteFieldLayout and writes it unchanged
 * into the request. The soft-keyboard input type is chosen from the content's keyboard_type.
 * createContent builds the editor, and bindData copies the stored value into it before the parent
 * binds. The editor reports IME actions back to onEditorAction, which forwards Next to the dialog
 * click handler.
 */
package app.storage;

import android.content.Context;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.google.gson.JsonObject;
import de.rendavia.mticket.view.LayoutFieldView;
import de.rendavia.mticket.view.edittext.AutoCompleteFieldLayout;

import java.util.HashMap;

public class TextField extends CustomDialogField implements TextView.OnEditorActionListener {



    public TextField(LayoutFieldView fieldView) {
        super(fieldView);
    }

    @Override
    public DialogContent createContent() {
        return createEditText();
    }

    @Override
    public final String getFormattedDate() {
        return getContent().getText();
    }

    public AutoCompleteFieldLayout  createEditText() {
        AutoCompleteFieldLayout editText = new AutoCompleteFieldLayout(getContext());

        // A null value leaves the editor empty instead of passing null to setText.
        if (getValue() != null) {
            editText.setText(getValue());
        }

        // A missing keyboard_type and an unknown one both fall back to capitalized sentence text;
        // for example "date" is not in the table and gets TYPE_CLASS_TEXT |
        // TYPE_TEXT_FLAG_CAP_SENTENCES.
        if (getFieldModel().getContent().has("keyboard_type")) {
            String keyboardType = getFieldModel().getContent().get("keyboard_type").getAsString();

            Integer inputType = keyboardTypes.get(keyboardType);

            if (inputType != null) {
                editText.setInputType(inputType);
            } else {
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            }
        } else {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        }

        editText.setEditorActionListener(this);

        return editText;
    }

    @Override
    public void bindData(FieldViewHolder stringHolder) {
        // The editor is reset to the stored value on each bind, replacing any text typed but not
        // stored.
        getContent().setText(getValue());
        super.bindData(stringHolder);
    }

    @Override
    public void populate(JsonObject request, boolean b, boolean b1) {
        // The value goes into the request as it is; both flags are ignored.
        putJsonValue(request, getValue());
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        new StringBuilder()
                .append("onEditorAction actionId=")
                .append(actionId)
                .append(" KeyEvent=").
                append(event);

        // Next is handed to the dialog click handler with the code -5, and Done toggles the soft
        // keyboard. Both consume the action, while any other action returns false.
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            onClick(getAlertDialog(), -5);
            return true;
        } else if (actionId == EditorInfo.IME_ACTION_DONE) {
            ((InputMethodManager) getRootView().getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            return true;
        }
        return false;
    }

    /**
     * Maps keyboard_type names to InputType flags. "numbertext" gives plain text without the
     * sentence-capitalization flag that "text" adds.
     */
    private static final HashMap<String, Integer> keyboardTypes = new HashMap<>();
    static {
        keyboardTypes.put("text", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        keyboardTypes.put("numbertext", InputType.TYPE_CLASS_TEXT);
        keyboardTypes.put("number", InputType.TYPE_CLASS_NUMBER);
        keyboardTypes.put("phone", InputType.TYPE_CLASS_PHONE);
        keyboardTypes.put("email", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        keyboardTypes.put("url", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
    }
}
