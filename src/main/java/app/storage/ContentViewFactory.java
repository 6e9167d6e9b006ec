/*
 * Turns every layout field into a VoucherField on the shared view, without reading the layout
 * field passed in.
 */
package app.storage;

import de.rendavia.mticket.model.catalog.LayoutField;
import de.rendavia.mticket.view.LayoutFieldView;

public final class ContentViewFactory
        extends FieldFactory
{
    public ContentViewFactory(LayoutFieldView view)
    {
        super(view);
    }

    @Override
    public final FormField createViewType(LayoutField layoutField)
    {
        return new VoucherField(getView());
    }
}
