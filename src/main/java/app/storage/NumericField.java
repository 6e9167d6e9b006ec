/*
 * A text field whose editor takes number input. Both createEditText and createContent return a
 * newly built number editor.
 */
package app.storage;

import android.text.InputType;

import de.rendavia.mticket.view.LayoutFieldView;
import de.rendavia.mticket.view.edittext.AutoCompleteFieldLayout;

public final class NumericField extends TextField {

    public NumericField(LayoutFieldView layoutFieldView) {
        super(layoutFieldView);
    }

    @Override
    public final AutoCompleteFieldLayout createEditText() {
        // The editor is built directly rather than through super.createEditText, so only the
        // number input type is set here.
        AutoCompleteFieldLayout editText = new AutoCompleteFieldLayout(getContext());
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);

        return editText;
    }

    @Override
    public final DialogContent createContent() {
        return createEditText();
    }

}
