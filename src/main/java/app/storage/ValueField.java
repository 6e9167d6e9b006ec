/*
 * Holds a single string value with no view. updateValue stores the string, and populate writes it
 * only when validate is false, so the value is left out of validation output.
 */
package app.storage;

import android.view.LayoutInflater;

import com.google.gson.JsonObject;
import de.rendavia.mticket.model.catalog.LayoutField;
import de.rendavia.mticket.view.LayoutFieldView;

public final class ValueField extends FormField {

    /**
     * Stays null until updateValue is called, and is then passed to putJsonValue as null.
     */
    private String value;

    public ValueField(LayoutFieldView fieldView) {
        super(fieldView);
    }

    @Override
    protected final FieldViewHolder createView(LayoutInflater inflater, LayoutField fieldModel) {
        return null;
    }


    @Override
    protected final void bindData(FieldViewHolder holder) {

    }

    @Override
    protected final void bindView(FieldViewHolder holder, String key, int action) {

    }

    @Override
    public final void populate(JsonObject root, boolean includeHiddenFields, boolean validate) {
        // When validate is true, nothing is written.
        if (!validate) {
            putJsonValue(root, this.value);
        }
    }

    @Override
    public final void updateValue(String value) {
        this.value = value;
    }

}
