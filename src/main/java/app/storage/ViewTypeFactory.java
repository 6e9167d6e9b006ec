/*
 * Maps a layout field's name to the form field that edits it. Dates, the personalization switch,
 * zones, locations, counts, payment choice, voucher and email reminder each get their own class,
 * while "product" and any unknown name get a DefaultField.
 */
package app.storage;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.model.catalog.LayoutField;
import de.rendavia.mticket.view.LayoutFieldView;

public class ViewTypeFactory
        extends FieldFactory
{
    private static final String logTag = ViewTypeFactory.class.getSimpleName();

    public ViewTypeFactory(LayoutFieldView view)
    {
        super(view);
    }

    @Override
    public final FormField createViewType(LayoutField layoutField)
    {
        // Names are matched exactly and case-sensitively, and a null name falls through to
        // DefaultField, since each test calls equals on the constant.
        String fieldName = layoutField.getName();
        FormField formField;
        if("product".equals(fieldName)) {
            formField = new DefaultField(getView());
        } else if("validation_date".equals(fieldName) || "validation_end_date".equals(fieldName)) {
            formField = new DefaultDateField(getView());
        } else if("personalization_switch".equals(fieldName)) {
            BackendManager.getActiveBackend();
            formField = new ContactChooserField(getView());
        } else if("zones".equals(fieldName)) {
            formField = new ZoneField(getView());
        } else if("location".equals(fieldName) || "via".equals(fieldName) || "destination".equals(fieldName)) {
            formField = new LocationField(getView());
        } else if("quantity".equals(fieldName) || "person_number".equals(fieldName)) {
            formField = new RangeChoiceField(getView());
        } else if("payment_choice".equals(fieldName)) {
            formField = new PaymentChoiceField(getView());
        }else if("voucher".equals(fieldName)) {
            formField = new IntentUriField(getView());
        } else if("email_reminder".equals(fieldName)) {
            formField = new CheckboxField(getView());
        } else {
            formField = new DefaultField(getView());
        }
        return formField;
    }
}
