/*
 * Builds the form field for an input layout field from the "type" entry of its content. The types
 * text, date, choice, number and checkbox each map to their own field class; a missing or unknown
 * type yields a DefaultField.
 */
package app.storage;

import de.rendavia.mticket.model.catalog.LayoutField;
import de.rendavia.mticket.view.LayoutFieldView;

public final class InputViewFactory
        extends FieldTypeFactory
{
    public InputViewFactory(LayoutFieldView view)
    {
        super(view);
    }

    @Override
    public final FormField createViewType(LayoutField layoutField)
    {
        FormField formField;
        if(layoutField.getContent().has("type"))
        {
            // Type names are compared exactly and case-sensitively, so "Text" falls through to a
            // DefaultField.
            String s = layoutField.getContent().get("type").getAsString();
            if(s.equals("text"))
                return new TextField(getView());
            else if(s.equals("date"))
                return new SimpleDateField(getView());
            else if(s.equals("choice"))
                return new ChoiceField(getView());
            else if(s.equals("number"))
                return new DigitsField(getView());
            else if(s.equals("checkbox"))
                return new CheckboxField(getView());
            else
                formField = new DefaultField(getView());
        } else
        {
            formField = new DefaultField(getView());
        }
        return formField;
    }
}
