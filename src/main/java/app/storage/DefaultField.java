/*
 * A form field with no view, no value and no output. createView returns null, getValue returns an
 * empty string, and populate, bindData, bindView, setValue and updateValue do nothing.
 */
package app.storage;

import android.view.LayoutInflater;

import com.google.gson.JsonObject;
import de.rendavia.mticket.model.catalog.LayoutField;
import de.rendavia.mticket.model.correction.ValidationError;
import de.rendavia.mticket.view.ErrorItem;
import de.rendavia.mticket.view.LayoutFieldView;

public final class DefaultField extends FormField {

    public DefaultField( LayoutFieldView fieldView) {
        super(fieldView);
    }

    @Override
    protected final FieldViewHolder createView(LayoutInflater inflater, LayoutField fieldModel) {
        return null;
    }


    /**
     * Returning false tells the form that the user may not leave this field.
     */
    @Override
    public final boolean canLeave() {
        return false;
    }


    @Override
    public final void populate(JsonObject root, boolean includeHiddenFields, boolean validate) {


    }

    @Override
    protected final void bindData(FieldViewHolder holder) {

    }

    /**
     * The only member that does work: it wraps the validation error in an ErrorItem that points
     * back to this field.
     */
    @Override
    public final ErrorItem createWarning(ValidationError error) {
        return new ErrorItem(this, error);
    }

    @Override
    public final void setValue(String value) {

    }

    @Override
    public final void updateValue(String value) {

    }

    @Override
    public final String getValue() {
        return "";
    }

    @Override
    protected final void bindView(FieldViewHolder holder, String key, int action) {

    }
}
