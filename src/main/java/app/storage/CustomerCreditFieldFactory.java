/*
 * Chooses a form field from the content "type" value of the layout field. customer_credit yields
 * ValueField2, and anything else yields DefaultField.
 */
package app.storage;

import de.rendavia.mticket.model.catalog.LayoutField;
import de.rendavia.mticket.view.LayoutFieldView;

public class CustomerCreditFieldFactory extends FieldFactory {
    private static final String TAG = CustomerCreditFieldFactory.class.getSimpleName();

    public CustomerCreditFieldFactory(LayoutFieldView view) {
        super(view);
    }

    @Override
    public final FormField createViewType(LayoutField field) {
        // Starts empty, so a missing key logs an error and then falls through to DefaultField
        // instead of throwing.
        String type = "";
        if (field.getContent().has("type")) {
            type = field.getContent().get("type").getAsString();
        } else {
            LogUtils.logErrorMessage(TAG, "Content does not contain required key \"type\"");
        }
        if ("customer_credit".equals(type)) {
            return new ValueField2(getView());
        }
        return new DefaultField(getView());
    }
}
