/*
 * Creates fields for layout fields of the "origin" type, choosing by the layout field's name.
 */
package app.storage;

import de.rendavia.mticket.model.catalog.LayoutField;
import de.rendavia.mticket.view.LayoutFieldView;

/**
 * Only the name "origin" yields a ValueField; anything else is logged and shown as a
 * DefaultField.
 */
public class OriginViewFactory
        extends FieldFactory
{
    private static final String logTag;

    static
    {
        logTag = OriginViewFactory.class.getSimpleName();
    }

    public OriginViewFactory(LayoutFieldView view)
    {
        super(view);
    }

    @Override
    public final FormField createViewType(LayoutField layoutField)
    {
        FormField formField;
        // A null layout field is logged and still yields a DefaultField instead of an exception,
        // so the caller always receives a field.
        if(layoutField == null)
        {
            LogUtils.logErrorMessage(logTag, "createViewType model = null");
            formField = new DefaultField(getView());
        } else
        {
            if("origin".equals(layoutField.getName()))
            {
                formField = new ValueField(getView());
            } else
            {
                LogUtils.logErrorMessage(logTag, "createViewType unkown name \"" + layoutField.getName() + "\" for type \"origin\"");
                formField = new DefaultField(getView());
            }
        }
        return formField;
    }
}
