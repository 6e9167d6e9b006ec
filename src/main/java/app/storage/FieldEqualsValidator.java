/*
 * Requires a field's value to equal the value of another field in the same block, found by the
 * name given at construction.
 */
package app.storage;

import de.rendavia.mticket.view.LayoutFieldView;

public final class FieldEqualsValidator
        extends Validator
{
    private final String fieldName;

    public FieldEqualsValidator(FormField view, String message, String fieldName)
    {
        super(view, message);
        this.fieldName = fieldName;
    }

    @Override
    public final boolean check(FormField formField, boolean isTyping)
    {
        boolean result;
        // While typing, the check always passes, so a mismatch is reported only on a full check.
        if(isTyping)
        {
            result = true;
        } else
        {
            LayoutFieldView layoutFieldView = formField.getFieldView().getBlock().getFieldByName(fieldName);
            // A missing partner field fails the check; a null value on either side counts as an
            // empty string, so two null values match.
            if(layoutFieldView != null)
            {
                String s = formField.getEffectiveValue(isTyping);
                if(s == null)
                {
                    s = "";
                }
                String s1 = layoutFieldView.getViewType().getEffectiveValue(isTyping);
                if(s1 == null)
                {
                    s1 = "";
                }
                result = s.equals(s1);
            } else
            {
                result = false;
            }
        }
        return result;
    }
}
