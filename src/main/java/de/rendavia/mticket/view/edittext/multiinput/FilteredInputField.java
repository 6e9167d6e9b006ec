/*
 * A validating field whose limits come from configure. That call picks the keyboard type and
 * installs a character-class filter followed by a length filter. isValid then accepts lengths
 * within the inclusive bounds: with 2 and 4, "AB" passes and "A" fails. Until configure runs, both
 * bounds are 0 and the type is ALPHANUMERIC.
 */
package de.rendavia.mticket.view.edittext.multiinput;

import android.content.Context;
import android.text.InputFilter;

import app.storage.StringResources;

import de.rendavia.mticket.view.edittext.ValidatingFieldLayout;

public final class FilteredInputField extends ValidatingFieldLayout {
    private int minLength;
    private int maxLength;
    private InputType inputType;

    public FilteredInputField(Context context) {
        super(context);
        this.minLength = 0;
        this.maxLength = 0;
        this.inputType = InputType.ALPHANUMERIC;
    }

    public final void configure(int minLength, int maxLength, String type) {
        this.minLength = minLength;
        this.maxLength = maxLength;
        this.inputType = InputType.fromString(type);
        // ALPHANUMERIC keeps the input type set by the text view's constructor.
        switch (this.inputType) {
            case NUMERIC:
                setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
                break;
            case LETTERS:
                setInputType(android.text.InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                break;
        }
        InputFilter[] filters = {new CharacterClassFilter(this.inputType), new MaxLengthFilter(this.maxLength)};
        // Replaces any filters installed by an earlier configure call.
        getTextView().setFilters(filters);
    }

    public final void showOptionalHint() {
        setHint(getContext().getString(StringResources.optional_value));
    }

    @Override
    protected final boolean isValid(CharSequence text) {
        if (text.length() > this.maxLength || text.length() < this.minLength) {
            return false;
        }
        return true;
    }
}
