/*
 * Picks the form field for a layout field by its name. A field named credit_amount gets
 * DefaultField2; every other name gets DefaultField.
 */
package app.storage;

import de.rendavia.mticket.model.catalog.LayoutField;
import de.rendavia.mticket.view.LayoutFieldView;

public class AmountFieldFactory extends FieldFactory {

    public AmountFieldFactory(LayoutFieldView view) {
        super(view);
    }

    @Override
    public final FormField createViewType(LayoutField field) {
        if ("credit_amount".equals(field.getName())) {
            return new DefaultField2(getView());
        }
        return new DefaultField(getView());
    }
}
