/*
 * Maps the content "type" of an input layout field to a FormField subclass. A type that isJsonNull
 * reports as null gives DefaultField. Choice fields with ticket_role customer_university get the
 * filtered variant. Checkbox fields with a url key are treated like checkbox_url. Unknown types
 * fall back to DefaultField.
 */
package app.storage;

import com.google.gson.JsonElement;
import de.rendavia.mticket.model.catalog.LayoutField;
import de.rendavia.mticket.view.LayoutFieldView;

public class FieldTypeFactory extends FieldFactory {
    public FieldTypeFactory(LayoutFieldView view) {
        super(view);
    }

    @Override
    public FormField createViewType(LayoutField field) {
        JsonElement jElm;
        boolean jElm2;
        jElm = field.getContent().get("type");
        // When isJsonNull reports the element as null, type stays null and the method returns
        // DefaultField below.
        String type = GsonProvider.isJsonNull(jElm) ? null : jElm.getAsString();
        if (type == null) {
            return new DefaultField(getView());
        }
        if (type.equals("text")) {
            return new TextField(getView());
        }
        if (type.equals("date")) {
            return new DatePickerField(getView());
        }
        // choice and multichoice share one selection. For example, type choice with ticket_role
        // customer_university gives FilteredChoiceField, while no ticket_role or any other role
        // gives ChoiceField.
        if (type.equals("choice") || type.equals("multichoice")) {
            jElm = field.getContent().get("ticket_role");
            jElm2 = GsonProvider.isJsonNull(jElm);
            boolean value = false;
            if (!jElm2) {
                if ("customer_university".equals(jElm.getAsString())) {
                    value = true;
                }
            }
            if (!value) {
                return new ChoiceField(getView());
            }
            return new FilteredChoiceField(getView());
        } else if (type.equals("number")) {
            return new NumericField(getView());
        } else {
            if (type.equals("checkbox_url")) {
                return new LinkCheckboxField(getView());
            }
            if (type.equals("checkbox")) {
                // A plain checkbox that carries a url key gets the same link checkbox as
                // checkbox_url.
                if (field.getContent().has("url")) {
                    return new LinkCheckboxField(getView());
                }
                return new CheckboxField(getView());
            } else if (type.equals("password")) {
                return new PasswordField(getView());
            } else {
                // Both _android_profileimage and photo map to ProfileImageField.
                if (type.equals("_android_profileimage")) {
                    return new ProfileImageField(getView());
                }
                if (type.equals("photo")) {
                    return new ProfileImageField(getView());
                }
                if (type.equals("display_icon")) {
                    return new IconField(getView());
                }
                return new DefaultField(getView());
            }
        }
    }
}
