/*
 * Answers every layout field with a DefaultField on the shared view, without reading the layout
 * field.
 */
package app.storage;

import de.rendavia.mticket.model.catalog.LayoutField;
import de.rendavia.mticket.view.LayoutFieldView;

public final class FallbackViewFactory
        extends FieldFactory
{
    public FallbackViewFactory(LayoutFieldView view)
    {
        super(view);
    }

    @Override
    public final FormField createViewType(LayoutField layoutField)
    {
        return new DefaultField(getView());
    }
}
