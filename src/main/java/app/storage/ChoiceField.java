/*
 * Lets the user pick one entry from the list of choices in the field model's "choices" JSON array,
 * shown as the items of a dialog. A choice that has a secondary text field opens a second dialog,
 * which Field2SetListener validates. The chosen entry is held in selectedChoice. Values coming in
 * through setValue or updateValue are split at the first "|" into a key and a secondary value.
 * Choices are loaded lazily by getChoices, and subclasses replace loadChoices to supply other
 * lists.
 */
package app.storage;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import de.rendavia.mticket.view.LayoutFieldView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChoiceField extends DialogFormField {

    private static final String TAG = ChoiceField.class.getSimpleName();
    /**
     * input and errorView are package-visible so Field2SetListener can read the typed text and
     * show errors; each showField2Dialog call points them at the views of its new dialog.
     */
    EditText input;
    TextView errorView;
    /**
     * Null means nothing is selected; getValue and getRequestValue then return null and populate
     * writes nothing.
     */
    private Choice selectedChoice;
    /**
     * Cache that stays null until getChoices or loadChoices first runs.
     */
    private List<Choice> choices;
    private ViewGroup dialogContainer;

    public ChoiceField(final LayoutFieldView layoutFieldView) {
        super(layoutFieldView);

        // Give the validator the default message where needed
        final int index = getValidators().indexOfClass(NegationValidator.class);
        if (index >= 0) {
            final NegationValidator validator = (NegationValidator) getValidators().get(index);
            if (!GraphicTextChecker.isGraphic(validator.getMessage())) {
                validator.setMessage(getContext().getString(StringResources.field_required));
            }
        }
    }

    /**
     * Loads the choices once and then returns the same cached list on every later call.
     */
    public List<Choice> getChoices() {
        if (choices == null) {
            choices = loadChoices();
        }
        return choices;
    }

    /**
     * Each element needs a non-null "key" and "value". The optional field2_* entries describe a
     * secondary input, and semester_type_id defaults to 0. An element missing key or value is
     * logged and skipped rather than aborting the loop, so three elements where the second lacks
     * "value" give two choices.
     */
    protected List<Choice> loadChoices() {
        List<Choice> choices = new ArrayList<>();
        final JsonElement choiceArray = getFieldView().getFieldModel().getContent().get("choices");
        // A missing, JSON-null or non-array "choices" entry yields an empty list.
        if (!GsonProvider.isJsonNull(choiceArray) && choiceArray.isJsonArray()) {
            for (final JsonElement choiceElement : choiceArray.getAsJsonArray()) {
                try {
                    final JsonObject choiceObj = choiceElement.getAsJsonObject();
                    final JsonElement keyElement = choiceObj.get("key");
                    if (GsonProvider.isJsonNull(keyElement)) {
                        throw new JsonParseException("missing key");
                    }
                    final String key = keyElement.getAsString();

                    final JsonElement valueElement = choiceObj.get("value");
                    if (GsonProvider.isJsonNull(valueElement)) {
                        throw new JsonParseException("missing value");
                    }
                    final String value = valueElement.getAsString();

                    final JsonElement field2LenElem = choiceObj.get("field2_length");
                    // A length of 0 means no limit, because Field2SetListener accepts any input
                    // length when the length is 0.
                    final int fieldLength = !GsonProvider.isJsonNull(field2LenElem) ? field2LenElem.getAsInt() : 0;

                    final JsonElement field2LabelElem = choiceObj.get("field2_label");
                    final String fieldLabel = !GsonProvider.isJsonNull(field2LabelElem) ? field2LabelElem.getAsString() : null;

                    final JsonElement field2HintElem = choiceObj.get("field2_hint");
                    final String fieldHint = !GsonProvider.isJsonNull(field2HintElem) ? field2HintElem.getAsString() : null;

                    final JsonElement field2PatternElem = choiceObj.get("field2_pattern");
                    final String fieldPattern = !GsonProvider.isJsonNull(field2PatternElem) ? field2PatternElem.getAsString() : null;

                    final JsonElement semesterTypeElement = choiceObj.get("semester_type_id");
                    final int semesterTypeId = !GsonProvider.isJsonNull(semesterTypeElement) ? semesterTypeElement.getAsInt() : 0;

                    final Field field = new Field(fieldLength, fieldLabel, fieldHint, fieldPattern);
                    choices.add(new Choice(key, value, field, semesterTypeId));
                } catch (JsonParseException e) {
                    LogUtils.logMessageWithThrowable(TAG, "createChoices", e);
                }
            }
        }

        // Also fills the cache, so a direct call replaces what getChoices returns.
        this.choices = choices;

        return choices;
    }

    public final Choice getSelectedChoice() {
        return selectedChoice;
    }

    @Override
    protected final void bindView(final FieldViewHolder fieldViewHolder, String value, int inputType) {
        // A resolved key is shown as its display label only for plain text input; other input
        // types, and keys that resolve to no choice, are bound with the raw value.
        final Choice c = resolveValue(value);

        if (c != null && inputType == InputType.TYPE_CLASS_TEXT) {
            // Show the display value of the choice instead of its key
            value = c.getValue();
        }

        super.bindView(fieldViewHolder, value, inputType);
    }

    /**
     * Checks the current selection first as a shortcut, then scans getChoices for an exact,
     * case-sensitive key match. A null or unknown value gives null.
     */
    public final Choice resolveValue(final String value) {
        if (value == null) {
            return null;
        }

        if (selectedChoice != null && selectedChoice.getKey().equals(value)) {
            return selectedChoice;
        }

        for (final Choice choice : getChoices()) {
            if (choice.getKey().equals(value)) {
                return choice;
            }
        }

        return null;
    }

    /**
     * Leaves param untouched when nothing is selected.
     */
    @Override
    public void populate(final JsonObject param, final boolean completed, final boolean removeMarked) {
        if (selectedChoice != null) {
            putJsonValue(param, selectedChoice.getCompositeKey());
        }
    }

    /**
     * Neutral (cancel) does nothing here, negative (delete) clears the selection, and any other
     * value is an item index into getChoices. A choice with a secondary field opens the input
     * dialog instead of being selected at once.
     */
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        switch (which) {
            case DialogInterface.BUTTON_NEUTRAL:
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                setChoice(null);
                dialog.dismiss();
                break;
            default:
                if (which >= 0 && which < getChoices().size()) {
                    clearError();
                    final Choice selectedChoice = getChoices().get(which);
                    if (selectedChoice == null || !selectedChoice.hasField()) {
                        // Identity comparison skips setChoice when the already selected object is
                        // tapped again.
                        if (selectedChoice != this.selectedChoice) {
                            setChoice(selectedChoice);
                        }
                    } else {
                        showField2Dialog(selectedChoice);
                    }
                }
        }
    }

    /**
     * Uses the choice's label as the title, shows the hint only if it is non-empty, and pre-fills
     * the input with the secondary value entered earlier for that choice.
     */
    protected final void showField2Dialog(Choice selectedChoice) {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        alertDialog.setTitle(selectedChoice.getField().getLabel());
        dialogContainer = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.field2_dialog, getFieldView(), false);
        String hint = selectedChoice.getField().getHint();
        if (hint != null && hint.length() > 0) {
            TextView hintView = (TextView) dialogContainer.findViewById(ViewIds2.field2_hint);
            hintView.setText(selectedChoice.getField().getHint());
            hintView.setVisibility(View.VISIBLE);
        }
        input = (EditText) dialogContainer.findViewById(ViewIds2.field2_input);
        input.setText(selectedChoice.getSelectedFieldValue());
        errorView = (TextView) dialogContainer.findViewById(ViewIds2.field2_error);
        alertDialog.setView(dialogContainer);
        final Field2SetListener field2SetListener = new Field2SetListener(this, selectedChoice);
        alertDialog.setPositiveButton(StringResources.dialog_set, field2SetListener);
        final DismissListener cancelListener = new DismissListener();
        alertDialog.setNegativeButton(StringResources.dialog_cancel, cancelListener);
        AlertDialog alert = alertDialog.create();
        alert.show();
        ViewUtils.focusAndSelectEnd(input);
        // override onclick to disallow autodismiss
        final Button button = alert.getButton(AlertDialog.BUTTON_POSITIVE);
        // The positive button exists only after show(), so its listener can be replaced only at
        // this point. The replacement gets both the dialog and field2SetListener.
        DialogButtonClickListener onClickListener = new DialogButtonClickListener(alert, field2SetListener, AlertDialog.BUTTON_POSITIVE);
        button.setOnClickListener(onClickListener);
    }

    @Override
    public final AlertDialog.Builder buildDialog(AlertDialog.Builder builder) {
        if (!getFieldView().isRequired()) {
            builder.setNegativeButton(getResources().getString(StringResources.dialog_delete), this);
            builder.setNeutralButton(getResources().getString(StringResources.dialog_cancel), this);
        }
        final List<Choice> choices = getChoices();
        final int size = choices.size();
        final String[] values = new String[size];
        for (int i = 0; i < size; i++) {
            values[i] = choices.get(i).getValue();
        }
        builder.setItems(values, this);
        return builder;
    }

    @Override
    public final void updateValue(String value) {
        super.updateValue(value);
        if (value == null) {
            selectedChoice = null;
        } else {
            final Choice keyChoice = parseChoice(value);
            Choice choice = resolveValue(keyChoice.getKey());
            if (choice != null) {
                choice.setSelectedFieldValue(keyChoice.getSelectedFieldValue());
            } else if (!value.contains("|")) {
                choice = matchChoiceValue(value);
            }
            if (choice == null) {
                new StringBuilder("setChoiceByKeyString: No choice found! choice=").append(choice).append(" keyString=")
                        .append(value);
            }
            selectedChoice = choice;
        }
    }

    private Choice matchChoiceValue(final String value) {
        if (value != null && selectedChoice != null && selectedChoice.getValue().equals(value)) {
            return selectedChoice;
        }
        for (final Choice choice : getChoices()) {
            if (choice.getValue().equals(value)) {
                return choice;
            }
        }
        return null;
    }

    /**
     * null clears the value through updateValue(null). Otherwise super.setValue is called
     * directly, so the key check in this class's setValue override is skipped.
     */
    public void setChoice(Choice choice) {
        if (choice == null) {
            super.updateValue(null);
        } else {
            super.setValue(choice.getCompositeKey());
        }
        this.selectedChoice = choice;
    }

    @Override
    public void setValue(final String value) {
        final boolean edited = resolveValue(parseChoice(value).getKey()) != null;

        if (edited) {
            updateValue(value);
        }
    }

    /**
     * Splits at the first "|", so "7|AB|C" gives key "7" and secondary value "AB|C". Without a "|"
     * the whole string is the key and the secondary value stays null. The returned Choice only
     * carries this pair.
     */
    private static Choice parseChoice(final String compositeKey) {
        String key, field = null;
        final int split = compositeKey.indexOf("|");
        if (split >= 0) {
            key = compositeKey.substring(0, split);
            field = compositeKey.substring(split + 1);
        } else {
            key = compositeKey;
        }
        final Choice choice = new Choice(key, null);
        choice.setSelectedFieldValue(field);
        return choice;
    }

    @Override
    public void addToRequest(final Map<String, String> request, final boolean completed) {
        if (selectedChoice != null && (!completed || isSavedToFavourites())) {
            request.put(getFieldKey(), getRequestValue());
        }
    }

    @Override
    protected final String getRequestValue() {
        String value = null;
        if (selectedChoice != null) {
            final Choice choice = selectedChoice;
            value = choice.getSelectedFieldValue() != null ?
                    choice.getValue() + "(" + choice.getSelectedFieldValue() + ")" :
                    choice.getValue();
        }
        return value;
    }

    @Override
    public final String getValue() {
        String value = null;
        if (selectedChoice != null) {
            value = selectedChoice.getCompositeKey();
        }
        return value;
    }

    @Override
    public final String getFormattedDate() {
        return getValue();
    }
}
