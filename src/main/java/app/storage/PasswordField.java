/*
 * A text field that hides its content. The editor uses a password input type, and for display
 * binding every character of the value is shown as a bullet.
 */
package app.storage;

import android.text.InputType;

import de.rendavia.mticket.view.LayoutFieldView;
import de.rendavia.mticket.view.edittext.AutoCompleteFieldLayout;

public final class PasswordField extends TextField {


    public PasswordField(LayoutFieldView fieldView) {
        super(fieldView);
    }

    @Override
    protected final void bindView(FieldViewHolder holder, String key, int action) {
        // Masking applies only to action 1 with a non-null key. A key equal to the default text is
        // shown unmasked; for example, "abc" becomes three bullets.
        if (action == 1) {
            if (key != null) {
                String defaultText = getDefaultText();
                if (!key.equals(defaultText)) {
                    // mask the entered text with bullets
                    String display = "";
                    for (int i = 0; i < key.length(); i++) {
                        display = display + "\u2022";
                    }
                    key = display;
                }
            }
        }
        super.bindView(holder,key,action);
    }

    @Override
    public final AutoCompleteFieldLayout createEditText() {
        // The editor comes from TextField and is then changed to a password type; a null editor is
        // passed through untouched.
        AutoCompleteFieldLayout editText = super.createEditText();

        if (editText != null) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT |
                    InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }

        return editText;
    }

    @Override
    public final DialogContent createContent() {
        return createEditText();
    }

}
