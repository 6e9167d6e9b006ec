/*
 * Chooses the field for a selection layout field from the "selection_mode" content entry: "single"
 * yields a SubproductChoiceField, "multiple" a SubProductField, and any other mode is logged and
 * gets a DefaultField.
 */
package app.storage;

import de.rendavia.mticket.model.catalog.LayoutField;
import de.rendavia.mticket.view.LayoutFieldView;

public class SelectionViewFactory
        extends FieldFactory
{
    private static final String logTag;

    static
    {
        logTag = SelectionViewFactory.class.getSimpleName();
    }

    public SelectionViewFactory(LayoutFieldView view)
    {
        super(view);
    }

    @Override
    public final FormField createViewType(LayoutField layoutField)
    {
        // The entry must be present: Gson's get returns null for a missing key, and getAsString on
        // that throws before the fallback is reached.
        String s = layoutField.getContent().get("selection_mode").getAsString();
        FormField formField;
        if("single".equals(s))
        {
            formField = new SubproductChoiceField(getView());
        } else
        {
            if("multiple".equals(s))
            {
                formField = new SubProductField(getView());
            } else
            {
                LogUtils.logErrorMessage(logTag, "createViewType: invalid view type: " + s);
                formField = new DefaultField(getView());
            }
        }
        return formField;
    }
}
