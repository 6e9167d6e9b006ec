/*
 * A text field whose editor takes number input; createContent supplies the same kind of editor for
 * dialog use.
 */
package app.storage;

import android.text.InputType;

import de.rendavia.mticket.view.LayoutFieldView;
import de.rendavia.mticket.view.edittext.AutoCompleteFieldLayout;

public final class DigitsField extends TextField {


    public DigitsField(LayoutFieldView fieldView) {
        super(fieldView);
    }

    @Override
    public final AutoCompleteFieldLayout createEditText() {
        // It does not call super.createEditText, so the editor is built here from the context
        // alone. Each call creates a new instance.
        AutoCompleteFieldLayout editText = new AutoCompleteFieldLayout(getContext());
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);

        return editText;
    }

    @Override
    public final DialogContent createContent() {
        return createEditText();
    }

}
