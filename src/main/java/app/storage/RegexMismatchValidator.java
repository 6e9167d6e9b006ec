/*
 * Looks at another field in the same block, named at construction, and fails when that field's
 * value contains a match of the pattern.
 */
package app.storage;

import de.rendavia.mticket.view.LayoutFieldView;

import java.util.regex.Pattern;

public final class RegexMismatchValidator
        extends Validator
{
    private final String fieldName;
    private Pattern pattern;

    public RegexMismatchValidator(FormField view, String message, Pattern pattern, String fieldName)
    {
        super(view, message);
        this.pattern = pattern;
        this.fieldName = fieldName;
    }

    @Override
    public final boolean check(FormField formField, boolean isTyping)
    {
        boolean result;
        // The other field is consulted only when this field's value is null; any non-null value
        // passes at once, even an empty one.
        if(formField.getEffectiveValue(isTyping) != null)
        {
            result = true;
        } else 
        {
            LayoutFieldView layoutFieldView = formField.getFieldView().getBlock().getFieldByName(fieldName);
            // A missing other field fails the check. A null value there is searched as an empty
            // string, and find accepts a match anywhere, so the pattern "[0-9]" rejects "ab1".
            if(layoutFieldView != null)
            {
                String s = layoutFieldView.getViewType().getEffectiveValue(isTyping);
                if(s == null)
                {
                    s = "";
                }
                result = !pattern.matcher(s).find();
            } else 
            {
                result = false;
            }
        }
        return result;
    }
}
